/*
 * Shared constants for pending-instruction Redis keys; the seven-day TTL equals 604800 seconds.
 */
package com.zw.common.redis;

public class RedisKeyVariable {

    /** 待发送指令: standby_{来源类型}_{上线号} */
    public static final String STANDBY_MESSAGE_KEY = "standby_%s_%s";

    /** 待发送指令过期时间(秒): 7 天 */
    public static final Integer REDIS_OVERDUE_TIME = 7 * 24 * 60 * 60;
}
