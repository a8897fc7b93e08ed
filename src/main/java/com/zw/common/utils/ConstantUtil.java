/*
 * Logs link failures at a level chosen by the type of the cause.
 */
package com.zw.common.utils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstantUtil {

    private static final Logger log = LoggerFactory.getLogger(ConstantUtil.class);

    /**
     * 链路异常日志: 对端断开只记一行, 其它异常带堆栈
     */
    public static void linkErrorClose(String title, String channelDesc, Throwable cause) {
        // An IOException counts as the peer dropping the link, so only its message is logged at
        // info. Anything else is logged at error, and slf4j treats the trailing throwable as the
        // exception and prints its stack.
        if (cause instanceof IOException) {
            log.info("{} 链路{}断开: {}", title, channelDesc, cause.getMessage());
        } else {
            log.error("{} 链路{}异常: {}", title, channelDesc, cause.getMessage(), cause);
        }
    }
}
