package com.zw.pcommon;

/**
 * 公共判断
 */
public class PublicVariable {

    /**
     * 宇通孪生上线号: "9" + 11 位手机号(平台下发时 ConsumerThread 同时发给 "9" + 手机号 的终端)
     */
    public static boolean isYuTong(String identification, String deviceType) {
        return identification != null && identification.length() == 12 && identification.startsWith("91");
    }
}
