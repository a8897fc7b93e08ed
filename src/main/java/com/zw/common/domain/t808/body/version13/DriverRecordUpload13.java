/*
 * Upload body of 0x0700 that pairs the answered serial number and command word with the raw data
 * bytes and their parsed recorder frame.
 */
package com.zw.common.domain.t808.body.version13;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DriverRecord;

import lombok.Data;

/** 行驶记录数据上传(0x0700) */
@Data
public class DriverRecordUpload13 implements T808MsgBody {
    private int msgSNAck;
    private int cw;
    private byte[] datas;
    private DriverRecord driverRecord;
}
