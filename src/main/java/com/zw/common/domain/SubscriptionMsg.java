/*
 * Links a subscriber to a device, phone number and plate.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * websocket 订阅关系
 */
@Data
public class SubscriptionMsg {

    private String deviceNumber;

    private String mobile;

    private String plateNumber;
}
