/*
 * Formats the current time through Converter for callers that need a timestamp string.
 */
package com.zw.common.utils;

import com.zw.common.component.Converter;

import java.util.Date;

public class SystemTimeClock {

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowTime() {
        return Converter.toString(new Date());
    }
}
