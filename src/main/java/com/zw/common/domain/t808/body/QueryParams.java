/*
 * Downlink query listing parameter items, with paramSum as their count.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** 查询指定终端参数(0x8106) */
@Data
public class QueryParams {
    private int paramSum;
    private JSONArray paramItems;
}
