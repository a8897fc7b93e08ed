/*
 * Downlink body listing the area ids to remove, with areaSum as their count.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** 删除区域(0x8601) */
@Data
public class DeleteArea {
    private int areaSum;
    private JSONArray areaIDs;
}
