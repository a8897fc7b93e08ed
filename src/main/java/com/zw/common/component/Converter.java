/*
 * Formats a date as second-precision text, null for null, with a new formatter on each call.
 */
package com.zw.common.component;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Converter {

    public static String toString(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
