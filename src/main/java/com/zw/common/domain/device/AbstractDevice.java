/*
 * Base state for a connected terminal: its online id, protocol type, bound monitor and Netty
 * channel. The monitor getters read through the bound MonitorInfo, and sends go straight to the
 * channel.
 */
package com.zw.common.domain.device;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.t808.T808Message;

import io.netty.channel.Channel;
import lombok.Getter;
import lombok.Setter;

/**
 * 终端: 上线号、协议类型、绑定的监控对象、链路
 */
@Getter
@Setter
public abstract class AbstractDevice {

    /** 上线号(手机号/终端号) */
    private String identification;

    private String deviceType;

    /**
     * May be null before binding; every monitor getter below then returns null instead of
     * throwing.
     */
    private MonitorInfo monitorInfo;

    private boolean checkYuTong;

    private Channel channel;

    public String getMonitorId() {
        return monitorInfo == null ? null : monitorInfo.getMonitorId();
    }

    public String getMonitorName() {
        return monitorInfo == null ? null : monitorInfo.getMonitorName();
    }

    public Integer getMonitorType() {
        return monitorInfo == null ? null : monitorInfo.getMonitorType();
    }

    public String getDeviceId() {
        return monitorInfo == null ? null : monitorInfo.getDeviceId();
    }

    public String getDeviceNumber() {
        return monitorInfo == null ? null : monitorInfo.getDeviceNumber();
    }

    public String getSimcardNumber() {
        return monitorInfo == null ? null : monitorInfo.getSimcardNumber();
    }

    /**
     * Messages are dropped without error when there is no channel or it is inactive; nothing is
     * queued.
     */
    public void writeAndFlush(T808Message message) {
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(message);
        }
    }

    /**
     * Does nothing when no channel is set.
     */
    public void closeChannel() {
        if (channel != null) {
            channel.close();
        }
    }
}
