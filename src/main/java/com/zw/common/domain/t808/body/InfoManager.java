package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 信息点播/取消 0x0303: flag 0 取消, 1 点播
 */
@Data
public class InfoManager implements T808MsgBody {
    private int infoType;
    private int flag;
}
