/*
 * Binds kafka.* properties and builds client Properties from them: one shared broker list, a
 * consumer topic name and four producer topic names. KafkaProducerQueue reads the producer topics
 * and calls buildProducerProperty once at startup.
 */
package com.zw.common.kafka.config;

import java.util.Properties;

import lombok.Data;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Kafka 设置(kafka.*)
 */
@Data
@Component
@ConfigurationProperties(prefix = "kafka")
public class KafkaConfig {

    private String bootstrapServers;

    private Consumers consumers = new Consumers();

    private Producers producers = new Producers();

    @Data
    public static class Consumers {
        /** 平台下发终端的指令 */
        private String platformToF3;
    }

    /**
     * A topic left unset stays null, and KafkaProducerQueue then drops messages for it without
     * sending.
     */
    @Data
    public static class Producers {
        private String storage;
        private String t809;
        private String instruct;
        private String devops;
    }

    /**
     * Auto-commit is off, so offsets advance only when the caller commits. A group with no
     * committed offset starts at the latest record and skips older ones. Keys and values are read
     * as strings.
     */
    public Properties buildKafkaProperty(String groupId) {
        Properties props = new Properties();
        props.put("bootstrap.servers", bootstrapServers);
        props.put("group.id", groupId);
        props.put("enable.auto.commit", "false");
        props.put("auto.offset.reset", "latest");
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        return props;
    }

    /**
     * Only the leader acknowledges, batches wait up to 5 ms, and send blocks at most 10 s for
     * metadata or buffer space. Values are byte arrays to match JSON.toJSONBytes in
     * KafkaProducerQueue.
     */
    public Properties buildProducerProperty() {
        Properties props = new Properties();
        props.put("bootstrap.servers", bootstrapServers);
        props.put("acks", "1");
        props.put("linger.ms", "5");
        props.put("max.block.ms", "10000");
        props.put("key.serializer", StringSerializer.class.getName());
        props.put("value.serializer", ByteArraySerializer.class.getName());
        return props;
    }
}
