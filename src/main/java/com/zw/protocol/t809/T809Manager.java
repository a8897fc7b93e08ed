/*
 * Holds 809 platform parameters and relays terminal answers to the 809 platforms that asked.
 * putSendToDeviceMsg stores each forwarded request under a platform, mobile, message id and serial
 * key, which expires ten minutes after writing. addMsgSN keeps the latest parameter-query serial
 * per platform. When a terminal answers, ackToT809 removes the matching requests and sends one 809
 * answer for each through FeginClient.
 */
package com.zw.protocol.t809;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.dao.T809PlatformDao;
import com.zw.fegin.FeginClient;
import com.zw.fegin.T809ToDeviceMsgUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 809 平台参数, 下发终端的 809 请求及其应答
 */
@Component
public class T809Manager {

    @Autowired
    private T809PlatformDao t809PlatformDao;

    @Autowired
    private T809ToDeviceMsgUtil deviceMsgUtil;

    @Autowired
    private FeginClient feginClient;

    /** "<platId>_<mobile>_<msgId>_<msgSN>" -> 809 请求描述(源子业务类型、源流水号) */
    private final Cache<String, MsgDesc> sendToDeviceMsg = Caffeine.newBuilder()
            .expireAfterWrite(10, TimeUnit.MINUTES).build();

    /** 平台 -> 最近一次查询终端参数请求的流水号 */
    private final Map<String, Integer> platMsgSn = new ConcurrentHashMap<>();

    /** 平台参数; 库中没有时协议类型为 0 */
    public T809PlatformParam getT809PlatformParam(String platId) {
        T809PlatformParam param = t809PlatformDao.findById(platId);
        param = param == null ? new T809PlatformParam() : param;
        if (param.getProtocolType() == null) {
            param.setProtocolType(0);
        }
        return param;
    }

    /**
     * Only the latest serial per platform is kept; a newer query overwrites it.
     */
    public void addMsgSN(String platId, Integer msgSn) {
        platMsgSn.put(platId, msgSn);
    }

    public void putSendToDeviceMsg(String key, MsgDesc desc) {
        sendToDeviceMsg.put(key, desc);
    }

    /**
     * 终端通用应答(0x0001): 找到对应的 809 请求, 向上级平台应答(0x9503 -> 0x1503 等), result 0 成功 1 失败
     */
    public void ackToT809(String mobile, int ackMsgId, int ackMsgSn, int result) {
        ackToT809(mobile, ackMsgId, ackMsgSn, result, null);
    }

    /**
     * 查询终端参数应答(0x0104): 应答 0x8106 对应的 809 请求(0x9F03 -> 0x1F03), 源流水号取自 addMsgSN, 数据为参数项
     */
    public void paramAckToT809(String mobile, ParamAck ack) {
        // Parameter answers always report success, matched on 0x8106 and the terminal's replied
        // serial.
        ackToT809(mobile, 0x8106, ack.getMsgSN(), 0, ack.getParamItems());
    }

    private void ackToT809(String mobile, int ackMsgId, int ackMsgSn, int result, Object data) {
        // Keys end with the mobile, id and serial, so every platform that sent a request with
        // these values is matched.
        String suffix = "_" + mobile + "_" + ackMsgId + "_" + ackMsgSn;
        for (String key : sendToDeviceMsg.asMap().keySet()) {
            // Removing through the cache map returns each entry once, so a stored request is
            // answered once.
            MsgDesc desc = key.endsWith(suffix) ? sendToDeviceMsg.asMap().remove(key) : null;
            if (desc == null || desc.getSourceMsgSn() == null) {
                continue;
            }
            // Generic answers echo the serial stored with the request; parameter answers use the
            // serial recorded through addMsgSN for that platform.
            int sourceMsgSn = data == null ? desc.getSourceMsgSn() : platMsgSn.get(desc.getT809PlatId());
            // The answer type is the source type minus 0x8000, so 0x9503 gives 0x1503; any
            // non-zero result is sent as 1.
            T809Message ack = deviceMsgUtil.getT809MessageAck(sourceMsgSn, desc.getSourceDataType() - 0x8000,
                    result == 0 ? 0 : 1, desc);
            if (data != null) {
                ((MainVehicleInfo) ack.getMsgBody()).setData(data);
            }
            Message message = new Message();
            message.setData(ack);
            desc.setMsgID(ack.getMsgHead().getMsgID());
            message.setDesc(desc);
            feginClient.sendMessageTo809(message);
        }
    }
}
