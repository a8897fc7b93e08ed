/*
 * Holds the message handlers shared by all protocol variants. One static lookup maps an uplink
 * message ID to a body decoder, and the other maps a downlink message ID to a body encoder. Both
 * return null for an ID they do not know, and T808Decoder13 relies on that null to move on to its
 * own stages. The encoder lookup takes an untyped body, converts it to the model class the chosen
 * encoder expects, and passes the protocol type only to the encoders that accept it.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.body.MediaStorage;
import com.zw.common.domain.t808.body.version11.hunan.Comparison8E20;
import com.zw.common.domain.t808.f3.T9028F3MediaStorage;
import com.zw.common.domain.t808.video.CloudControl;
import com.zw.common.domain.t808.video.CloudRotateControl;
import com.zw.common.domain.t808.video.FileUploadControl;
import com.zw.common.domain.t808.video.RealTranmission;
import com.zw.common.domain.t808.video.RealTranmissionControl;
import com.zw.common.domain.t808.video.RemotePlayback;
import com.zw.common.domain.t808.video.RemotePlaybackControl;
import com.zw.common.domain.t808.video.VideoResources;
import com.zw.common.domain.t808.video.VideoResourcesMonth;
import com.zw.common.domain.t808.video.VideoStateNotice;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.decode.body.DeDeviceUpMediaAck;
import com.zw.protocol.t808.coder.decode.body.version11.hunan.De0x1508;
import com.zw.protocol.t808.coder.decode.body.version11.hunan.De0x1F60;
import com.zw.protocol.t808.coder.decode.body.video.DePassengerFlow;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoAttribute;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesList;
import com.zw.protocol.t808.coder.decode.body.video.DeVideoResourcesMonth;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnMediaStorage;
import com.zw.protocol.t808.coder.encode.body.version11.hunan.En0x8E20;
import com.zw.protocol.t808.coder.encode.body.version11.hunan.En0x9261;
import com.zw.protocol.t808.coder.encode.body.version11.hunan.En0x9262;
import com.zw.protocol.t808.coder.encode.body.version11.hunan.En0x9508;
import com.zw.protocol.t808.coder.encode.body.version13.EnT9208MediaStorage;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudControl;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudRotateControl;
import com.zw.protocol.t808.coder.encode.body.video.EnFileUploadControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmission;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmissionControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlayback;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlaybackControl;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoResources;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoStateNotice;
import com.zw.protocol.t808.coder.encode.body.video.EnvideoResourcesMonth;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

public class T808CommonCoder {

    /**
     * 公共解码
     *
     * @param msgId msgId
     * @param in in
     * @param protocolType 协议类型
     * @Title: getCommonDecoder
     * @return: AbstractDeCodeBody
     */
    public static AbstractDeCodeBody getCommonDecoder(int msgId, ByteBuf in, JttProtocolTypeEnum protocolType) {

        AbstractDeCodeBody body = null;
        // Each decoder is built directly on the buffer it is given, and only DeVideoAttribute and
        // DeVideoResourcesList also receive the protocol type.
        switch (msgId) {

            case 0x1003:
                body = new DeVideoAttribute(in, protocolType);
                break;
            case 0x1005:
                body = new DePassengerFlow(in);
                break;
            case 0x1205:
                // 客户端应答平台查询视频资源(包过湖南地标)
                body = new DeVideoResourcesList(in, protocolType);
                break;
            case 0x1206:
                // 设备应答平台资源存储策略
                body = new DeDeviceUpMediaAck(in, msgId);
                break;
            case 0x1208:
                // 设备应答平台媒体文件检索
                body = new DeDeviceUpMediaAck(in, msgId);
                break;
            case 0x120F:
                body = new DeVideoResourcesMonth(in);
                break;
            case 0x1508:
                // 湖南地标
                body = new De0x1508(in);
                break;
            case 0x1F60:
                //湖南地标
                body = new De0x1F60(in);
                break;
            default:
                // Null means the ID is not handled here, not that an error occurred, so callers
                // must check for it before using the result.
                return null;
        }
        return body;
    }

    /**
     * Picks the encoder for a downlink message. body can be any object whose JSON field names
     * match the target model, because each branch serializes it to a string with fastjson and
     * parses that back into the model class. Fields with no matching name keep the model's
     * defaults.
     */
    public static T808EnCodeBody getCommonCodeBody(Object body, Integer msgId, JttProtocolTypeEnum deviceType) {
        // The switch below has no 0x9208 case, so this ID is encoded only for BASE_2013 and gives
        // null for any other type. Objects.equals keeps this check from throwing when msgId or
        // deviceType is null.
        if(Objects.equals(deviceType, JttProtocolTypeEnum.BASE_2013) && Objects.equals(msgId, 0x9208)) {
            return new EnT9208MediaStorage(JSON.parseObject(JSON.toJSONString(body), T9028F3MediaStorage.class));
        }
        // Switching on the Integer unboxes it, so a null msgId throws NullPointerException here.
        switch (msgId) {
            case 0x8E20:
                return new En0x8E20(JSON.parseObject(JSON.toJSONString(body), Comparison8E20.class));
            case 0x9101:
                return new EnRealTranmission(JSON.parseObject(JSON.toJSONString(body), RealTranmission.class), deviceType);
            case 0x9102:
                return new EnRealTranmissionControl(JSON.parseObject(JSON.toJSONString(body), RealTranmissionControl.class), deviceType);
            case 0x9105:
                return new EnVideoStateNotice(JSON.parseObject(JSON.toJSONString(body), VideoStateNotice.class));
            case 0x9201:
                return new EnRemotePlayback(JSON.parseObject(JSON.toJSONString(body), RemotePlayback.class),
                        deviceType);
            case 0x9202:
                return new EnRemotePlaybackControl(
                        JSON.parseObject(JSON.toJSONString(body), RemotePlaybackControl.class),
                        deviceType);
            case 0x9205:
                return new EnVideoResources(JSON.parseObject(JSON.toJSONString(body), VideoResources.class),
                        deviceType);
            case 0x9206:
                return new EnMediaStorage(JSON.parseObject(JSON.toJSONString(body), MediaStorage.class),
                        deviceType);
            case 0x9207:
                return new EnFileUploadControl(JSON.parseObject(JSON.toJSONString(body), FileUploadControl.class));
            case 0x920F:
                return new EnvideoResourcesMonth(
                        JSON.parseObject(JSON.toJSONString(body), VideoResourcesMonth.class));
            // These Hunan IDs reuse the playback models of 0x9201 and 0x9202 but have their own
            // encoder classes.
            case 0x9261:
                // 湖南地标，同9201
                return new En0x9261(JSON.parseObject(JSON.toJSONString(body), RemotePlayback.class),
                        deviceType);
            case 0x9262:
                // 湖南地标，同9202
                return new En0x9262(
                        JSON.parseObject(JSON.toJSONString(body), RemotePlaybackControl.class),
                        deviceType);
            case 0x9301:
                // 云台旋转
                return new EnCloudRotateControl(
                        JSON.parseObject(JSON.toJSONString(body), CloudRotateControl.class));
            // 0x9302 through 0x9306 fall through to one EnCloudControl branch that does not
            // receive msgId, so the body bytes are built from the CloudControl model alone.
            case 0x9302:
                // 云台调焦
            case 0x9303:
                // 云台聚焦
            case 0x9304:
                // 云台光圈控制
            case 0x9305:
                // 云台雨刷控制
            case 0x9306:
                // 红外补光控制
                return new EnCloudControl(JSON.parseObject(JSON.toJSONString(body), CloudControl.class));
            // This ID is converted to the same VideoResourcesMonth model as 0x920F but is encoded
            // by its own class.
            case 0x9508:
                // 湖南地标
                return new En0x9508(JSON.parseObject(JSON.toJSONString(body), VideoResourcesMonth.class));
            // Unknown IDs return null, so callers must handle the case where no encoder exists.
            default:
                return null;
        }

    }

}
