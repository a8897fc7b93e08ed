/*
 * Keeps the connected WEB clients' channels in a static concurrent map keyed by remote address.
 * Broadcasts go through WebQueue as one message per client, and sendMsgToClient later writes each
 * message to its channel. Clients are added on every inbound message and removed on disconnect.
 */
package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.message.Message;
import com.zw.queue.WebQueue;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 平台 WEB 服务器客户端(按远端地址)及推送
 */
@Component
public class WebClientManager {

    private static final Logger LOG = LoggerFactory.getLogger(WebClientManager.class);

    /**
     * Static, so every instance and the static add/remove methods share one registry.
     */
    private static final Map<String, Channel> CLIENTS = new ConcurrentHashMap<>();

    @Autowired
    private WebQueue webQueue;

    public static void addClient(String address, Channel channel) {
        // put returns the previous channel, so only the first registration from an address is
        // logged, even though WebServerHandler calls this for every message.
        if (CLIENTS.put(address, channel) == null) {
            LOG.info("WEB客户端[{}]接入", address);
        }
    }

    public static void removeClient(String address) {
        CLIENTS.remove(address);
        LOG.info("WEB客户端[{}]断开", address);
    }

    /**
     * 推送给所有客户端(经 WebQueue, 由 WebWorker 发送)
     */
    public void sendMsgToAll(Object data) {
        // Each message carries clientId so that the later send can find the matching channel in
        // CLIENTS.
        for (String clientId : CLIENTS.keySet()) {
            JSONObject msg = new JSONObject();
            msg.put("clientId", clientId);
            msg.put("data", data);
            webQueue.sendMsg(msg);
        }
    }

    /**
     * @return 1 通道暂不可写(重新入队); 0 已发送或客户端已不在
     */
    public Integer sendMsgToClient(String clientId, Object data) {
        Channel channel = CLIENTS.get(clientId);
        // An inactive channel is treated as gone (0), but its entry stays in the map until
        // removeClient runs.
        if (channel == null || !channel.isActive()) {
            return 0;
        }
        if (!channel.isWritable()) {
            return 1;
        }
        // Each JSON message ends with "\n", one object per line.
        channel.writeAndFlush(JSON.toJSONString(data) + "\n");
        return 0;
    }

    /**
     * 终端下线等状态消息
     */
    public void sendStatusMsgToWeb(Message message, String deviceId) {
        // Broadcasts the message to every registered client.
        sendMsgToAll(message);
    }
}
