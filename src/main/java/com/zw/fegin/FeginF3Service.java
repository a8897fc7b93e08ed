/*
 * Accepts POSTed JSON messages under /sendF3 and routes each one by the sendType in its
 * descriptor: to web clients, to an online terminal, or to the Kafka storage queue. For terminal
 * delivery it reads the vehicle request from the T809 body and checks that the vehicle is
 * registered and its terminal is online. It then has T809ToDeviceMsgUtil build a T808 command for
 * the request's data type, records a pending-reply key in T809Manager and writes the command to
 * the terminal. When a check fails, a failure acknowledgement built from the original serial
 * number goes back through FeginClient.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.OnlineDevice;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.domain.t808.body.Photograph;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.body.BranchVehicleInfo;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.TakePhotosAck;
import com.zw.common.domain.t809.body.module.VehicleGps;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.common.utils.JsonUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.component.DeviceResourceCache;
import com.zw.component.T809InstructiCache;
import com.zw.domain.DownDeviceResourceInfo;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.protocol.t809.T809Manager;
import com.zw.queue.DownDeviceResouceQueue;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sendF3")
public class FeginF3Service {

    private static final Logger logger = LoggerFactory.getLogger(FeginF3Service.class);

    @Autowired
    private FeginClient feginClient;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private KafkaProducerQueue kafkaMessageQueue;

    @Autowired
    private DeviceResourceCache deviceResourceCache;
    @Autowired
    private T809ToDeviceMsgUtil deviceMsgUtil;

    @Autowired
    T809InstructiCache t809InstructiCache;


    /**
     * Only logs the key and returns 0 for every key, without any size lookup.
     */
    @RequestMapping(value = "/getFileSize", method = RequestMethod.POST)
    public Integer getFileSize(@RequestParam(value = "key") String key) {
        logger.info("F3接收T809推送数据数据:{}", key);
        return 0;
    }


    @RequestMapping(value = "/message", method = RequestMethod.POST)
    public String recvMessage(@RequestParam(value = "msg") String msg) {
        // Parsing and reading the descriptor happen outside the try block, so a malformed payload
        // or a missing descriptor throws out of the handler instead of returning "fail".
        Message message = JSON.parseObject(msg, Message.class);
        logger.info("F3接收T809推送数据数据:{}", msg);
        MsgDesc desc = message.getDesc();
        Integer sendType = desc.getSendType();
        // A message with no sendType is acknowledged as "success" without being processed.
        if (sendType == null) {
            return "success";
        }
        try {
            String errorMsg;
            switch (sendType) {
                case 1:
                case 3:
                    //通知平台
                    webClientManager.sendMsgToAll(message);
                    return "success";
                case 2:
                    // sendMessageToDevice returns "success" after sending a failure
                    // acknowledgement, and null otherwise; both cases end in "success" here.
                    errorMsg = sendMessageToDevice(message, desc);
                    if (errorMsg != null)
                        return errorMsg;
                    break;
                case 4:
                    kafkaMessageQueue.sendToStorageMsg(message);
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            // Any exception during dispatch is logged with the raw payload and answered with
            // "fail".
            logger.error("F3处理T809推送数据异常:{}", msg, ex);
            return "fail";
        }
        return "success";
    }


    private String sendMessageToDevice(Message message, MsgDesc desc) {
        // The message data is converted to a T809Message, and its body to a BranchVehicleInfo that
        // holds the plate number, plate color, data type and request data.
        T809Message t809Message = JsonUtil.cast(message.getData(), T809Message.class);
        BranchVehicleInfo branchVehicleInfo = JsonUtil.cast(t809Message.getMsgBody(), BranchVehicleInfo.class);
        String t809PlatId = desc.getT809PlatId();
        //获取平台协议类型
        T809PlatformParam t809PlatformParam = t809Manager.getT809PlatformParam(t809PlatId);

        //校验监控对象是否存在
        MonitorInfo monitorInfo = registerManager.getMonitorByMonitorNameAndColor(
                branchVehicleInfo.getVehicleNo(), branchVehicleInfo.getVehicleColor());
        //为了返回源数据返回使用sourceMsgSn
        Integer sourceMsgSn = t809Message.getMsgHead().getMsgSN();
        // The reply descriptor is built before any check because every failure acknowledgement
        // needs it. It keeps the incoming serial number, so the answer can refer to the original
        // request.
        MsgDesc sourceDesc = getMsgDesc(branchVehicleInfo, desc, sourceMsgSn);
        // An unregistered plate and color sends a failure acknowledgement with flag 9, and no
        // command goes out.
        if (monitorInfo == null) {
            this.sendToDeviceFailByT809(branchVehicleInfo, 9, sourceDesc);
            return "success";
        }
        //校验终端是否在线
        OnlineDevice deviceById = deviceManager.getDeviceById(monitorInfo.getDeviceId());
        // A terminal that is not online sends a failure acknowledgement with flag 3.
        if (deviceById == null) {
            this.sendToDeviceFailByT809(branchVehicleInfo, 3, sourceDesc);
            return "success";
        }

        if (branchVehicleInfo.getDataType() == 0x9502) {
            // The request data is turned into a Photograph by writing it to a JSON string and
            // parsing it again. A wayID of 100 or more is rejected with flag 4 before any command
            // is built.
            Photograph photograph = JSON.parseObject(JSON.toJSONString(branchVehicleInfo.getData()),
                    Photograph.class);
            if (photograph.getWayID() >= 100) {
                this.sendToDeviceFailByT809(branchVehicleInfo, 4, sourceDesc);
                return "success";
            }

        }


        T808Message t808Message = null;
        // isResult true registers the pending reply under the command's own serial number. False
        // registers it under the fixed "9999999" suffix from getSendDeviceMsgByNone.
        boolean isResult = true;
        // Each supported data type maps to one builder. Any other type leaves t808Message null, so
        // nothing is registered or sent, and the method still returns null.
        switch (branchVehicleInfo.getDataType()) {
            case 0x920A:
                isResult = false;
                t808Message = MsgUtil.getT808Message(0x8702, null, deviceById);
                break;
            case 0x920C:
                isResult = false;
                t808Message = deviceMsgUtil.downBaseMsgDrvilineReq(deviceById);
                break;
            case 0x9402:
                isResult = false;
                // Only protocol type 1012 gets a command for 0x9402. For any other type
                // t808Message stays null and the request is dropped quietly.
                if (t809PlatformParam.getProtocolType() == 1012)
                    t808Message = deviceMsgUtil.bj9505(branchVehicleInfo, deviceById);

                break;
            case 0x9501:
                t808Message = deviceMsgUtil.downCtrlMsgMonitorVehicleReq(branchVehicleInfo, deviceById);
                break;
            case 0x9502:
                t808Message = deviceMsgUtil.downCtrlMsgTakePhotoReq(branchVehicleInfo, deviceById);
                isResult = false;
                break;
            case 0x9503:
                t808Message = deviceMsgUtil.downCtrlMsgTextInfo(branchVehicleInfo, deviceById);
                break;
            case 0x9504:
                t808Message = deviceMsgUtil.downCtrlMsgTakeTravelReq(branchVehicleInfo, deviceById);
                isResult = false;
                break;
            case 0x9505:
                t808Message = deviceMsgUtil.downCtrlMsgEmergencyMonitoringReq(branchVehicleInfo, deviceById);
                break;
            case 0x9801:
                t808Message = deviceMsgUtil.downRealvideoMsgStartup(branchVehicleInfo, deviceById);
                break;
            case 0x9802:
                t808Message = deviceMsgUtil.downRealvideoMsgEnd(branchVehicleInfo, deviceById);
                break;
            case 0x9902:
                t808Message = deviceMsgUtil.downRealvideoFileListReq(branchVehicleInfo, deviceById);
                break;
            case 0x9A01:
                t808Message = deviceMsgUtil.downPlaybackMsgStartup(branchVehicleInfo, deviceById);
                break;
            case 0x9A02:
                t808Message = deviceMsgUtil.downPlaybackMsgControl(branchVehicleInfo, deviceById);
                break;
            case 0x9B01:
                t808Message = deviceMsgUtil.downDownloadMsgStartup(branchVehicleInfo, deviceById);
                break;
            case 0x9B03:
                t808Message = deviceMsgUtil.downDownloadMsgControl(branchVehicleInfo, deviceById);
                break;
            case 0x9F03:
                // Only this data type also stores the incoming serial number with the platform
                // before the parameter query is built.
                t809Manager.addMsgSN(t809PlatId, sourceMsgSn);
                t808Message = deviceMsgUtil.queryParam(branchVehicleInfo, deviceById);
                break;
            case 0x9F05:
                isResult = false;
                t808Message = deviceMsgUtil.bj9F05(branchVehicleInfo, deviceById);
                break;
            default:
                break;
        }
        if (t808Message != null) {
            T808MsgHead msgHead = t808Message.getMsgHead();
            //需要返回应答消息
            if (isResult) {
                //特定协议类型下该指令额外按希章方式登记应答, 并记录下载信息
                Integer protocolType = t809PlatformParam.getProtocolType();
                // For a 0x9206 command on protocol type 26 or 2601, a second key with a fixed id
                // in the message-ID slot is registered and a download record is queued. The
                // regular key below is registered as well.
                if (msgHead.getMsgID() == 0x9206 &&
                        (protocolType == 26 || protocolType == 2601)) {
                    t809Manager.putSendToDeviceMsg(this.getSendDeviceMsgXiZhangByMsgSn(msgHead, t809PlatId), sourceDesc);
                    // This runs before writeAndFlush, and it catches its own exceptions, so a
                    // failure here never stops the command from being sent.
                    this.downDownloadMsgStartup(t808Message, sourceDesc, monitorInfo);
                }
                t809Manager.putSendToDeviceMsg(this.getSendDeviceMsgByMsgSn(msgHead, t809PlatId), sourceDesc);
            } else {
                t809Manager.putSendToDeviceMsg(this.getSendDeviceMsgByNone(msgHead, t809PlatId), sourceDesc);
            }
            deviceById.writeAndFlush(t808Message);
        }
        return null;
    }


    /**
     * Builds the key from platform id, terminal mobile, message ID and serial number, each in
     * decimal. For example "p1", "m1", 0x9206 and 15 give "p1_m1_37382_15".
     */
    private String getSendDeviceMsgByMsgSn(T808MsgHead msgHead, String id) {
        return id + "_" + msgHead.getMobile() + "_" + msgHead.getMsgID() + "_" + msgHead.getMsgSN();
    }

    /**
     * Same layout, but with 1020422 in the message-ID slot. For example "p1", "m1" and serial 15
     * give "p1_m1_1020422_15".
     */
    private String getSendDeviceMsgXiZhangByMsgSn(T808MsgHead msgHead, String id) {
        return id + "_" + msgHead.getMobile() + "_" + 1020422 + "_" + msgHead.getMsgSN();

    }

    /**
     * The key does not depend on the serial number, so repeated commands with the same ID to the
     * same terminal yield the same key, for example "p1_m1_37382_9999999".
     */
    private String getSendDeviceMsgByNone(T808MsgHead msgHead, String id) {
        return id + "_" + msgHead.getMobile() + "_" + msgHead.getMsgID() + "_9999999";
    }

    /**
     * Copies only the platform id from the incoming descriptor. The plate color becomes a decimal
     * string (2 becomes "2"), and the plate number becomes the monitor name.
     */
    private MsgDesc getMsgDesc(BranchVehicleInfo branchVehicleInfo, MsgDesc desc, Integer sourceMsgSn) {
        MsgDesc sourceDesc = new MsgDesc();
        sourceDesc.setT809PlatId(desc.getT809PlatId());
        sourceDesc.setPlateColor(branchVehicleInfo.getVehicleColor() + "");
        sourceDesc.setMonitorName(branchVehicleInfo.getVehicleNo());
        sourceDesc.setSourceDataType(branchVehicleInfo.getDataType());
        sourceDesc.setSourceMsgSn(sourceMsgSn);
        return sourceDesc;
    }


    /**
     * Builds and sends the failure acknowledgement for the original request. Only 0x9501, 0x9503
     * and 0x9505 get a generic acknowledgement with result 1; photoRspFlag is used only for
     * 0x9502. For any other data type message stays null and nothing is sent.
     */
    private void sendToDeviceFailByT809(BranchVehicleInfo branchVehicleInfo, Integer photoRspFlag, MsgDesc sourceDesc) {
        T809Message message = null;
        int dataType = branchVehicleInfo.getDataType();
        Message feginMessage = new Message();
        feginMessage.setDesc(sourceDesc);
        int sourceMsgSn = sourceDesc.getSourceMsgSn();
        switch (dataType) {
            case 0x9501:
                message = deviceMsgUtil.getT809MessageAck(sourceMsgSn, 0x1501, 1, sourceDesc);
                break;
            case 0x9502:
                //远程拍照
                TakePhotosAck takePhotosAck = new TakePhotosAck();
                takePhotosAck.setPhotoRspFlag(photoRspFlag);
                VehicleGps vehicleGps = new VehicleGps();
                // With no image to return, the GNSS block is 28 zero bytes, the photo is empty,
                // and lens, length, size and type are all 0.
                vehicleGps.setGnssData(new byte[28]);
                takePhotosAck.setGnssData(vehicleGps);
                takePhotosAck.setPhoto(new byte[0]);
                takePhotosAck.setLensId(0);
                takePhotosAck.setPhotoLen(0);
                takePhotosAck.setSizeType(0);
                takePhotosAck.setType(0);
                MainVehicleInfo vehicleInfo = new MainVehicleInfo();
                vehicleInfo.setVehicleNo(branchVehicleInfo.getVehicleNo());
                vehicleInfo.setVehicleColor(branchVehicleInfo.getVehicleColor());
                vehicleInfo.setDataType(0x1502);
                // The data length is fixed at 44 rather than computed from the serialized body.
                vehicleInfo.setDataLength(44);
                vehicleInfo.setSourceDataType(dataType);
                vehicleInfo.setSourceMsgSn(sourceDesc.getSourceMsgSn());
                // The acknowledgement is stored as a parsed JSON object, the same form the request
                // data arrives in.
                vehicleInfo.setData(JSON.parseObject(JSON.toJSONString(takePhotosAck)));
                message = MsgUtil.getT809Message(0x1500, vehicleInfo);
                break;
            case 0x9503:
                message = deviceMsgUtil.getT809MessageAck(sourceMsgSn, 0x1503, 1, sourceDesc);
                break;
            case 0x9505:
                message = deviceMsgUtil.getT809MessageAck(sourceMsgSn, 0x1505, 1, sourceDesc);
                break;
            default:
                break;
        }

        if (Objects.nonNull(message)) {
            feginMessage.setData(message);
            // feginMessage shares the sourceDesc object, so this also changes sourceDesc. Every
            // caller returns right after this method, so the change is not seen later.
            feginMessage.getDesc().setMsgID(0x1500);
            // The descriptor carries the platform id copied in getMsgDesc, which FeginClient needs
            // before it will send; a failed send is queued there.
            feginClient.sendMessageTo809(feginMessage);
        }
    }


    /**
     * Reads the start time, end time and file path from the command body. It looks up the cached
     * file size for that monitor and time range and queues a download record at 0 percent, keyed
     * by the command's serial number. Exceptions are logged and swallowed.
     */
    private void downDownloadMsgStartup(T808Message message, MsgDesc msgDesc, MonitorInfo monitorInfo) {
        try {
            MediaStorage storage = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), MediaStorage.class);
            Long fileSizeByTime = deviceResourceCache.getFileSizeByTime(monitorInfo.getMonitorId(), storage.getStartTime(), storage.getEndTime());
            DownDeviceResourceInfo info = new DownDeviceResourceInfo();
            info.setPercent(0);
            info.setFileSize(fileSizeByTime);
            info.setMonitorId(monitorInfo.getMonitorId());
            info.setMonitorName(monitorInfo.getMonitorName());
            info.setPath(storage.getFilePath());
            info.setPlateColor(monitorInfo.getPlateColor());
            info.setPlatId(msgDesc.getT809PlatId());
            info.setSessionId(message.getMsgHead().getMsgSN());
            DownDeviceResouceQueue.addDownDeviceResourceInfo(info);
        } catch (Exception ex) {
            logger.error("上级平台下载多媒体异常:{}", ex.getMessage(), ex);
        }
    }
}
