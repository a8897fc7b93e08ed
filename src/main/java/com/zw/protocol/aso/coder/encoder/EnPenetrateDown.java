/*
 * Encodes a pass-through downlink message body: a 0xE6 header byte, the parameter id 0x8020, then
 * a length-prefixed block whose layout is chosen by the JSON "type". The constructor only stores
 * the JSON. Each getBuf call builds a new unpooled buffer from it, and types other than 522, 536,
 * 537 and 538 yield just the three header bytes.
 */
package com.zw.protocol.aso.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

/**
 * 透传下行
 */
public class EnPenetrateDown extends T808EnCodeBody {

    private JSONObject jsonObject;

    public EnPenetrateDown(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        //透传数据
        //头标识
        body.writeByte(0xE6);
        //参数id
        body.writeShort(0x8020);
        // Unboxing the Integer throws a NullPointerException if "type" is absent.
        int type = jsonObject.getInteger("type");
        switch (type) {
            case 522:
                // The content is GBK-encoded, so the byte count can differ from the character
                // count.
                byte[] bytes = jsonObject.getString("content").getBytes(Charset.forName("GBK"));
                //参数长度
                int size = bytes.length;
                // For example, content "abcd" gives size 4, so 9 is written here, 5 as the inner
                // length, and 4 as the name length.
                body.writeShort(5 + size);
                body.writeByte(1); //通道
                body.writeShort(522);
                body.writeShort(1 + size);
                // writeByte keeps only the low 8 bits, so the length fits in one byte only for
                // names up to 255 bytes.
                body.writeByte(size);//多媒体名称长度
                body.writeBytes(bytes);// bytes[]多媒体名称
                break;
            case 536:
                //参数长度
                body.writeShort(10);
                body.writeByte(1); //通道
                body.writeShort(536);
                body.writeByte(12);// 参数列表长度
                body.writeByte(1);//第一个参数id
                //第一个参数的数值
                body.writeInt(jsonObject.getInteger("frequencyTime")); //频率
                body.writeByte(1);// 第二个参数id
                body.writeByte(jsonObject.getInteger("locationType")); //第二个参数的数值
                //参数id
                body.writeByte(0);// 第三个参数id
                //第三个参数的数值
                body.writeInt(0);
                break;
            case 537:
                //参数长度
                body.writeShort(15);
                body.writeByte(1); //通道
                body.writeShort(537);
                body.writeByte(11);// 参数列表长度
                body.writeByte(1);//第一个参数id
                //第一个参数的数值
                body.writeBytes(CoderUtil.stringToBcd(DateTimeUtil.getNowTimeToyymmddhhmmss()));//当前时间
                body.writeByte(1); // 第二个参数id
                body.writeBytes(CoderUtil.stringToBcd(jsonObject.getString("locationTime"))); // 第二个id的数值
                break;
            case 538:
                //参数长度
                body.writeShort(2);
                body.writeByte(1); //通道
                // This type carries only the channel and the id, with no parameter list.
                body.writeShort(538);
                break;
        }
        // The writer index sits at the end of the written data, and the caller owns the returned
        // buffer.
        return body;
    }
}
