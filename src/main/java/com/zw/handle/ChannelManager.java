/*
 * Tracks which terminals each Netty channel carries, in a static concurrent map from channel to
 * online key to device. bind attaches a device and detaches it from its previous channel. The
 * query methods read one channel's devices, and remove drops a channel and returns what it
 * carried.
 */
package com.zw.handle;

import com.zw.common.domain.device.OnlineDevice;

import io.netty.channel.Channel;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 链路 -> 终端. 一条链路只有一个终端为单链路; 转发平台的链路承载多个终端
 */
public class ChannelManager {

    private static final Map<Channel, Map<String, OnlineDevice>> LINKS = new ConcurrentHashMap<>();

    public static void bind(Channel channel, OnlineDevice device) {
        // Uses the same DeviceManager.onlineKey form that callers pass to contains.
        String key = DeviceManager.onlineKey(device.getIdentification(), device.getDeviceType());
        // 终端换到新链路: 旧链路不再承载它
        Map<String, OnlineDevice> old = device.getChannel() == null ? null : LINKS.get(device.getChannel());
        // Rebinding to the same channel skips removal, and the put below just overwrites the
        // entry. The old channel's map stays in LINKS even when it is emptied.
        if (old != null && device.getChannel() != channel) {
            old.remove(key);
        }
        // Storing the channel on the device is what lets the next bind find this link and remove
        // the device from it.
        device.setChannel(channel);
        LINKS.computeIfAbsent(channel, c -> new ConcurrentHashMap<>()).put(key, device);
    }

    public static boolean contains(Channel channel, String onlineKey) {
        Map<String, OnlineDevice> devices = LINKS.get(channel);
        return devices != null && devices.containsKey(onlineKey);
    }

    public static Collection<OnlineDevice> devices(Channel channel) {
        Map<String, OnlineDevice> devices = LINKS.get(channel);
        // Returns the map's live values view, so later binds and removals show through it.
        return devices == null ? Collections.emptyList() : devices.values();
    }

    public static boolean isSingle(Channel channel) {
        // A channel with no devices also counts as single.
        return devices(channel).size() <= 1;
    }

    public static OnlineDevice getSingleDevice(Channel channel) {
        Collection<OnlineDevice> devices = devices(channel);
        // Returns null when the channel carries no device or more than one.
        return devices.size() == 1 ? devices.iterator().next() : null;
    }

    public static Collection<OnlineDevice> remove(Channel channel) {
        // The devices keep their channel field; only this map entry is dropped.
        Map<String, OnlineDevice> devices = LINKS.remove(channel);
        return devices == null ? Collections.emptyList() : devices.values();
    }
}
