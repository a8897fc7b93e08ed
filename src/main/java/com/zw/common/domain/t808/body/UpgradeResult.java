/*
 * Upgrade outcome sent by the terminal: the upgrade type and the result code.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/**
 * 终端升级结果通知 0x0108
 */
@Data
public class UpgradeResult implements T808MsgBody {
    private int type;
    private int result;
}
