package com.zw.common.redis.domain;

import lombok.Data;

/**
 * 待写入 Redis 的数据: type 0 字符串, 1 hash 字段; data 为 null 时删除
 */
@Data
public class RedisBean {

    private String key;

    private String field;

    private String data;

    private int type;

    /** 过期秒数, <= 0 不过期 */
    private int seconds;

    /** Redis db */
    private int subarea;

    public RedisBean() {
    }

    public RedisBean(String key, String field, String data, int subarea, int seconds) {
        this.key = key;
        this.field = field;
        this.data = data;
        this.type = 1;
        this.subarea = subarea;
        this.seconds = seconds;
    }

    /**
     * 删除 key
     */
    public RedisBean(String key, int subarea) {
        this.key = key;
        this.subarea = subarea;
    }
}
