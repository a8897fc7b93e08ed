/*
 * Decodes a terminal's audio/video resource list body into a VideoResourcesList, which getBody
 * returns. The constructor reads every field eagerly from the buffer, so the reader index has
 * already moved past the parsed items when construction ends.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import java.util.ArrayList;
import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.video.VideoResourceItem;
import com.zw.common.domain.t808.body.video.VideoResourcesList;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;

import io.netty.buffer.ByteBuf;

/**
 * 终端上传音视频资源列表(0x1205): 流水号 WORD, 资源总数 DWORD, 每项: 逻辑通道号, 开始/结束时间 BCD[6],
 * 报警标志 64BITS, 资源类型, 码流类型, 存储器类型, 文件大小 DWORD
 */
public class DeVideoResourcesList extends AbstractDeCodeBody {
    private VideoResourcesList list = new VideoResourcesList();

    public DeVideoResourcesList(ByteBuf in, JttProtocolTypeEnum protocolType) {
        list.setMsgSN(CoderUtil.getShort(in));
        list.setCount(CoderUtil.getInt(in));
        List<VideoResourceItem> resources = new ArrayList<>();
        // 每项 28 字节, 其后还有校验码和标识位
        for (long i = 0; i < list.getCount() && in.readableBytes() >= 30; i++) {
            VideoResourceItem item = new VideoResourceItem();
            item.setChannelNum(CoderUtil.getByte(in));
            item.setStartTime(CoderUtil.getBcdString(in, 6));
            item.setEndTime(CoderUtil.getBcdString(in, 6));
            // The alarm flags are kept as the raw big-endian 64-bit value read by Netty.
            item.setAlarm(in.readLong());
            item.setMediaType(CoderUtil.getByte(in));
            item.setStreamType(CoderUtil.getByte(in));
            item.setStorageType(CoderUtil.getByte(in));
            item.setFileSize(CoderUtil.getInt(in));
            resources.add(item);
        }
        list.setResources(resources);
    }

    @Override
    public T808MsgBody getBody() {
        return list;
    }
}
