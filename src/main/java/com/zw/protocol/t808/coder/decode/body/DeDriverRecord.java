/*
 * Reads a recorder frame into a DriverRecord that both getRecord and getBody return. The data
 * block length comes from the WORD length field.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DriverRecord;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * GB/T 19056 记录仪数据帧: 0x55 0x7A, 命令字, 数据长度 WORD, 保留字, 数据块(存 hex), 校验字
 */
public class DeDriverRecord extends AbstractDeCodeBody {
    private DriverRecord record = new DriverRecord();

    public DeDriverRecord(ByteBuf in) {
        record.setTag(CoderUtil.getShort(in));
        // Any other two-byte tag stops parsing with an IllegalArgumentException before more bytes
        // are consumed.
        if (record.getTag() != 0x557A) {
            throw new IllegalArgumentException("not a GB/T 19056 frame");
        }
        record.setCW(CoderUtil.getByte(in));
        record.setLen(CoderUtil.getShort(in));
        record.setKeep(CoderUtil.getByte(in));
        // Reads exactly len data bytes; the checksum byte after them is left unread.
        record.setData(CoderUtil.bytesToHex(CoderUtil.getBytes(in, record.getLen())));
    }

    public DriverRecord getRecord() {
        return record;
    }

    @Override
    public T808MsgBody getBody() {
        return record;
    }
}
