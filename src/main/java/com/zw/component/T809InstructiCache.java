package com.zw.component;

import org.springframework.stereotype.Component;

/**
 * 809 指令缓存(预留)
 */
@Component
public class T809InstructiCache {
}
