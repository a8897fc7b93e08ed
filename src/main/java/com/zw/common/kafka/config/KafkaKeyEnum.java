/*
 * Declares a single constant, GET_KAFKA_STATUS, with no fields or methods.
 */
package com.zw.common.kafka.config;

public enum KafkaKeyEnum {
    /** 平台指令消费者 */
    GET_KAFKA_STATUS
}
