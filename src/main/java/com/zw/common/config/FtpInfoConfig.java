/*
 * Spring binds host, port, name and pwd from configuration; port stays 0 when it is unset.
 */
package com.zw.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * FTP 服务器(ftp.*)
 */
@Data
@Component
@ConfigurationProperties(prefix = "ftp")
public class FtpInfoConfig {

    private String host;

    private int port;

    private String name;

    private String pwd;
}
