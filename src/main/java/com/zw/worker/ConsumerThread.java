/*
 * Runs a Kafka consumer loop that reads JSON messages from a configured topic and writes each one
 * to a connected device. Each record's value is parsed as a Message, and its data is converted to
 * a T808Message. The device is then looked up in DeviceManager by the head's mobile number and
 * device type. When deviceManager.isYuTongEnable() is true, a copy is also sent to the device
 * registered under the mobile number prefixed with 9. The loop runs until the thread is
 * interrupted and records its status in KafkaVarible.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.kafka.config.KafkaConfig;
import com.zw.common.kafka.config.KafkaKeyEnum;
import com.zw.common.kafka.config.KafkaVarible;
import com.zw.handle.DeviceManager;

import java.util.Collections;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerThread implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(ConsumerThread.class);

    private final Properties properties;

    private final DeviceManager deviceManager;

    private final String runnableName;

    private final String topicName;

    public ConsumerThread(String runnableName, KafkaConfig myKafkaConfig, DeviceManager deviceManager) {
        this.topicName = myKafkaConfig.getConsumers().getPlatformToF3();
        this.properties = myKafkaConfig.buildKafkaProperty("paas_cloud_f3_protocol_" + topicName);
        this.runnableName = runnableName;
        this.deviceManager = deviceManager;
    }

    @Override
    public void run() {
        // fetch.min.bytes is set on the shared Properties before the consumer is created; it lets
        // the broker hold a fetch until at least 100 bytes are available or its wait time passes.
        properties.put("fetch.min.bytes", 100);
        KafkaConsumer<String, String> kafkaConsumer = new KafkaConsumer<>(properties);
        kafkaConsumer.subscribe(Collections.singletonList(topicName));
        long workCount = 0;
        logger.warn("线程:{} kafka开始消费者连接",runnableName);
        KafkaVarible.setKafkaStatusWorking(KafkaKeyEnum.GET_KAFKA_STATUS);
        while (!Thread.currentThread().isInterrupted()) {
            try {
                ConsumerRecords<String, String> consumerRecords = kafkaConsumer.poll(100);
                // The last-poll time is refreshed on every pass, even an empty one, so it reflects
                // that the loop is alive rather than that data arrived.
                KafkaVarible.setLastTime(KafkaKeyEnum.GET_KAFKA_STATUS);
                if(!consumerRecords.isEmpty()){
                    logger.info("线程:{} kafka获取[{}]条消息数据",runnableName,consumerRecords.count());
                }
                // Offsets are committed before the records are handled, so a record whose handling
                // throws is logged and not polled again by this group.
                kafkaConsumer.commitSync();
                for (final ConsumerRecord<String, String> item : consumerRecords) {
                    try {
                        workCount++;
                        logger.info("topic:{} 接收Kafka-消息:{}", item.topic(), item.value());
                        if (StringUtils.isEmpty(item.value()) || "null".equals(item.value())) {
                            continue;
                        }
                        Message message = JSON.parseObject(item.value(), Message.class);
                        if (message != null && message.getData() != null && message.getDesc() != null) {
                            // The data field is serialised back to JSON and parsed again to turn
                            // the loosely typed object into a T808Message.
                            T808Message t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
                            sendMessageToDevice(t808Message.getMsgHead(), t808Message);
                        }
                    } catch (Exception e) {
                        logger.error("topic:{} 接收Kafka-消息:{}",item.topic(), e.getMessage(), e);
                    }
                }
            } catch (Exception ex) {
                logger.error("线程:{} kafka获取消息数据:{}",runnableName, ex.getMessage(), ex);
            }
        }
        KafkaVarible.stopKafkaStatusWork(KafkaKeyEnum.GET_KAFKA_STATUS);
        logger.warn("线程:{} kafka关闭消费者连接,共获取[{}]条数据<<<<<",runnableName,workCount);
        kafkaConsumer.close();
    }

    private void sendMessageToDevice(T808MsgHead head, T808Message t808Message) {
        AbstractDevice abstractDevice = deviceManager.getDevice(head.getMobile(), head.getDeviceType());
        // A missing device or one without a channel is skipped silently, and the second lookup
        // below still runs.
        if (abstractDevice != null && abstractDevice.getChannel() != null) {
            abstractDevice.writeAndFlush(t808Message);
        }

        if(deviceManager.isYuTongEnable()){
            // Example: mobile 12345 gives 912345; the message is cloned and the clone's head
            // carries the new number before it is written.
            String tempMobile = "9" + t808Message.getMsgHead().getMobile();
            abstractDevice = deviceManager.getDevice(tempMobile, head.getDeviceType());
            if (abstractDevice == null || abstractDevice.getChannel() == null) {
                return;
            }
            T808Message tempYuTong = t808Message.clone();
            tempYuTong.getMsgHead().setMobile(tempMobile);
            abstractDevice.writeAndFlush(tempYuTong);
        }
    }
}
