package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** GB/T 19056 记录仪数据帧: 0x557A + 命令字 + 数据长度 + 保留字 + 数据(上行为 hex) */
@Data
public class DriverRecord implements T808MsgBody {
    private int tag;
    private int cW;
    private int len;
    private int keep;
    private Object data;
}
