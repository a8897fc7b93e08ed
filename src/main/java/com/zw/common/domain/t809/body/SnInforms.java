/*
 * Lombok data holder recording a serial number with its sub-business type and a time value.
 */
package com.zw.common.domain.t809.body;

import lombok.Data;

/**
 * 主链路某子业务的流水号
 */
@Data
public class SnInforms {

    private int msgSn;

    private Integer dataType;

    private long time;
}
