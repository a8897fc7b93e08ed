/*
 * Static bounded buffer: callers enqueue through putRedisBean, and the package-private take blocks
 * until the RedisHelper worker receives a bean.
 */
package com.zw.common.redis;

import com.zw.common.redis.domain.RedisBean;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Redis 写入队列, 由 RedisHelper 的线程写入 Redis
 */
public class RedisBeanQueue {

    private static final LinkedBlockingQueue<RedisBean> QUEUE = new LinkedBlockingQueue<>(100000);

    public static boolean putRedisBean(RedisBean bean) {
        // Returns false without queuing for a null bean, a null key, or a full queue of 100000
        // beans; offer never blocks.
        return bean != null && bean.getKey() != null && QUEUE.offer(bean);
    }

    static RedisBean take() throws InterruptedException {
        return QUEUE.take();
    }
}
