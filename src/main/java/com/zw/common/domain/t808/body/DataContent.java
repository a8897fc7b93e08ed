package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 电子运单 0x0701、数据压缩上报 0x0901(解压后)、证书请求 0x1501: data 为 hex
 */
@Data
public class DataContent implements T808MsgBody {
    private long len;
    private String data;
}
