package f3.standin;

import java.util.Arrays;
import java.util.Properties;
import javax.annotation.PostConstruct;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stands in for the Kafka consumers of the 809 transmit service (topic f3_t809) and the instruct service
 * (topic f3_instruct): reads both from the start and hands each record to its stand-in.
 */
@Component
public class KafkaFeed implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(KafkaFeed.class);

    @Value("${kafka.bootstrapServers}")
    private String servers;

    @Value("${kafka.t809}")
    private String t809Topic;

    @Value("${kafka.instruct}")
    private String instructTopic;

    @Autowired
    private Transmit809 transmit809;

    @Autowired
    private InstructService instructService;

    @PostConstruct
    public void start() {
        Thread thread = new Thread(this, "standin-kafka");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        Properties p = new Properties();
        p.put("bootstrap.servers", servers);
        p.put("group.id", "f3-standin");
        p.put("enable.auto.commit", "false");
        p.put("auto.offset.reset", "earliest");
        p.put("metadata.max.age.ms", "3000");
        p.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        p.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(p)) {
            consumer.subscribe(Arrays.asList(t809Topic, instructTopic));
            while (true) {
                for (ConsumerRecord<String, String> r : consumer.poll(500)) {
                    try {
                        if (r.topic().equals(t809Topic)) {
                            transmit809.record("kafka", r.value());
                        } else {
                            instructService.add(r.value());
                        }
                    } catch (Exception e) {
                        log.warn("bad record on {}: {}", r.topic(), r.value());
                    }
                }
            }
        }
    }
}
