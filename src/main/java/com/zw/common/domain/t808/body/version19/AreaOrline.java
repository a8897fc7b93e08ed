/*
 * Query reply keeping the area or route data as hex, with its type and count.
 */
package com.zw.common.domain.t808.body.version19;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 查询区域或线路数据应答(0x0608): 查询类型, 数量, 区域/线路数据(hex) */
@Data
public class AreaOrline implements T808MsgBody {
    private int type;
    private long count;
    private String data;
}
