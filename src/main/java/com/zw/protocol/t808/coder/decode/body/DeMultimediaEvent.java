/*
 * Decodes a multimedia event report. The static read fills any MultimediaEvent, which lets the
 * data upload decoder reuse it for its leading fields.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaEvent;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 多媒体事件信息上传 0x0800
 */
public class DeMultimediaEvent extends AbstractDeCodeBody {
    private MultimediaEvent body = new MultimediaEvent();

    public DeMultimediaEvent(ByteBuf in) {
        read(in, body);
    }

    /** 多媒体 ID, 类型, 格式, 事件项编码, 通道 ID (0x0800 与 0x0801 共用) */
    static void read(ByteBuf in, MultimediaEvent event) {
        event.setMediaId(CoderUtil.getInt(in));
        event.setMediaType(CoderUtil.getByte(in));
        event.setMediaFormat(CoderUtil.getByte(in));
        event.setEventCode(CoderUtil.getByte(in));
        event.setChannelId(CoderUtil.getByte(in));
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
