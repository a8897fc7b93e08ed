package com.zw.common.utils;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    /**
     * sim卡号: 2013 版 BCD[6] 为 12 位, 2019 版 BCD[10] 为 20 位, 左补 0
     */
    public static String getSimcard(String simcard, boolean version2019) {
        return substringLast(simcard, version2019 ? 20 : 12);
    }

    /**
     * 取最后 len 位, 不足左补 0
     */
    public static String substringLast(String value, int len) {
        String s = StringUtils.leftPad(value == null ? "" : value, len, '0');
        return s.substring(s.length() - len);
    }
}
