/*
 * Spring binds the system.* properties onto these fields, and Lombok generates the accessors. With
 * no configuration, status notices stay on, the dual link stays off and the devops heartbeat runs
 * every 60 seconds.
 */
package com.zw.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 系统开关(system.*)
 */
@Data
@Component
@ConfigurationProperties(prefix = "system")
public class SystemConfig {

    /** 是否推送监控对象状态给 web 端 */
    private boolean noticStatusEnable = true;

    /** 是否启用宇通双链路 */
    private boolean yuTongEnable;

    /** 指令查询服务地址 */
    private String instructUrl;

    /** 控制台登录账户 */
    private String loginName;

    private String loginPassword;

    /** 运维心跳间隔(秒) */
    private int devopsSeconds = 60;
}
