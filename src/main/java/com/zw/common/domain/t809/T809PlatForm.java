/*
 * Lombok data holder tying a center ID to its T809PlatformParam.
 */
package com.zw.common.domain.t809;

import lombok.Data;

/**
 * 809 平台: 中心号 + 平台参数
 */
@Data
public class T809PlatForm {

    private Integer centerId;

    private T809PlatformParam platformParam;
}
