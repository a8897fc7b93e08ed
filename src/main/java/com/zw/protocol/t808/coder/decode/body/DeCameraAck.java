/*
 * Reads the 0x0805 body into a CameraAck: a serial number and a result, then, when present, a
 * count and that many DWORD media IDs. When the list is absent, mediaIds is an empty list.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.CameraAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头立即拍摄命令应答 0x0805, ID 列表仅成功时有
 */
public class DeCameraAck extends AbstractDeCodeBody {
    private CameraAck body = new CameraAck();

    public DeCameraAck(ByteBuf in) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setResult(CoderUtil.getByte(in));
        List<Long> ids = new ArrayList<>();
        // After serial and result, at least 4 readable bytes are required before a count and IDs
        // are read; with fewer, sum stays unset.
        if (in.readableBytes() >= 4) {
            body.setSum(CoderUtil.getShort(in));
            for (int i = 0; i < body.getSum(); i++) {
                ids.add(CoderUtil.getInt(in));
            }
        }
        body.setMediaIds(ids);
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
