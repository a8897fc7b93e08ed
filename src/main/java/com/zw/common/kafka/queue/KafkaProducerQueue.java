/*
 * Serializes messages to JSON bytes and sends them asynchronously to one of four configured
 * topics, keyed by monitor ID, 809 platform ID or online number. init must run before any send
 * because it creates the shared producer, and close releases it. A failed send, whether thrown or
 * reported to the callback, goes back through the same path until the RetryMessage count reaches
 * MAX_RETRY; after that it is only logged.
 */
package com.zw.common.kafka.queue;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.instruct.DeviceInstruct;
import com.zw.common.domain.message.Message;
import com.zw.common.kafka.config.KafkaConfig;
import com.zw.domain.RetryMessage;


import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Kafka 发送: 存储、809、指令、运维 topic; 发送失败按 RetryMessage 重发, 最多 MAX_RETRY 次
 */
@Component
public class KafkaProducerQueue {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducerQueue.class);

    /**
     * Counts retries after the first attempt, so a record is tried at most four times, at retry
     * counts 0, 1, 2 and 3.
     */
    private static final int MAX_RETRY = 3;

    @Autowired
    private KafkaConfig kafkaConfig;

    private KafkaProducer<String, byte[]> producer;

    @PostConstruct
    public void init() {
        producer = new KafkaProducer<>(kafkaConfig.buildProducerProperty());
    }

    @PreDestroy
    public void close() {
        producer.close();
    }

    public void sendToStorageMsg(Message message) {
        // Keying by monitor ID keeps one monitor's records on one partition under Kafka's key
        // hashing. A message without desc is sent with a null key.
        send(kafkaConfig.getProducers().getStorage(), message.getDesc() == null ? null : message.getDesc().getMonitorId(), message);
    }

    public void sendToT809Msg(Message message) {
        send(kafkaConfig.getProducers().getT809(), message.getDesc() == null ? null : message.getDesc().getT809PlatId(), message);
    }

    public void sendToInstruct(DeviceInstruct instruct) {
        send(kafkaConfig.getProducers().getInstruct(), instruct.getOnlineNum(), instruct);
    }

    public void sendToDevops(Object message) {
        send(kafkaConfig.getProducers().getDevops(), null, message);
    }

    /**
     * A missing topic setting or a null value returns silently, with nothing logged.
     */
    private void send(String topic, String key, Object value) {
        if (topic == null || value == null) {
            return;
        }
        send(new RetryMessage(new ProducerRecord<>(topic, key, JSON.toJSONBytes(value))));
    }

    /**
     * Exceptions thrown by send itself, such as a metadata wait past max.block.ms, and errors
     * passed to the callback both lead to retry.
     */
    private void send(RetryMessage message) {
        try {
            producer.send(message.getRecord(), (metadata, e) -> {
                if (e != null) {
                    retry(message, e);
                }
            });
        } catch (Exception e) {
            retry(message, e);
        }
    }

    /**
     * Worked case: the count goes from 0 to 1, 2 and 3 across three retries, and the failure seen
     * at count 3 is logged as an error and dropped. A callback failure re-sends from inside the
     * callback.
     */
    private void retry(RetryMessage message, Exception e) {
        if (message.getRetry() >= MAX_RETRY) {
            log.error("kafka发送失败 topic:{} 已重试{}次: {}", message.getRecord().topic(), MAX_RETRY, e.getMessage());
            return;
        }
        message.setRetry(message.getRetry() + 1);
        log.warn("kafka发送失败 topic:{} 第{}次重试: {}", message.getRecord().topic(), message.getRetry(), e.getMessage());
        send(message);
    }
}
