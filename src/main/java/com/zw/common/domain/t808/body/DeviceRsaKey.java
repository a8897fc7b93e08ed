/*
 * Uplink body carrying the terminal's public key in two fields as received.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 终端 RSA 公钥 0x0A00
 */
@Data
public class DeviceRsaKey implements T808MsgBody {
    private long e;
    private String n;
}
