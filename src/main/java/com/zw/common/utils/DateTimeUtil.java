/*
 * Converts between epoch seconds and yyMMddHHmmss text in the system default zone, and reads the
 * current time.
 */
package com.zw.common.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * 时间工具; 终端时间统一为 BCD[6] 的 "yyMMddHHmmss"
 */
public class DateTimeUtil {

    /**
     * With pattern yy, two-digit years parse into 2000 through 2099.
     */
    private static final DateTimeFormatter BCD_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private static final DateTimeFormatter BCD_DAY = DateTimeFormatter.ofPattern("yyMMdd");

    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getNowSecondTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Compares only the leading yyMMdd with today in the system zone; null returns false.
     */
    public static boolean isToday(String time) {
        return time != null && time.startsWith(LocalDate.now().format(BCD_DAY));
    }

    /**
     * "yyMMddHHmmss" 转秒级时间戳, 非法时间返回 0
     */
    public static long getSecondTime(String time) {
        // Null or unparsable input, including out-of-range fields, returns 0 instead of throwing.
        try {
            return LocalDateTime.parse(time, BCD_TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 秒级时间戳转 "yyMMddHHmmss"
     */
    public static String getBcdTime(long seconds) {
        // Inverse of getSecondTime for years 2000 through 2099, in the same zone.
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(BCD_TIME);
    }

    public static String getNowTimeToyymmddhhmmss() {
        return LocalDateTime.now().format(BCD_TIME);
    }
}
