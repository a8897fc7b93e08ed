/*
 * Holds IP lists bound from "system.abnormal_ip" as comma-separated strings. When the feature is
 * disabled or a list is empty, checkRefuseIp reports the IP as not refused and checkAccessIp
 * reports it as allowed. Each call splits its list again.
 */
package com.zw.config;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 异常ip配置
 */
@Component
@ConfigurationProperties(prefix = "system.abnormal_ip")
@Data
public class AbnormalIpConfig {

    private boolean enable;

    private Integer invalidIpTime;
    /**
     * 允许访问的ip
     */
    private String accessWhite;
    /**
     * 拒绝连接的ip
     */
    private String refuseWhile;

    /**
     * 校验拒绝ip连接
     */
    public boolean checkRefuseIp(String linkIp) {
        if (!isEnable()) {
            return false;
        }
        if (StringUtils.isEmpty(refuseWhile)) {
            return false;
        }
        // Matching is exact with no trimming, so with "a, b" the IP "a" is refused but "b" is not.
        Set<String> refuseSet = Arrays.stream(refuseWhile.split(",")).collect(Collectors.toSet());
        return refuseSet.contains(linkIp);
    }

    /**
     * 校验允许ip连接
     */
    public boolean checkAccessIp(String linkIp) {
        if (!isEnable()) {
            return true;
        }
        if (StringUtils.isEmpty(accessWhite)) {
            return true;
        }
        Set<String> accessSet = Arrays.stream(accessWhite.split(",")).collect(Collectors.toSet());
        return accessSet.contains(linkIp);
    }
}
