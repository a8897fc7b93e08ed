/*
 * Decodes a transparent-transmission uplink body into a PenetrateUp13 object that the instance
 * holds and returns from getBody. The constructor reads a type value and, unless fewer than five
 * bytes remain, dispatches on it. Some types become a GBK string and some a fixed header, while F1
 * and F4 to F8 go to private helpers that read fields in order and store them as JSON objects on
 * the shared result. Every helper consumes bytes from the same input, so each read order must
 * match the wire layout exactly or all later fields shift.
 */
package com.zw.protocol.t808.coder.decode.body.version;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version13.PenetrateUp13;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

public class DePenetrateUp13 extends AbstractDeCodeBody {
    private PenetrateUp13 penetrateUp = new PenetrateUp13();

    @Override
    public T808MsgBody getBody() {
        return penetrateUp;
    }

    public DePenetrateUp13(ByteBuf in, int bodySize, JttProtocolTypeEnum protocolType) {
        int type = CoderUtil.getByte(in);
        penetrateUp.setType(type);
        byte[] data = null;
        // Short bodies skip type-specific parsing and are kept as raw bytes of length bodySize -
        // 1; for example, bodySize 4 reads 3 bytes, and all of them must be readable.
        if (in.readableBytes()<5){
            data = new byte[bodySize - 1];
            in.readBytes(data);
            penetrateUp.setData(data);
            return;
        }
        /**按照业务来做解析*/
        switch (type){
            case 0x0B:
            case 0x00:
            case 0x41:
            case 0x42:
                // Text types take every remaining byte but the last two as a GBK string; for
                // example, 12 readable bytes yields a 10-byte string and leaves 2 unread.
                penetrateUp.setDataValue(CoderUtil.getGBKString(in,in.readableBytes()-2));
                break;
            case 0xF8:
                // Both branches store into sensorF8, so that field holds either the base-info
                // strings or the page status, depending on the protocol type.
                if (protocolType.isSafety()){
                    /**外设基本信息*/
                    getSafetyBaseInfo(in);
                }else {
                    setF8(in);
                }
                break;
            case 0xF9:
                penetrateUp.setSub(CoderUtil.getByte(in));
                penetrateUp.setId(CoderUtil.getByte(in));
                penetrateUp.setLen(CoderUtil.getByte(in));
                penetrateUp.setAckMSN(CoderUtil.getShort(in));
                //根据子业务+消息长度来获取的数据
                data = new byte[penetrateUp.getLen()-2];
                in.readBytes(data);
                penetrateUp.setData(data);
                break;
            case 0xF1:
                setF1(in);
                break;
            case 0xF4:
                setF4(in);
                break;
            case 0xF5:
                setF5(in);
                break;
            case 0xF6:
                setF6(in);
                break;
            case 0xF7:
                getF7Sensor(in);
                break;
            case 0xF3:
            case 0xF0:
                /**按照业务来做解析*/
                penetrateUp.setSub(CoderUtil.getByte(in));
                penetrateUp.setId(CoderUtil.getByte(in));
                penetrateUp.setLen(CoderUtil.getByte(in));
                penetrateUp.setAckMSN(CoderUtil.getShort(in));
                penetrateUp.setResult(CoderUtil.getByte(in));
                break;
            default:
                //未知
                data = new byte[bodySize - 1];
                in.readBytes(data);
                penetrateUp.setData(data);
                break;
        }



    }

    /**
     * Reads the header into penetrateUp, then a count followed by that many five-character ASCII
     * fault codes; for example, sum 3 consumes 15 bytes after the count. A count of zero gives an
     * empty faultCodeList.
     */
    private void setF1(ByteBuf in) {
        JSONObject sensorF1 = new JSONObject();
        penetrateUp.setSub(CoderUtil.getByte(in));
        penetrateUp.setId(CoderUtil.getByte(in));
        penetrateUp.setLen(CoderUtil.getByte(in));
        int sum = CoderUtil.getByte(in);
        sensorF1.put("sum",sum);
        JSONArray array = new JSONArray();
        for (int i =0;i<sum;i++){
            JSONObject sensor = new JSONObject();
            sensor.put("faultCode",CoderUtil.getASCIIString(in,5));
            array.add(sensor);
        }
        sensorF1.put("faultCodeList",array);
        penetrateUp.setSensorF1(sensorF1);
    }


    /**
     * Calibration list: a sensor ID, a count, then that many key/value pairs, each read with
     * getInt and collected under demarcates in wire order.
     */
    private void setF6(ByteBuf in) {
        JSONObject sensorF6 = new JSONObject();
        sensorF6.put("sensorID",CoderUtil.getByte(in));
        int sum = CoderUtil.getByte(in);
        sensorF6.put("sum",sum);
        JSONArray array = new JSONArray();
        for (int i =0;i<sum;i++){
            JSONObject sensor = new JSONObject();
            sensor.put("key",CoderUtil.getInt(in));
            sensor.put("value",CoderUtil.getInt(in));
            array.add(sensor);
        }
        sensorF6.put("demarcates",array);
        penetrateUp.setSensorF6(sensorF6);
    }

    /**
     * The sub value goes on penetrateUp, while the fields from sensor ID through status go into
     * the JSON in wire order.
     */
    private void setF8(ByteBuf in) {
        penetrateUp.setSub(CoderUtil.getByte(in));
        JSONObject sensorF8 = new JSONObject();
        sensorF8.put("sensorID",CoderUtil.getByte(in));
        sensorF8.put("len",CoderUtil.getShort(in));
        sensorF8.put("ackMSN",CoderUtil.getShort(in));
        sensorF8.put("allPage",CoderUtil.getShort(in));
        sensorF8.put("downPage",CoderUtil.getShort(in));
        sensorF8.put("status",CoderUtil.getByte(in));
        penetrateUp.setSensorF8(sensorF8);
    }

    private void setF5(ByteBuf in) {
        JSONObject sensorF5 = new JSONObject();
        Integer sensorId = CoderUtil.getByte(in);
        sensorF5.put("sensorID",sensorId);
        sensorF5.put("msgLength",CoderUtil.getByte(in));
        sensorF5.put("address",CoderUtil.getByte(in));
        sensorF5.put("baudRate",CoderUtil.getByte(in));
        sensorF5.put("oddEvenCheck",CoderUtil.getByte(in));
        // Two trailing bytes are read and discarded so that they are consumed from the input.
        in.readBytes(new byte[2]);
        penetrateUp.setSensorF5(sensorF5);
    }

    private void setF4(ByteBuf in) {
        JSONObject sensorF4 = new JSONObject();
        Integer sensorId = CoderUtil.getByte(in);
        sensorF4.put("sensorID",sensorId);
        // Sensor IDs 0x41 to 0x44 use the oil layout and 0x47 to 0x4E the liquid layout; any other
        // ID leaves only sensorID in the JSON and reads nothing further.
        switch (sensorId){
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
                getOilQuantitySensor(sensorF4,in);
                break;
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x4E:
                getLiquidQuantitySensor(sensorF4,in);
                break;
            default:
                break;
        }
        penetrateUp.setSensorF4(sensorF4);
    }

    /**
     * Fills the given JSON in place and returns the same object, which the caller ignores. Skipped
     * blocks of 12, 2, 2 and 10 bytes keep the named fields at their positions.
     */
    private JSONObject getLiquidQuantitySensor(JSONObject sensor,ByteBuf in) {
        sensor.put("msgLength",CoderUtil.getByte(in));
        sensor.put("compensationCanMake",CoderUtil.getByte(in));
        sensor.put("filteringFactor",CoderUtil.getByte(in));
        sensor.put("automaticUploadTime",CoderUtil.getByte(in));
        sensor.put("outputCorrectionCoefficientK",CoderUtil.getByte(in));
        sensor.put("outputCorrectionCoefficientB",CoderUtil.getByte(in));
        in.readBytes(new byte[12]);
        sensor.put("sensorLength",CoderUtil.getByte(in));
        in.readBytes(new byte[2]);
        sensor.put("fuelOil",CoderUtil.getByte(in));
        sensor.put("shape",CoderUtil.getByte(in));
        sensor.put("boxLength",CoderUtil.getByte(in));
        sensor.put("width",CoderUtil.getByte(in));
        sensor.put("height",CoderUtil.getByte(in));
        in.readBytes(new byte[2]);
        sensor.put("addLiquidTimeThreshold",CoderUtil.getByte(in));
        sensor.put("addLiquidAmountThreshol",CoderUtil.getByte(in));
        sensor.put("seepLiquidTimeThreshold",CoderUtil.getByte(in));
        sensor.put("seepLiquidAmountThreshol",CoderUtil.getByte(in));
        in.readBytes(new byte[10]);
        return sensor;
    }

    /**
     * Reads the same positions as getLiquidQuantitySensor and differs only in storing the four
     * thresholds under oil key names.
     */
    private JSONObject getOilQuantitySensor(JSONObject sensor,ByteBuf in) {
        sensor.put("msgLength",CoderUtil.getByte(in));
        sensor.put("compensationCanMake",CoderUtil.getByte(in));
        sensor.put("filteringFactor",CoderUtil.getByte(in));
        sensor.put("automaticUploadTime",CoderUtil.getByte(in));
        sensor.put("outputCorrectionCoefficientK",CoderUtil.getByte(in));
        sensor.put("outputCorrectionCoefficientB",CoderUtil.getByte(in));
        in.readBytes(new byte[12]);
        sensor.put("sensorLength",CoderUtil.getByte(in));
        in.readBytes(new byte[2]);
        sensor.put("fuelOil",CoderUtil.getByte(in));
        sensor.put("shape",CoderUtil.getByte(in));
        sensor.put("boxLength",CoderUtil.getByte(in));
        sensor.put("width",CoderUtil.getByte(in));
        sensor.put("height",CoderUtil.getByte(in));
        in.readBytes(new byte[2]);
        sensor.put("addOilTimeThreshold",CoderUtil.getByte(in));
        sensor.put("addOilAmountThreshol",CoderUtil.getByte(in));
        sensor.put("seepOilTimeThreshold",CoderUtil.getByte(in));
        sensor.put("seepOilAmountThreshol",CoderUtil.getByte(in));
        in.readBytes(new byte[10]);
        return sensor;
    }

    private void getF7Sensor(ByteBuf in) {
        JSONObject json = new JSONObject();
        penetrateUp.setSub(CoderUtil.getByte(in));
        penetrateUp.setId(CoderUtil.getByte(in));
        penetrateUp.setLen(CoderUtil.getByte(in));
        // Status IDs 0x64 to 0x67 and 0x72 add a work status and an alarm status; other IDs store
        // an empty JSON after the header.
        switch (penetrateUp.getId()){
            case 0x64:
            case 0x65:
            case 0x66:
            case 0x67:
            case 0x72:
                json.put("workStatus",CoderUtil.getByte(in));
                json.put("alarmStatus",CoderUtil.getInt(in));
                break;
            default:
                break;
        }
        penetrateUp.setSensorF7(json);
    }

    private void getSafetyBaseInfo(ByteBuf in) {
        JSONObject sensor = new JSONObject();
        penetrateUp.setSub(CoderUtil.getByte(in));
        penetrateUp.setId(CoderUtil.getByte(in));
        penetrateUp.setLen(CoderUtil.getByte(in));

        // After the header come six strings, each preceded by its own length value, which is read
        // just before the string.
        int strLen = CoderUtil.getByte(in);
        sensor.put("companyName",CoderUtil.getASCIIString(in,strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("productCode",CoderUtil.getASCIIString(in,strLen));

        strLen = CoderUtil.getByte(in);
        sensor.put("hardwareVersionsCode",CoderUtil.getASCIIString(in,strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("softwareVersionsCode",CoderUtil.getASCIIString(in,strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("sensorID",CoderUtil.getASCIIString(in,strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("clientCode",CoderUtil.getASCIIString(in,strLen));
        penetrateUp.setSensorF8(sensor);
    }
}
