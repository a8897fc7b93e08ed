/*
 * Owns the Jedis pool and a daemon worker that drains RedisBeanQueue into Redis, plus direct hash,
 * scan and delete helpers. init creates both, and close interrupts the worker and closes the pool.
 * Each operation borrows a pooled connection, selects the requested db and returns the connection
 * when its try block ends.
 */
package com.zw.common.redis;

import com.zw.common.redis.domain.RedisBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

@Component
public class RedisHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisHelper.class);

    @Value("${redis.host:127.0.0.1}")
    private String host;

    @Value("${redis.port:6379}")
    private int port;

    private JedisPool pool;

    private Thread worker;

    @PostConstruct
    public void init() {
        pool = new JedisPool(new JedisPoolConfig(), host, port);
        // The worker is a daemon, so a blocked take never keeps the JVM alive.
        worker = new Thread(this::drain, "redis-bean-worker");
        worker.setDaemon(true);
        worker.start();
    }

    @PreDestroy
    public void close() {
        // Interrupting wakes take with InterruptedException, which ends drain.
        worker.interrupt();
        pool.close();
    }

    /**
     * Selects db on every borrow so that callers never depend on the db a pooled connection last
     * used. Callers close the connection with try-with-resources to return it.
     */
    private Jedis jedis(int db) {
        Jedis jedis = pool.getResource();
        jedis.select(db);
        return jedis;
    }

    /**
     * 把 RedisBeanQueue 中的数据写入 Redis
     */
    private void drain() {
        while (!Thread.currentThread().isInterrupted()) {
            RedisBean bean;
            try {
                bean = RedisBeanQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            // Errors are caught per bean, so one failed write is logged and the loop continues
            // with the next bean.
            try {
                apply(bean);
            } catch (Exception e) {
                log.error("写入Redis失败 key:{}", bean.getKey(), e);
            }
        }
    }

    /**
     * Chooses the command from data, type, field and seconds. Null data deletes the hash field
     * when type is 1 with a field, and otherwise deletes the whole key. Type 1 with data does
     * HSET, then EXPIRE on the whole hash when seconds > 0. Other data uses SETEX when seconds >
     * 0, else plain SET. Example: RedisBean(key, db) has type 0 and null data, so it deletes key;
     * RedisBean(key, field, data, db, 604800) sets the field and resets the hash TTL to seven
     * days.
     */
    public void apply(RedisBean bean) {
        String key = bean.getKey();
        try (Jedis jedis = jedis(bean.getSubarea())) {
            if (bean.getData() == null) {
                if (bean.getType() == 1 && bean.getField() != null) {
                    jedis.hdel(key, bean.getField());
                } else {
                    jedis.del(key);
                }
            } else if (bean.getType() == 1) {
                jedis.hset(key, bean.getField(), bean.getData());
                if (bean.getSeconds() > 0) {
                    jedis.expire(key, bean.getSeconds());
                }
            } else if (bean.getSeconds() > 0) {
                jedis.setex(key, bean.getSeconds(), bean.getData());
            } else {
                jedis.set(key, bean.getData());
            }
        }
    }

    public Long delHashField(String key, String field, int db) {
        try (Jedis jedis = jedis(db)) {
            return jedis.hdel(key, field);
        }
    }

    public Map<String, String> getHashAllValues(String key, int db) {
        try (Jedis jedis = jedis(db)) {
            return jedis.hgetAll(key);
        }
    }

    /**
     * Walks SCAN from cursor 0 until Redis returns 0 again. count is only a batch hint, and the
     * Set absorbs keys that SCAN may return twice.
     */
    public Set<String> scanKeys(String pattern, int count, int db) {
        Set<String> keys = new HashSet<>();
        ScanParams params = new ScanParams().match(pattern).count(count);
        try (Jedis jedis = jedis(db)) {
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                ScanResult<String> result = jedis.scan(cursor, params);
                keys.addAll(result.getResult());
                cursor = result.getStringCursor();
            } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
        }
        return keys;
    }

    public Long deleteKey(String[] keys, int db) {
        // Null or empty input returns 0 without borrowing a connection.
        if (keys == null || keys.length == 0) {
            return 0L;
        }
        try (Jedis jedis = jedis(db)) {
            return jedis.del(keys);
        }
    }
}
