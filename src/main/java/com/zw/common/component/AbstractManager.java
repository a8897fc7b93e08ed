package com.zw.common.component;

/**
 * 队列/缓存管理基类
 */
public abstract class AbstractManager {

    /**
     * 清理无用缓存
     */
    public abstract void cacheUselessClear();
}
