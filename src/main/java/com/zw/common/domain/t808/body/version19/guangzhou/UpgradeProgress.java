/*
 * Upgrade progress for one upgrade type, as a percentage.
 */
package com.zw.common.domain.t808.body.version19.guangzhou;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 广州 升级进度(0x1FC4): progress 为百分比 */
@Data
public class UpgradeProgress implements T808MsgBody {
    private int type;
    private int progress;
}
