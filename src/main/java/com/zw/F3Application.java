/*
 * Starts the Spring Boot gateway with Feign client scanning and scheduling turned on, so
 * @Scheduled jobs such as the devops heartbeat run.
 */
package com.zw;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * F3 协议网关启动类
 */
@SpringBootApplication
@EnableFeignClients
@EnableScheduling
public class F3Application {

    public static void main(String[] args) {
        SpringApplication.run(F3Application.class, args);
    }
}
