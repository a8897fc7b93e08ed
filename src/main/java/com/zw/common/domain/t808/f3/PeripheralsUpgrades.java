/*
 * Peripheral upgrade packet: id, length, control, page counts, data and its check codes.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/** 外设升级包 */
@Data
public class PeripheralsUpgrades {
    private int id;
    private int len;
    private int control;
    private int allPage;
    private int sum;
    private int dataLen;
    private byte[] data;
    private Long allByte;
    private Long upCheckCode;
    private int xorCheckCode;
}
