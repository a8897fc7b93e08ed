/*
 * Decodes a multimedia data upload in three parts: the eight event bytes shared with the event
 * report, an optional 28-byte location block, then the media packet.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaData;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 多媒体数据上传 0x0801: 0x0800 的字段, 位置信息 BYTE[28] (2011 版无), 多媒体数据包
 */
public class DeMultimediaData extends AbstractDeCodeBody {
    private MultimediaData body = new MultimediaData();

    public DeMultimediaData(ByteBuf in, JttProtocolTypeEnum protocolType) {
        DeMultimediaEvent.read(in, body);
        // Only the 2011 layout skips the location block. Every other type reads exactly the 28
        // basic bytes with no extra items, because endIndex is the current index plus 28.
        if (protocolType != JttProtocolTypeEnum.BASE_2011) {
            body.setGpsInfo(DeT808GpsInfo.read(in, in.readerIndex() + 28, protocolType));
        }
        // Takes all remaining bytes except the last two as media data, so those two trailing bytes
        // stay unread.
        body.setData(CoderUtil.getBytes(in, in.readableBytes() - 2));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
