/*
 * Photo request that carries only the driver's id number.
 */
package com.zw.common.domain.t808.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 北京地标 驾驶人证件照请求(0x1507) */
@Data
public class IdPhotoReq implements T808MsgBody {
    private String idNumber;
}
