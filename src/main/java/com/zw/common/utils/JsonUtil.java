/*
 * Converts any value to a target class through fastjson.
 */
package com.zw.common.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /**
     * 转为指定类型(JSONObject、json 字符串或同类对象)
     */
    public static <T> T cast(Object value, Class<T> clazz) {
        // Null and instances of clazz return unchanged. Strings are parsed as JSON directly;
        // anything else is first written to JSON and read back, so a JSONObject becomes the bean.
        if (value == null || clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        String json = value instanceof String ? (String) value : JSON.toJSONString(value);
        return JSON.parseObject(json, clazz);
    }
}
