package com.zw.common.domain.device;

/**
 * 在线终端
 */
public class OnlineDevice extends AbstractDevice {
}
