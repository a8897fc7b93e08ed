package f3.standin;

import java.util.Arrays;
import java.util.Properties;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.annotation.Bean;

/**
 * Stands in for the platform's Eureka server (a real one on 8761; the app registers in it as f3eureka809transmit)
 * and for the Kafka consumers of the 809 transmit service (f3_t809) and the instruct service (f3_instruct).
 */
@SpringBootApplication
@EnableEurekaServer
public class StandinApp {

    public static void main(String[] args) {
        SpringApplication.run(StandinApp.class, args);
    }

    @Bean
    CommandLineRunner kafkaFeed(Transmit809 transmit809, InstructService instructService) {
        Properties p = new Properties();
        p.put("bootstrap.servers", "127.0.0.1:9092");
        p.put("group.id", "f3-standin");
        p.put("enable.auto.commit", "false");
        p.put("auto.offset.reset", "earliest");
        p.put("metadata.max.age.ms", "3000");
        p.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        p.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return args -> new Thread(() -> {
            KafkaConsumer<String, String> consumer = new KafkaConsumer<>(p);
            consumer.subscribe(Arrays.asList("f3_t809", "f3_instruct"));
            while (true) {
                for (ConsumerRecord<String, String> r : consumer.poll(500)) {
                    if (r.topic().equals("f3_t809")) {
                        transmit809.record("kafka", r.value(), r.timestamp());
                    } else {
                        instructService.add(r.value(), r.timestamp());
                    }
                }
            }
        }, "standin-kafka").start();
    }
}
