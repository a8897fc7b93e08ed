package com.zw.config;

import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * eureka客户端配置
 */

@Profile("pro")
@Configuration
@EnableEurekaClient
public class EurekaClientConfiguration {
}
