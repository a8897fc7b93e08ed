/*
 * Registration body: province and city, maker, model, terminal id, plate color and plate number.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 终端注册 0x0100
 */
@Data
public class Register implements T808MsgBody {
    private int provinceId;
    private int cityId;
    private String manufacturerId;
    private String deviceModel;
    private String deviceId;
    private int plateColor;
    private String plateNumber;
}
