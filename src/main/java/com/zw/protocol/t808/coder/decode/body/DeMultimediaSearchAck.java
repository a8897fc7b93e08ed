/*
 * Decodes a stored-multimedia search reply: a two-byte reply serial number, a two-byte item count,
 * then that many items collected into a JSON array.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.MultimediaSearchAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 存储多媒体数据检索应答 0x0802, 检索项的位置信息为 BYTE[28]
 */
public class DeMultimediaSearchAck extends AbstractDeCodeBody {
    private MultimediaSearchAck body = new MultimediaSearchAck();

    public DeMultimediaSearchAck(ByteBuf in, JttProtocolTypeEnum protocolType) {
        body.setMsgSN(CoderUtil.getShort(in));
        body.setSum(CoderUtil.getShort(in));
        JSONArray items = new JSONArray();
        // Each item takes 35 bytes: four for the media ID, one each for type, channel and event
        // code, and 28 for the basic location with no extra items. Three items therefore consume
        // 105 bytes.
        for (int i = 0; i < body.getSum(); i++) {
            // Chained fluentPut arguments are evaluated left to right, so this order is also the
            // byte reading order. Reordering the calls would assign bytes to the wrong keys. Here
            // the channel ID comes before the event code.
            items.add(new JSONObject().fluentPut("mediaId", CoderUtil.getInt(in))
                    .fluentPut("mediaType", CoderUtil.getByte(in)).fluentPut("channelId", CoderUtil.getByte(in))
                    .fluentPut("eventCode", CoderUtil.getByte(in))
                    .fluentPut("gpsInfo", DeT808GpsInfo.read(in, in.readerIndex() + 28, protocolType)));
        }
        body.setItems(items);
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
