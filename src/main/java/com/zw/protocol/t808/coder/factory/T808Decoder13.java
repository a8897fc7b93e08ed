/*
 * Picks the body decoder for an uplink message by running a fixed chain of lookups and taking the
 * first non-null result. The chain tries the shared decoders in T808CommonCoder, then the
 * 2019-version decoders when the type is a 2019 variant, then province decoders for three protocol
 * types, then driver-identity decoders for four types, and finally the generic switch. Because
 * earlier stages win, an ID handled in several stages, such as 0x0100, gets the 2019 decoder under
 * a 2019 type and the generic one otherwise. The method never returns null, since empty bodies and
 * unknown IDs both produce DeNobodyMsg.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.common.utils.JttProtocolTypeEnumUtil;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.decode.body.DeAnswer;
import com.zw.protocol.t808.coder.decode.body.DeAttrAck;
import com.zw.protocol.t808.coder.decode.body.DeAuth;
import com.zw.protocol.t808.coder.decode.body.DeBatchGpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeCameraAck;
import com.zw.protocol.t808.coder.decode.body.DeCanDataUpload;
import com.zw.protocol.t808.coder.decode.body.DeCertRequest;
import com.zw.protocol.t808.coder.decode.body.DeClientGeAck;
import com.zw.protocol.t808.coder.decode.body.DeCompress;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeDeviceRsaKey;
import com.zw.protocol.t808.coder.decode.body.DeEawb;
import com.zw.protocol.t808.coder.decode.body.DeGpsInfoAck;
import com.zw.protocol.t808.coder.decode.body.DeInfoManager;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaData;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaEvent;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaSearchAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;
import com.zw.protocol.t808.coder.decode.body.DeParamAck;
import com.zw.protocol.t808.coder.decode.body.DeRegister;
import com.zw.protocol.t808.coder.decode.body.DeRegisterAckTransponder;
import com.zw.protocol.t808.coder.decode.body.DeReport;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeUploadAck;
import com.zw.protocol.t808.coder.decode.body.DeVehicleControlAck;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverInfo13;
import com.zw.protocol.t808.coder.decode.body.version.DeDriverRecordUpload13;
import com.zw.protocol.t808.coder.decode.body.version.DePenetrateUp13;
import com.zw.protocol.t808.coder.decode.body.version11.hunan.De0E22;
import com.zw.protocol.t808.coder.decode.body.version19.DeAreaOrline;
import com.zw.protocol.t808.coder.decode.body.version19.DeAttrAck19;
import com.zw.protocol.t808.coder.decode.body.version19.DeAuth19;
import com.zw.protocol.t808.coder.decode.body.version19.DeDriverInfo19;
import com.zw.protocol.t808.coder.decode.body.version19.DeRegister19;
import com.zw.protocol.t808.coder.decode.body.version19.DeReissueSubpackage;
import com.zw.protocol.t808.coder.decode.body.version19.DeUploadZhongWei2019Ack;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeAlarmFileResult;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeAlarmFileRsp;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeAlarmFileUpload;
import com.zw.protocol.t808.coder.decode.body.version19.beijing.DeIdPhotoReq;
import com.zw.protocol.t808.coder.decode.body.version19.guangzhou.DeUpgradeProgress;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DeDeviceRepair;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DeDriverComparisonResults;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DePlatformInspection;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityAck;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityDiscern;
import com.zw.protocol.t808.coder.decode.body.versionsafety.DeIdentityFindAck;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

/**
 * This subclass of T808MsgDecoder adds only the getBodyById lookup, and its constructor just
 * forwards its arguments.
 */
public class T808Decoder13 extends T808MsgDecoder {

    public T808Decoder13(DeviceManager deviceManager, JttProtocolTypeEnum protocolType) {
        super(deviceManager, protocolType);
    }

    /**
     * Every stage here uses the protocolTypeEnum parameter. head supplies the body length, and
     * original is passed on only to the 0x0200 decoder.
     */
    @Override
    protected AbstractDeCodeBody getBodyById(int msgId, ByteBuf in, DeCodeHead head, byte[] original, JttProtocolTypeEnum protocolTypeEnum){
        AbstractDeCodeBody body;
        int bodySize = head.getBodySize();
        // A zero-length body returns before any lookup, so even an ID that has a decoder gets
        // DeNobodyMsg and the buffer is not read.
        if (bodySize == 0) {
            return new DeNobodyMsg();
        }

        // 公共解码
        body = T808CommonCoder.getCommonDecoder(msgId, in, protocolTypeEnum);
        if(Objects.nonNull(body)) {
            return body;
        }

        // 2019 版解码
        if(JttProtocolTypeEnumUtil.isCheckVersion2019ByType(protocolTypeEnum)) {
            body = getT808VersionBy2019(msgId, in, bodySize);
        }
        // For non-2019 types the lookup above is skipped and body is still null from the shared
        // stage, so this check falls through.
        if(Objects.nonNull(body)) {
            return body;
        }

        // 私有解码
        switch (protocolTypeEnum) {
            // This enum switch needs a non-null protocolTypeEnum, because switching on null throws
            // NullPointerException. Types not listed leave body null.
            case ZHONG_WEI_2019:
                body = getT808VersionBy2019ZhongWei(msgId, in);
                break;
            case BEI_JIN_2019:
                body = getT808VersionBy2019BeiJing(msgId, in);
                break;
            case HEI_LONG_JIANG_2019:
                body = getT808VersionBy2019HeiLongJiang(msgId, in, bodySize);
                break;
            default:
                break;
        }
        if(Objects.nonNull(body)) {
            return body;
        }

        // 驾驶员身份认证
        body = driverCertification(msgId, in, protocolTypeEnum);
        // Driver-identity decoding is reached only when no earlier stage matched, and it gives
        // null for protocol types outside its list.
        if(Objects.nonNull(body)) {
            return body;
        }

        // 通用2013解码
        switch (msgId) {
            // This is the last stage: every ID that reaches it gets a decoder object, with
            // DeNobodyMsg for unlisted IDs, which is why the method never returns null.
            case 0x0001:
                body = new DeDeviceGeAck(in);
                break;
            case 0x0100:
                // The 2019 stage always handles 0x0100 and 0x0102 first, so these generic decoders
                // serve only types for which isCheckVersion2019ByType is false.
                body = new DeRegister(in, bodySize);
                break;
            case 0x0102:
                body = new DeAuth(in, bodySize);
                break;
            case 0x0104:
                body = new DeParamAck(in, bodySize, protocolTypeEnum);
                break;
            case 0x0107:
                body = new DeAttrAck(in);
                break;
            case 0x0108:
                body = new DeUploadAck(in);
                break;
            case 0x0200:
                // The second argument is the absolute end index of the body, taken from the
                // current reader position. A reader index of 20 and a bodySize of 30 give 50,
                // which assumes the reader sits at the start of the body.
                body = new DeT808GpsInfo(in, in.readerIndex() + bodySize, protocolTypeEnum, original);
                break;
            case 0x0201:
                // This uses the same end-index bound as 0x0200 but does not pass the original
                // bytes.
                body = new DeGpsInfoAck(in, in.readerIndex() + bodySize, protocolTypeEnum);
                break;
            case 0x0301:
                // 事件报告
                body = new DeReport(in);
                break;
            case 0x0302:
                // 提问应答
                body = new DeAnswer(in);
                break;
            case 0x0303:
                body = new DeInfoManager(in);
                break;
            case 0x0500:
                body = new DeVehicleControlAck(in, bodySize, protocolTypeEnum);
                break;
            case 0x0700:
                body = new DeDriverRecordUpload13(in);
                break;
            case 0x0701:
                // 电子运单上报
                body = new DeEawb(in, bodySize);
                break;
            case 0x0702:
                body = new DeDriverInfo13(in);
                break;
            case 0x0704:
                body = new DeBatchGpsInfo(in, protocolTypeEnum);
                break;
            case 0x0705:
                body = new DeCanDataUpload(in);
                break;
            case 0x0800:
                // 多媒体事件信息上传
                body = new DeMultimediaEvent(in);
                break;
            case 0x0801:
                body = new DeMultimediaData(in, protocolTypeEnum);
                break;
            case 0x0802:
                body = new DeMultimediaSearchAck(in, protocolTypeEnum);
                break;
            case 0x0805:
                body = new DeCameraAck(in);
                break;
            case 0x0900:
                // 透传信息
                body = new DePenetrateUp13(in, bodySize, protocolTypeEnum);
                break;
            case 0x0901:
                // 解压后的数据透传
                body = new DeCompress(in, bodySize);
                break;
            case 0x0A00:
                // 终端RSA公钥
                body = new DeDeviceRsaKey(in, bodySize);
                break;
            // Because this case sits in the generic stage, it applies to every protocol type that
            // reaches here.
            case 0x1FC4:
                // 升级进度
                body = new DeUpgradeProgress(in);
                break;
            case 0x8001:
                // 平台应答
                body = new DeClientGeAck(in);
                break;
            case 0x8100:
                // 终端注册应答
                body = new DeRegisterAckTransponder(in, bodySize);
                break;
            default:
                body = new DeNobodyMsg();
                break;
        }

        return body;
    }

    /**
     * 2019 版协议解码
     */
    private AbstractDeCodeBody getT808VersionBy2019(int msgId, ByteBuf in, int bodySize) {
        // Returns null for IDs outside its switch so that later stages run. Its 0x0100, 0x0102,
        // 0x0107 and 0x0702 cases take priority over the generic decoders for the same IDs.
        AbstractDeCodeBody body = null;
        switch (msgId) {
            case 0x0005:
                // 终端补传分包请求
                body = new DeReissueSubpackage(in);
                break;
            case 0x0100:
                // 终端注册
                body = new DeRegister19(in, bodySize);
                break;
            case 0x0102:
                // 终端鉴权
                body = new DeAuth19(in, bodySize);
                break;
            case 0x0107:
                // 查询终端属性应答
                body = new DeAttrAck19(in);
                break;
            case 0x0608:
                body = new DeAreaOrline(in);
                break;
            case 0x0702:
                body = new DeDriverInfo19(in);
                break;
            default:
                break;
        }
        return body;
    }

    /**
     * ZHONG_WEI_2019 协议解码
     */
    private AbstractDeCodeBody getT808VersionBy2019ZhongWei(int msgId, ByteBuf in) {
        // Only 0x0108 is handled here. Since the 2019 stage has no 0x0108 case, this decoder
        // replaces the generic DeUploadAck for ZHONG_WEI_2019.
        if (msgId == 0x0108){
            // 升级结果通知
            return new DeUploadZhongWei2019Ack(in);
        }
        return null;
    }

    /**
     * 北京 2019 解码
     */
    private AbstractDeCodeBody getT808VersionBy2019BeiJing(int msgId, ByteBuf in) {
        switch (msgId) {
            case 0x1501:
                // 证书请求
                return new DeCertRequest(in);
            case 0x1502:
                // 平台应答报警文件提取(报警证据回传)
                return new DeAlarmFileRsp(in);
            case 0x1503:
                // 反馈报警文件上传
                return new DeAlarmFileResult(in);
            case 0x1504:
                // 报警文件信息上传
                return new DeAlarmFileUpload(in);
            // This Beijing ID reuses the decoder class of the generic 0x0108.
            case 0x1505:
                // 多媒体上传应答
                return new DeUploadAck(in);
            case 0x1507:
                // 驾驶人证件照请求
                return new DeIdPhotoReq(in);
            default:
                return null;
        }
    }

    /**
     * 黑龙江 2019 解码
     */
    private AbstractDeCodeBody getT808VersionBy2019HeiLongJiang(int msgId, ByteBuf input, int bodySize) {
        // Unlike the other two province stages, this one receives bodySize, which it passes on
        // only to the 0x0720 decoder.
        switch (msgId) {
            case 0x0706:
                // 驾驶人比对结果自主上报
                return new DeDriverComparisonResults(input);
            case 0x0710:
                // 设备故障上报
                return new DeDeviceRepair(input);
            case 0x0720:
                // 向平台申请巡检
                return new DePlatformInspection(input, bodySize);
            default:
                return null;
        }
    }

    /**
     * 驾驶员身份认证
     */
    private AbstractDeCodeBody driverCertification(int msgId, ByteBuf input, JttProtocolTypeEnum protocolTypeEnum) {
        // Applies only to JI_LIN_2013, JIANG_SU_2013, SHAN_DONG_2019 and HU_NAN_2013. Every other
        // type, and every unlisted ID, returns null so that the generic stage runs.
        AbstractDeCodeBody body = null;

        switch (protocolTypeEnum) {
            case JI_LIN_2013:
            case JIANG_SU_2013:
            case SHAN_DONG_2019:
            case HU_NAN_2013:
                switch (msgId) {
                    case 0x0E10:
                        // 驾驶人身份识别
                        body = new DeIdentityDiscern(input, protocolTypeEnum);
                        break;
                    case 0x0E11:
                    case 0x0E21:
                        // 0E11 与 0E21 使用同一解码
                        body = new DeIdentityAck(input, protocolTypeEnum);
                        break;
                    case 0x0E12:
                        // 驾驶人身份信息查找
                        body = new DeIdentityFindAck(input);
                        break;
                    case 0x0E22:
                        // 驾驶人信息上传
                        body = new De0E22(input);
                        break;
                    default:
                        break;
                }
                return body;
            default:
                return body;
        }
    }

}
