/*
 * Maps each 808 link protocol, by its string deviceType code, to two flags: 2019 protocol edition
 * and active safety. getByType resolves a code, and JttProtocolTypeEnumUtil reads the edition
 * flag.
 */
package com.zw.common.utils;

/**
 * 808 链路协议类型: deviceType 编码、是否 2019 版、是否主动安全
 */
public enum JttProtocolTypeEnum {
    BASE_2011("0", false, false),
    BASE_2013("1", false, false),
    ASO("9", false, false),
    LONG_STANDBY_2013("10", false, false),
    BASE_2019("11", true, false),
    SI_CHUAN_2013("12", false, true),
    JI_BEI_2013("13", false, true),
    JIANG_SU_2013("15", false, true),
    JI_LIN_2013("17", false, true),
    ZHONG_WEI_2019("21", true, false),
    HEI_LONG_JIANG_2019("22", true, true),
    SHAN_DONG_2019("23", true, true),
    HU_NAN_2013("24", false, true),
    BEI_JIN_2019("27", true, true);

    /**
     * Codes match exactly as strings, so "010" finds nothing.
     */
    private final String type;

    private final boolean version2019;

    private final boolean safety;

    JttProtocolTypeEnum(String type, boolean version2019, boolean safety) {
        this.type = type;
        this.version2019 = version2019;
        this.safety = safety;
    }

    public String getType() {
        return type;
    }

    public boolean isVersion2019() {
        return version2019;
    }

    public boolean isSafety() {
        return safety;
    }

    /**
     * Scans all constants in order; an unknown or null code returns null.
     */
    public static JttProtocolTypeEnum getByType(String type) {
        for (JttProtocolTypeEnum value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }
}
