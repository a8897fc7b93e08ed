/*
 * Registers the console login check as a MappedInterceptor bean, which Spring MVC applies to
 * requests matching its patterns.
 */
package com.zw.config;

import com.zw.controller.LoginInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * 控制台登录拦截: /f3/** 下的全部请求(登录页等由拦截器自身放行)及 STOMP 端点 /websocket
 */
@Configuration
public class WebMvcConfig {

    @Bean
    public MappedInterceptor loginInterceptor() {
        return new MappedInterceptor(new String[] {"/f3/**", "/websocket"}, new LoginInterceptor());
    }
}
