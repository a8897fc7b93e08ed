/*
 * Reads the 0x0704 body: a WORD count, a type byte, then that many location items, each preceded
 * by a WORD length. Each item is parsed by DeT808GpsInfo.read with its end bound and tagged with
 * the type as its reissue flag.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.BatchGpsInfo;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位数据批量上传 0x0704
 */
public class DeBatchGpsInfo extends AbstractDeCodeBody {
    private BatchGpsInfo body = new BatchGpsInfo();

    public DeBatchGpsInfo(ByteBuf in, JttProtocolTypeEnum protocolType) {
        body.setSum(CoderUtil.getShort(in));
        body.setType(CoderUtil.getByte(in));
        List<LocationStromInfo> list = new ArrayList<>();
        for (int i = 0; i < body.getSum(); i++) {
            // end is fixed from the item's declared length. Resetting the reader to end after
            // parsing skips bytes the parser left unread and rewinds any it over-read, so the next
            // item always starts at the right place.
            int end = CoderUtil.getShort(in) + in.readerIndex();
            LocationStromInfo info = DeT808GpsInfo.read(in, end, protocolType);
            info.setReissue(body.getType());
            list.add(info);
            in.readerIndex(end);
        }
        body.setGpsInfos(list);
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
