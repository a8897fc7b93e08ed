/*
 * Lombok data holder pairing a session ID with a progress percentage.
 */
package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 远程录像下载进度通知
 */
@Data
public class DownLoadMsgProgressInform {

    private Integer sessionId;

    private int percent;
}
