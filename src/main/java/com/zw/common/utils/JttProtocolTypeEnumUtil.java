/*
 * Null-safe edition check: a null protocol type counts as not 2019.
 */
package com.zw.common.utils;

public class JttProtocolTypeEnumUtil {

    /**
     * 是否 2019 版协议
     */
    public static boolean isCheckVersion2019ByType(JttProtocolTypeEnum protocolType) {
        return protocolType != null && protocolType.isVersion2019();
    }
}
