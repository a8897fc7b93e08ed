/*
 * Decodes a driving-recorder upload body. It reads an acknowledged serial number and a command
 * word, stores the remaining bytes except the last two as raw data, and parses a copy of them
 * through DeDriverRecord into a structured record before releasing the temporary buffer.
 */
package com.zw.protocol.t808.coder.decode.body.version;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version13.DriverRecordUpload13;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.decode.body.DeDriverRecord;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

/**
 * 行驶记录仪数据上传体
 */
public class DeDriverRecordUpload13 extends AbstractDeCodeBody {
    private DriverRecordUpload13 upload = new DriverRecordUpload13();

    public DeDriverRecordUpload13(ByteBuf in) {
        upload.setMsgSNAck(CoderUtil.getShort(in));
        upload.setCw(CoderUtil.getByte(in));
        ByteBuf buf = Unpooled.buffer(in.readableBytes()-2);

        // The last two readable bytes are left unread in the input; for example, 20 readable bytes
        // copies 18.
        byte[] bytes = new byte[in.readableBytes()-2];
        in.readBytes(bytes);
        buf.writeBytes(bytes);
        upload.setDatas(bytes);
        try {
            // If parsing throws, the record stays unset, but the raw bytes set above remain.
            upload.setDriverRecord(new DeDriverRecord(buf).getRecord());
        }catch (Exception e){

        }
        ReferenceCountUtil.release(buf);
    }
    @Override
    public T808MsgBody getBody() {
        return upload;
    }
}
