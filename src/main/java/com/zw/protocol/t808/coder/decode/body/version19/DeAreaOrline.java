/*
 * Decodes an area or route query reply: a one-byte query type, a four-byte count, then the
 * remaining records kept as undecoded hex.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.AreaOrline;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 查询区域或线路数据应答(0x0608): 查询类型(1 圆 2 矩形 3 多边形 4 线路), 数量 DWORD,
 * 其后为 0x8600/0x8602/0x8604/0x8606 格式的数据, 原样存 hex
 */
public class DeAreaOrline extends AbstractDeCodeBody {
    private AreaOrline areaOrline = new AreaOrline();

    public DeAreaOrline(ByteBuf in) {
        areaOrline.setType(CoderUtil.getByte(in));
        areaOrline.setCount(CoderUtil.getInt(in));
        // The records are not split by count. Everything up to the last two readable bytes goes
        // into a single hex string.
        areaOrline.setData(CoderUtil.bytesToHex(CoderUtil.getBytes(in, in.readableBytes() - 2)));
    }

    @Override
    public T808MsgBody getBody() {
        return areaOrline;
    }
}
