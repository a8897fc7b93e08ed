-- 监控对象(车、人、物)及其绑定的终端
CREATE TABLE IF NOT EXISTS monitor (
    monitor_id      VARCHAR(64) PRIMARY KEY,
    monitor_name    VARCHAR(64),
    monitor_type    INT DEFAULT 0,
    plate_color     INT,
    vehicle_vin     VARCHAR(64),
    device_id       VARCHAR(64),
    device_number   VARCHAR(64),
    device_type     VARCHAR(8),
    simcard_number  VARCHAR(32),
    manufacturer_id VARCHAR(32),
    device_model    VARCHAR(64),
    terminal_id     VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- 未知终端的注册信息
CREATE TABLE IF NOT EXISTS unknown_register (
    identification  VARCHAR(32),
    device_type     VARCHAR(8),
    manufacturer_id VARCHAR(32),
    device_model    VARCHAR(64),
    terminal_id     VARCHAR(64),
    plate           VARCHAR(64),
    update_time     DATETIME,
    PRIMARY KEY (identification, device_type)
) DEFAULT CHARSET = utf8mb4;

-- 809 平台设置
CREATE TABLE IF NOT EXISTS t809_platform (
    id            VARCHAR(64) PRIMARY KEY,
    center_id     INT,
    protocol_type INT,
    main_status   INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
