package com.zw.common.domain.t809;

import lombok.Data;

/**
 * 809 平台参数(t809_platform 表)
 */
@Data
public class T809PlatformParam {

    private String id;

    /**
     * Boxed Integer, so it is null when unset, unlike the int mainStatus, which defaults to 0.
     */
    private Integer centerId;

    /** 平台协议类型, 如 26 / 2601 希章, 1012 北京 */
    private Integer protocolType;

    /** 主链路状态 */
    private int mainStatus;
}
