/*
 * Decodes a driver identity recognition report. Subclasses reuse it with their own protocol type,
 * which is passed through to the location reader.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.versionsafety.IdentityDiscern;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.JttProtocolTypeEnum;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;

import io.netty.buffer.ByteBuf;

/**
 * 驾驶员身份识别上报(0x0E10): 比对结果, 相似度阈值, 相似度 WORD, 比对类型, 人脸 ID(长度+串),
 * 位置基本信息(0x0200 的 28 字节), 图片格式, 图片数据(到消息体尾)
 */
public class DeIdentityDiscern extends AbstractDeCodeBody {
    private IdentityDiscern discern = new IdentityDiscern();

    public DeIdentityDiscern(ByteBuf in, JttProtocolTypeEnum protocolType) {
        discern.setResult(CoderUtil.getByte(in));
        discern.setThreshold(CoderUtil.getByte(in));
        discern.setSimilarity(CoderUtil.getShort(in));
        discern.setCompareType(CoderUtil.getByte(in));
        // The face ID length byte is the only variable size before the location, so a wrong length
        // shifts the location block.
        discern.setFaceId(CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
        // endIndex is the current index plus 28, so only the basic location block is read, with no
        // extra items.
        discern.setGpsInfo(DeT808GpsInfo.read(in, in.readerIndex() + 28, protocolType));
        // The image is read only when more than two bytes remain. It takes all but the last two
        // after the format byte, so with 10 readable bytes the image gets 7.
        if (in.readableBytes() > 2) {
            discern.setImageFormat(CoderUtil.getByte(in));
            discern.setImage(CoderUtil.getBytes(in, in.readableBytes() - 2));
        }
    }

    @Override
    public T808MsgBody getBody() {
        return discern;
    }
}
