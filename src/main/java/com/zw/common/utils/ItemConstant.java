package com.zw.common.utils;

/**
 * 常量: 控制台登录账户
 */
public class ItemConstant {

    public static final String F3_LOGIN_USER_NAME = "admin";

    public static final String F3_LOGIN_PASSWORD = "F3gateway@2024";
}
