/*
 * Builds a pass-through downlink body: one type byte followed by a payload chosen by that type.
 * For recognised types getBuf allocates the demarcate buffer, writes an entry count byte, and
 * hands the sensorDatas JSON array to a helper that appends its entries; the buffer is then copied
 * into the body and released. For any other type the prepared raw data bytes are copied instead.
 * Helpers that write to the demarcate field depend on getBuf having created it first.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.device.t808.SensorParam;
import com.zw.common.domain.device.t808.TalkbackRecord;
import com.zw.common.domain.t808.f3.PenetrateDown13;
import com.zw.common.domain.t808.f3.PeripheralsUpgrades;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.common.utils.StringUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Objects;

/**
 * 透传下发
 */
public class EnPenetrateDown13 extends T808EnCodeBody {
    private PenetrateDown13 penetrateDown;
    /**
     * Scratch payload shared between getBuf and its helpers; it stays null for unrecognised types,
     * which selects the raw-data path.
     */
    private ByteBuf demarcate;
    private JttProtocolTypeEnum deviceType;

    public EnPenetrateDown13(PenetrateDown13 penetrateDown, JttProtocolTypeEnum deviceType) {
        this.penetrateDown = penetrateDown;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        // Entry count written as the payload's first byte; a null sensorDatas array counts as 0.
        int sum = 0;
        switch (penetrateDown.getType()) {
            case 0xF0:     //对讲记录
                demarcate = Unpooled.buffer();
                demarcate.writeByte(penetrateDown.getSum());
                if (penetrateDown.getSum() > 0) {
                    talkbackRecord(penetrateDown.getSensorDatas());
                }
                break;
            case 0xF1:
                demarcate = Unpooled.buffer();
                // Type 0xF1 ignores the input data and writes a fixed four-byte payload: 01, E5,
                // 01, 00.
                demarcate.writeByte(1);
                demarcate.writeByte(0xE5);
                demarcate.writeByte(1);
                demarcate.writeByte(0);
                break;
            case 0xF5:    //透传模式设置

                demarcate = Unpooled.buffer();
                sum = (penetrateDown.getSensorDatas() == null ? 0 : penetrateDown.getSensorDatas().size());
                demarcate.writeByte(sum);

                if (sum > 0) {
                    setTransmission(penetrateDown.getSensorDatas(), demarcate);
                }

                break;
            case 0xF6:
                demarcate = Unpooled.buffer();
                sum = (penetrateDown.getSensorDatas() == null ? 0 : penetrateDown.getSensorDatas().size());
                demarcate.writeByte(sum);
                if (sum > 0) {
                    sensorDemarcate(sum, penetrateDown.getSensorDatas());
                }
                break;
            case 0xF7:  //外设(传感器)升级包
            case 0xF8:  //远程升级安装包
                demarcate = Unpooled.buffer();

                sum = (penetrateDown.getSensorDatas() == null ? 0 : penetrateDown.getSensorDatas().size());

                demarcate.writeByte(sum);
                // For these devices each array element is written as a single byte and the switch
                // exits here, so the upgrade block below is skipped.
                if (deviceType.isSafety()) { // 安全厂商
                    for (int i = 0; i < sum; i++) {
                        demarcate.writeByte(penetrateDown.getSensorDatas().getInteger(i));
                    }
                    break;
                }

                // With sum 0 only the count byte 00 follows the type byte.
                if (sum > 0) {
                    upgradesPeripherals(penetrateDown.getSensorDatas());
                }
                break;
            case 0xF9:
                demarcate = Unpooled.buffer();
                sum = (penetrateDown.getSensorDatas() == null ? 0 : penetrateDown.getSensorDatas().size());
                demarcate.writeByte(sum);
                if (sum > 0) {
                    privateParam(penetrateDown.getSensorDatas(), demarcate);
                }
                break;
            case 0xFA:
                demarcate = Unpooled.buffer();
                sum = (penetrateDown.getSensorDatas() == null ? 0 : penetrateDown.getSensorDatas().size());
                demarcate.writeByte(sum);
                if (sum > 0) {
                    peripheralPolling(sum, penetrateDown.getSensorDatas());
                }
                break;
            // Unlisted types leave demarcate null, so the body becomes the type byte plus
            // penetrateDown.getData().
            default:
                break;
        }

        ByteBuf body = Unpooled.buffer();
        body.writeByte(penetrateDown.getType());
        // The payload bytes are copied into body, so the scratch buffer can be released at once.
        if (Objects.nonNull(demarcate)) {
            body.writeBytes(demarcate);
            demarcate.release();
        } else {
            body.writeBytes(penetrateDown.getData());
        }

        return body;
    }


    /**
     * Each entry becomes sensorId, a one-byte content length and the content bytes; writeByte
     * keeps only the low 8 bits of that length.
     */
    private void privateParam(JSONArray sensorDatas, ByteBuf demarcate) {
        sensorDatas.stream().forEach(param -> {
            JSONObject json = (JSONObject) param;
            demarcate.writeByte(json.getInteger("sensorId"));
            demarcate.writeByte(json.getBytes("content").length);
            demarcate.writeBytes(json.getBytes("content"));
        });
    }

    /**
     * 对讲记录
     */
    private void talkbackRecord(JSONArray sensorDatas) {
        // Writes 0xE7 and a fixed length byte of 20; that value is not computed from the fields
        // written after it.
        demarcate.writeByte(0xE7);
        demarcate.writeByte(20);

        // Only the first array element is used, converted to TalkbackRecord through a JSON round
        // trip.
        TalkbackRecord talkbackRecord = JSONObject.parseObject(sensorDatas.getJSONObject(0).toJSONString(), TalkbackRecord.class);
        String mobile = StringUtil.getSimcard(talkbackRecord.getSimcardNumber(), false);

        demarcate.writeBytes(CoderUtil.stringToBcd(mobile));
        String riskNumber = talkbackRecord.getRiskNumber();
        // A risk number shorter than 14 characters is replaced by the last 14 characters of the
        // SIM number before BCD encoding.
        if (riskNumber.length() < 14) {
            riskNumber = StringUtil.substringLast(mobile, 14);
        }
        demarcate.writeBytes(CoderUtil.stringToBcd(riskNumber));
        demarcate.writeByte(talkbackRecord.getRecordNumber());
        demarcate.writeBytes(CoderUtil.stringToBcd(talkbackRecord.getRecordStartTime()));
    }

    /**
     * Only the first array element is encoded, even when the count byte written earlier is larger.
     */
    private void upgradesPeripherals(JSONArray sensorDatas) {
        PeripheralsUpgrades upgrades = JSONObject.parseObject(sensorDatas.getJSONObject(0).toJSONString(), PeripheralsUpgrades.class);

        demarcate.writeByte(upgrades.getId());
        demarcate.writeShort(upgrades.getLen());
        demarcate.writeByte(upgrades.getControl());
        // Control 2 adds page count, count, data length and the data; control 3 adds two 4-byte
        // totals narrowed with intValue and an XOR byte; any other value stops after the id,
        // length and control bytes.
        switch (upgrades.getControl()) {        //升级控制 0：不升级，1：准备升级 2:升级 3:升级包校验
            case 2:
                demarcate.writeShort(upgrades.getAllPage());
                demarcate.writeShort(upgrades.getSum());
                demarcate.writeShort(upgrades.getDataLen());
                demarcate.writeBytes(upgrades.getData());
                break;
            case 3:
                demarcate.writeInt(upgrades.getAllByte().intValue());
                demarcate.writeInt(upgrades.getUpCheckCode().intValue());
                demarcate.writeByte(upgrades.getXorCheckCode());
                break;
            default:
                break;
        }


    }

    /**
     * Each of the first sum entries adds four bytes: peripheral ID, peripheral message length,
     * polling time and data message length.
     */
    private void peripheralPolling(int sum, JSONArray sensorDatas) {
        SensorParam param = null;
        for (int i = 0; i < sum; i++) {
            param = JSONObject.parseObject(sensorDatas.getJSONObject(i).toJSONString(), SensorParam.class);
            demarcate.writeByte(param.getPeripheralID());
            demarcate.writeByte(param.getPeripheralMsgLen());
            demarcate.writeByte(param.getPollingTime());
            demarcate.writeByte(param.getDataMsgLen());
        }
    }

    private void sensorDemarcate(int sum, JSONArray sensorDatas) {
        for (int i = 0; i < sum; i++) {
            distributor(sensorDatas.getJSONObject(i));
        }
    }

    /**
     * The sensor ID byte is written for every entry, but only the listed IDs add a calibration
     * block; any other ID contributes just that byte.
     */
    private void distributor(JSONObject sensorData) {
        Integer sensorId = sensorData.getInteger("sensorID");
        demarcate.writeByte(sensorId);
        switch (sensorId) {
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x70:
            case 0x71:
                oilSensorDemarcate(sensorData);
                break;

        }
    }

    /**
     * Writes a point count, then a 4-byte height and a 4-byte surplus per point; getIntValue
     * yields 0 for a missing key. With sensorSum 2 the block is 1 + 2×8 = 17 bytes.
     */
    private void oilSensorDemarcate(JSONObject sensorData) {
        Integer sensorSum = sensorData.getInteger("sensorSum");
        demarcate.writeByte(sensorSum);
        JSONArray oilDemarcates = sensorData.getJSONArray("demarcates");
        JSONObject oilDemarcate = null;
        for (int i = 0; i < sensorSum; i++) {
            oilDemarcate = oilDemarcates.getJSONObject(i);
            demarcate.writeInt(oilDemarcate.getIntValue("height"));
            demarcate.writeInt(oilDemarcate.getIntValue("surplus"));
        }
    }

    /**
     * Each entry becomes sensorId, a fixed length byte of 8 matching the four 2-byte fields that
     * follow, then address, baud rate, parity and keep, with keep written as 0 when the key is
     * absent.
     */
    private void setTransmission(JSONArray sensorDatas, ByteBuf demarcate) {

        sensorDatas.stream().forEach(param -> {
            JSONObject sensorData = (JSONObject) param;
            demarcate.writeByte(sensorData.getInteger("sensorId"));
            demarcate.writeByte(8);
            demarcate.writeShort(sensorData.getInteger("peripheralAddress"));
            demarcate.writeShort(sensorData.getInteger("baudRate"));
            demarcate.writeShort(sensorData.getInteger("evenOddCheck"));
            if (sensorData.containsKey("keep")) {
                demarcate.writeShort(sensorData.getInteger("keep"));
            } else {
                demarcate.writeShort(0);
            }
        });


    }

    /**
     * Like setTransmission, but the length byte comes from the entry's dataLen field, and IDs
     * outside the listed set get only their ID byte.
     */
    private void distributorTransmission(JSONObject sensorData) {
        Integer sensorId = sensorData.getInteger("sensorID");
        demarcate.writeByte(sensorId);
        switch (sensorId) {
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x45:
            case 0x46:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x53:
            case 0x5A:

            case 0x5B:
            case 0x5C:
            case 0x5D:
            case 0x5E:
            case 0x5F:
                demarcate.writeByte(sensorData.getInteger("dataLen"));
                demarcate.writeShort(sensorData.getInteger("peripheralAddress"));
                demarcate.writeShort(sensorData.getInteger("baudRate"));
                demarcate.writeShort(sensorData.getInteger("evenOddCheck"));
                demarcate.writeShort(sensorData.getInteger("keep"));
                break;
        }
    }


}
