/*
 * Returns bit number bit, counted from 0 at the least significant end, as 0 or 1: bit 2 of 5
 * (binary 101) is 1.
 */
package com.zw.common.utils;

/**
 * 位运算: 取某一位(0/1)
 */
public class ConverUtil {

    public static int binaryLongWithOne(long value, int bit) {
        return (int) ((value >> bit) & 1);
    }

    public static int binaryIntegerWithOne(int value, int bit) {
        return (value >> bit) & 1;
    }
}
