/*
 * Reads the 0x0705 body into a CanDataUpload: a WORD count, a 5-byte BCD receive time, then that
 * many 12-byte items. Each item is a DWORD CAN ID and 8 data bytes, stored as hex in a JSON array.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.CanDataUpload;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * CAN 总线数据上传 0x0705, 接收时间 BCD[5] (hhmmssmsms)
 */
public class DeCanDataUpload extends AbstractDeCodeBody {
    private CanDataUpload body = new CanDataUpload();

    public DeCanDataUpload(ByteBuf in) {
        body.setSum(CoderUtil.getShort(in));
        body.setTime(CoderUtil.getBcdString(in, 5));
        JSONArray items = new JSONArray();
        for (int i = 0; i < body.getSum(); i++) {
            items.add(new JSONObject().fluentPut("canId", CoderUtil.getInt(in))
                    .fluentPut("data", CoderUtil.bytesToHex(CoderUtil.getBytes(in, 8))));
        }
        body.setItems(items);
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
