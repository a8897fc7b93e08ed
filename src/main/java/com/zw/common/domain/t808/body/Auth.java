/*
 * The code a terminal presents to authenticate; the other two fields stay null unless they are
 * set.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 终端鉴权 0x0102
 */
@Data
public class Auth implements T808MsgBody {
    private String authCode;
    /** 2019: IMEI, 软件版本号 */
    private String imei;
    private String softwareVersion;
}
