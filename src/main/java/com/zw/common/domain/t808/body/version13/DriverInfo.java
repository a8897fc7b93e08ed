/*
 * Driver identity report: status, time, IC read result, name, certificate, issuing agency and
 * validity.
 */
package com.zw.common.domain.t808.body.version13;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 驾驶员身份信息采集上报(0x0702 2013/2019) */
@Data
public class DriverInfo implements T808MsgBody {
    private int status;
    private String time;
    private Integer icResult;
    private String driverName;
    private String certificateCode;
    private String issuingAgency;
    private String validity;
    /** 2019: 身份证号 */
    private String idNumber;
}
