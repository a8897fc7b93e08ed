/*
 * Derives a numeric status code for monitored objects from location reports and heartbeats. It
 * stores that code as JSON under "<monitorId>-vehiclestatus" through the Redis bean queue and in
 * DeviceManager's status map, and it pushes a notice to all web clients when a status first
 * appears or changes. It also tracks messages waiting to be sent for each source type and mobile
 * number. A Caffeine cache holds one field map per key and fills it from the matching Redis hash
 * on a miss, and adds and removes update both the cache and Redis. A sentinel entry marks a loaded
 * key that has nothing pending.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.component.Converter;
import com.zw.common.config.SystemConfig;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.MonitorStateInfo;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.redis.RedisBeanQueue;
import com.zw.common.redis.RedisHelper;
import com.zw.common.redis.RedisKeyVariable;
import com.zw.common.redis.domain.RedisBean;
import com.zw.common.utils.DateTimeUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.ClientVehicleInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisCacheUtil {

    private static final Logger logger = LoggerFactory.getLogger(RedisCacheUtil.class);

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private SystemConfig systemConfig;

    /**
     * Sentinel field and value: readers treat a map that contains it as having no pending
     * messages; adding a message removes it, and removing or loading puts it back when the map is
     * empty.
     */
    public static final String NO_WAIT_SEND_MESSAGE = "NO_WAIT_SEND_MESSAGE";

    public static final String STANDBY_TYPE_F3 = "f3";

    public static final String STANDBY_TYPE_ASO = "aso";

    /**
     * Keyed by the formatted standby key; each value maps a field "msgId_msgSn" (or
     * "msgId_type_msgSn" for aso) to the message JSON, expires 30 minutes after the last write,
     * and is reloaded from Redis on the next get.
     */
    private static LoadingCache<String, Map<String, String>> STANDBY_MESSAGE_CACHE = null;

    /**
     * 初始化信息
     */
    @PostConstruct
    public void initParam() {
        STANDBY_MESSAGE_CACHE = Caffeine.newBuilder().maximumSize(2000).expireAfterWrite(30, TimeUnit.MINUTES).recordStats().build(this::createNullT808Message);
    }

    /**
     * 缓存Redis 监控对象最后位置、状态等
     *
     * @param message
     */
    public void parseVehicleStatusInfo(Message message) {
        try {
            // The casts assume a T808Message carrying a LocationStromInfo body; a wrong type
            // throws ClassCastException, which the catch below logs without rethrowing.
            T808Message t808Message = (T808Message) message.getData();
            LocationStromInfo gpsInfo = (LocationStromInfo) t808Message.getMsgBody();
            Long vehicleStatusInfo = gpsInfo.getStatus();
            Long vehicleAlarmInfo = gpsInfo.getAlarm();
            Double gpsSpeed = gpsInfo.getGpsSpeed();
            String alarmState = "";
            // Alarm bit 1 is read only for a non-zero alarm word; otherwise alarmState stays ""
            // and the code-9 branch cannot match.
            if (vehicleAlarmInfo != 0) {
                alarmState = getStatusBinary(vehicleAlarmInfo);   // 取出报警标志的第1位
            }
            String positionState = getStatusBinary(vehicleStatusInfo); // 取出状态标志的第1位
            boolean isAlarm = Objects.nonNull(gpsInfo.getAllPushAlarmSet()) && !gpsInfo.getAllPushAlarmSet().isEmpty();
            int vehicleStatus;
            // Branches are tested in order and the first match wins: status bit 1 clear with no
            // alarm gives 2, alarm bit 1 set gives 9, any other alarm or a non-empty push-alarm
            // set gives 5, no alarm with speed under 1 gives 4, and no alarm otherwise gives 10;
            // e.g. status 2, alarm 0, no push alarms and speed 0.5 give 4, and status 2 with alarm
            // 4 gives 5.
            if ("0".equals(positionState) && vehicleAlarmInfo < 1) {
                vehicleStatus = 2;
            } else if ("1".equals(alarmState)) {
                vehicleStatus = 9;
            } else if (isAlarm || vehicleAlarmInfo > 0) {  // 有报警
                vehicleStatus = 5;
            } else if (vehicleAlarmInfo == 0 && gpsSpeed < 1) {
                vehicleStatus = 4;
            } else if (vehicleAlarmInfo == 0) {
                vehicleStatus = 10;
            } else {
                vehicleStatus = 2;
            }
            // A reissued report overrides whatever the branches chose with 11, the same code that
            // updateHeartNoLocate uses.
            if (Objects.equals(gpsInfo.getReissue(),1)){
                vehicleStatus = 11;
            }
            // Writes the code onto the report itself, so later handlers of this message see the
            // derived status.
            gpsInfo.setVehicleStatus(vehicleStatus);
            t808Message.setMsgBody(gpsInfo);
            message.setData(t808Message);

            // Only id, name and type are copied into the MonitorInfo passed on.
            MonitorInfo monitorInfo = new MonitorInfo();
            monitorInfo.setMonitorId(message.getDesc().getMonitorId());
            monitorInfo.setMonitorName(message.getDesc().getMonitorName());
            monitorInfo.setMonitorType(message.getDesc().getMonitorType());

            //缓存状态
            updateVehicleStatus(vehicleStatus, monitorInfo, gpsSpeed, gpsInfo.getProtocolType());
        } catch (Exception ex) {
            logger.error("缓存Redis监控对象最后位置、状态异常:{}", ex.getMessage(), ex);
        }
    }

    /**
     * 获取状态信息
     *
     * @param vehicleStatusInfo
     * @return
     */
    private String getStatusBinary(Long vehicleStatusInfo) {
        // Isolates bit 1 (value 2): e.g. 6 is 110 in binary, so (6 & 2) >> 1 = 1 and the result is
        // "1"; 5 is 101, which gives "0".
        long result = (vehicleStatusInfo & 2) >> 1;
        return String.valueOf(result);
    }

    /**
     * 心跳无定位状态更新
     * @param monitorInfo
     * @param protocolType
     */
    public void updateHeartNoLocate(MonitorInfo monitorInfo, int protocolType){
        updateHeartNoLocate(monitorInfo, String.valueOf(protocolType));
    }

    /**
     * 心跳无定位状态更新
     * @param monitorInfo
     * @param protocolType
     */
    public void updateHeartNoLocate(MonitorInfo monitorInfo, String protocolType){
        // A heartbeat without a fix is recorded as code 11 with speed 0, which
        // getClientVehicleInfo stores as "0.0".
        updateVehicleStatus(11, monitorInfo, 0, protocolType);
    }

    /**
     * 更新监控对象在线状态
     *
     * @param vehicleStatus
     * @param monitor
     * @param gpsSpeed
     * @param protocolType
     */
    public void updateVehicleStatus(int vehicleStatus, MonitorInfo monitor, double gpsSpeed, String protocolType) {
        // Without a monitor id no status key can be built, so nothing is stored or pushed.
        if (Objects.isNull(monitor) || Objects.isNull(monitor.getMonitorId())) {
            return;
        }
        List<ClientVehicleInfo> clientVehicleList = new ArrayList<>();
        String statusKey = String.format("%s-vehiclestatus", monitor.getMonitorId());  // key值
        // The previous status comes from deviceManager; null means no status is known for this
        // monitor.
        JSONObject json = deviceManager.getMonitorStatus(statusKey);
        ClientVehicleInfo clientVehicleInfo = getClientVehicleInfo(monitor, vehicleStatus, gpsSpeed, protocolType);
        clientVehicleList.add(clientVehicleInfo);
        if (Objects.nonNull(json)) {
            int oldStatus = json.getIntValue("vehicleStatus");
            // On a changed status the code stores it and pushes the single-entry list with message
            // type 0x7777.
            if (!Objects.equals(oldStatus, vehicleStatus)) {//Redis更新且消息发送
                updateMonitorStatus(statusKey, clientVehicleInfo);
                webSocketMessageEncapsulation(clientVehicleList, 0x7777, monitor);
            } else {
                // An unchanged status is not pushed, but it is rewritten once the stored lastTime
                // is more than 600000 ms old; e.g. a record written 11 minutes ago gives 660000
                // and is refreshed.
                long lastTime = DateTimeUtil.getNowTimestamp() - json.getLongValue("lastTime");
                if (lastTime > (10 * 60 * 1000)) {
                    updateMonitorStatus(statusKey, clientVehicleInfo);
                }
            }
        } else { // 没有发现历史状态信息
            // On a first sighting the code stores the status and pushes it with message type
            // 0x8888, which differs from the 0x7777 used for a change.
            updateMonitorStatus(statusKey, clientVehicleInfo);
            webSocketMessageEncapsulation(clientVehicleList, 0x8888, monitor);
        }
    }

    /**
     * 创建监控对象在线状态信息
     *
     * @param monitor
     * @param vehicleStatus
     * @param gpsSpeed
     * @param protocolType
     * @return
     */
    private ClientVehicleInfo getClientVehicleInfo(MonitorInfo monitor, Integer vehicleStatus, Double gpsSpeed, String protocolType) {
        ClientVehicleInfo clientVehicleInfo = new ClientVehicleInfo();
        clientVehicleInfo.setVehicleId(monitor.getMonitorId());
        clientVehicleInfo.setVehicleStatus(vehicleStatus);
        // Speed is stored as text through String.valueOf, e.g. 35.5 becomes "35.5".
        clientVehicleInfo.setSpeed(String.valueOf(gpsSpeed));
        clientVehicleInfo.setBrand(monitor.getMonitorName());
        clientVehicleInfo.setMonitorType(monitor.getMonitorType());
        clientVehicleInfo.setLatestGpsDate(new Date());
        clientVehicleInfo.setLastMonitorTime(DateTimeUtil.getNowTimestamp());
        clientVehicleInfo.setDeviceType(protocolType);
        return clientVehicleInfo;
    }

    /**
     * 更新Redis监控对象在线状态
     *
     * @param statusKey         key
     * @param clientVehicleInfo 监控对象在线状态
     */
    private void updateMonitorStatus(String statusKey, ClientVehicleInfo clientVehicleInfo) {
        // The timestamp is set again here so the stored JSON carries the time of the write, not
        // the time the object was built.
        clientVehicleInfo.setLastMonitorTime(DateTimeUtil.getNowTimestamp());
        RedisBean redisBean = new RedisBean();
        redisBean.setKey(statusKey);
        redisBean.setData(JSON.toJSONString(clientVehicleInfo));
        redisBean.setType(0);
        // Each write carries a fresh 7200-second expiry, type 0 and subarea 0; the bean is queued
        // on RedisBeanQueue rather than written here.
        redisBean.setSeconds(60 * 60 * 2); //2小时过期
        redisBean.setSubarea(0);
        RedisBeanQueue.putRedisBean(redisBean);
        // The in-memory status map is updated in this call, whenever the queued bean reaches
        // Redis.
        deviceManager.putMonitorStatusMap(statusKey, clientVehicleInfo.getVehicleStatus());
    }

    /**
     * 推送消息
     *
     * @param data
     * @param messageType
     * @param monitorInfo
     */
    public void webSocketMessageEncapsulation(Object data, int messageType, MonitorInfo monitorInfo) {
        // When notices are disabled only the push is dropped; callers have already stored the
        // status.
        if (!systemConfig.isNoticStatusEnable()) {
            return;
        }

        MonitorStateInfo monitorStateInfo = new MonitorStateInfo();
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(messageType);
        desc.setSysTime(Converter.toString(new Date()));
        desc.setDeviceNumber(monitorInfo.getDeviceNumber());
        desc.setMonitorId(monitorInfo.getMonitorId());
        desc.setMonitorName(monitorInfo.getMonitorName());
        desc.setDeviceId(monitorInfo.getDeviceId());

        monitorStateInfo.setDesc(desc);
        monitorStateInfo.setData(data);

        // Broadcasts to every connected web client through webClientManager.
        webClientManager.sendMsgToAll(JSONObject.toJSON(monitorStateInfo));
    }

    /**
     * 链接手机号查找消息
     *
     * @param type    消息来源
     * @param mobile
     * @return
     */
    public List<T808Message> getT808MessageByMobile(String type, String mobile) {
        String key = String.format(RedisKeyVariable.STANDBY_MESSAGE_KEY, type, mobile);
        Map<String, String> messages = STANDBY_MESSAGE_CACHE.get(key);
        List<T808Message> messageList = new ArrayList<>();
        // Returns an empty list when the map is missing or empty, or when it holds the sentinel.
        if (Objects.isNull(messages) || messages.isEmpty() || messages.containsKey(NO_WAIT_SEND_MESSAGE)) {
            return messageList;
        }
        messages.values().forEach(message -> {
            // Each value is parsed back into a T808Message; the order follows the map's iteration
            // order, not insertion order.
            messageList.add(JSONObject.parseObject(message, T808Message.class));
        });
        return messageList;
    }

    /**
     * 链接手机号检查消息
     *
     * @param type    消息来源
     * @param mobile
     * @return
     */
    public boolean checkStandbyMessage(String type, String mobile) {
        String key = String.format(RedisKeyVariable.STANDBY_MESSAGE_KEY, type, mobile);
        Map<String, String> messages = STANDBY_MESSAGE_CACHE.get(key);
        // Uses the same emptiness test as getT808MessageByMobile; a cache miss first loads the map
        // from Redis.
        if (Objects.isNull(messages) || messages.isEmpty() || messages.containsKey(NO_WAIT_SEND_MESSAGE)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * 链接手机号添加消息
     *
     * @param t808Message
     * @param type
     */
    public boolean addStandbyMessage(T808Message t808Message, String type) {
        try {
            String mobile = t808Message.getMsgHead().getMobile();
            int msgSn = t808Message.getMsgHead().getMsgSN();
            int msgId = t808Message.getMsgHead().getMsgID();
            // The field identifies one message per key, e.g. msgId 0x8300 (33536) with serial 12
            // gives "33536_12".
            String field = String.format("%d_%d", msgId, msgSn);
            if (Objects.equals(type, STANDBY_TYPE_ASO)) {
                // For aso the body's "type" property is read by round-tripping the body through
                // JSON and placed between id and serial, e.g. "35072_3_7" for id 0x8900, type 3
                // and serial 7.
                JSONObject asoBody = JSON.parseObject(JSON.toJSONString(t808Message.getMsgBody()));
                field = String.format("%d_%d_%d", msgId, asoBody.getIntValue("type"), msgSn);
            }

            String redisKey = String.format(RedisKeyVariable.STANDBY_MESSAGE_KEY, type, mobile);
            Map<String, String> messages = STANDBY_MESSAGE_CACHE.get(redisKey);
            if (Objects.isNull(messages)) {
                messages = new ConcurrentHashMap<>();
            }

            // The sentinel must go before the real entry is added, or readers would still see the
            // key as having nothing pending.
            messages.remove(NO_WAIT_SEND_MESSAGE);
            messages.put(field, JSONObject.toJSONString(t808Message));
            // Putting the map back also resets its 30-minute write expiry.
            STANDBY_MESSAGE_CACHE.put(redisKey, messages);

            //Redis 设置
            RedisBean addMsg = new RedisBean(redisKey, field, JSONObject.toJSONString(t808Message), 5, RedisKeyVariable.REDIS_OVERDUE_TIME.intValue());
            addMsg.setType(1);
            RedisBeanQueue.putRedisBean(addMsg);
            return Boolean.TRUE;
        } catch (Exception e) {
            // Any exception is logged, and the caller gets false.
            logger.error("添加待发送消息异常:{}", e.getMessage(), e);
            return Boolean.FALSE;
        }
    }

    /**
     * 链接手机号删除消息
     *
     * @param type
     * @param mobile
     * @param msgId
     * @param msgSn
     * @return
     */
    public boolean removeStandByMsgId(String type, String mobile, int msgId, int msgSn) {
        String key = String.format(RedisKeyVariable.STANDBY_MESSAGE_KEY, type, mobile);
        // The field must match the format built by addStandbyMessage; for aso the msgId argument
        // fills the type slot and the id slot is fixed at 0x8900.
        String field = String.format("%d_%d", msgId, msgSn);
        if (Objects.equals(type, STANDBY_TYPE_ASO)) {
            field = String.format("%d_%d_%d", 0x8900, msgId, msgSn);
        }
        Map<String, String> messages = STANDBY_MESSAGE_CACHE.get(key);
        // get loads from Redis on a miss and the loader never returns null, so the map exists even
        // for a key that was never added.
        messages.remove(field);
        if (messages.isEmpty()) {
            // An emptied map gets the sentinel back, so the checks report nothing pending.
            messages.put(NO_WAIT_SEND_MESSAGE, NO_WAIT_SEND_MESSAGE);
        }
        STANDBY_MESSAGE_CACHE.put(key, messages);
        // 删除Redis待发送信息
        redisHelper.delHashField(key, field, 5);
        return Boolean.TRUE;
    }

    /**
     * 创建待发送子对象
     *
     * @param key
     * @return
     */
    private Map<String, String> createNullT808Message(String key) {
        // Runs on a cache miss: copies the whole Redis hash into a new ConcurrentHashMap and adds
        // the sentinel when nothing was found.
        Map<String, String> messages = redisHelper.getHashAllValues(key, 5);
        // 缓存中的消息表会被多个线程增删
        messages = Objects.isNull(messages) ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(messages);

        if (messages.isEmpty()) {
            messages.put(NO_WAIT_SEND_MESSAGE, NO_WAIT_SEND_MESSAGE);
        }

        return messages;
    }


    /**
     * 监控在线状态清除
     */
    public void monitorOnlineStatusClear() {
        // Finds the status keys by pattern, scanning with the arguments 1000 and 0, and deletes
        // them in one call; DeviceManager's in-memory status map is not cleared here.
        Set<String> keys = redisHelper.scanKeys("*-vehiclestatus", 1000, 0);
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }
        redisHelper.deleteKey(keys.toArray(new String[0]), 0);
    }
}
