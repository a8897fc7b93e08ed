/*
 * Reads the 0x0901 body: a DWORD stored as len, then the rest of the body gunzipped and kept as
 * hex in a DataContent.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DataContent;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 数据压缩上报 0x0901: 消息体 GZIP 解压后存 hex
 */
public class DeCompress extends AbstractDeCodeBody {
    private DataContent body = new DataContent();

    public DeCompress(ByteBuf in, int bodySize) {
        body.setLen(CoderUtil.getInt(in));
        // readSlice advances the reader by bodySize - 4, the body minus the length word, so the
        // buffer ends up past the compressed data. try-with-resources closes the stream on every
        // path.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteBufInputStream(in.readSlice(bodySize - 4)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads stop when read returns -1 at the end of the stream.
            while ((n = gzip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body.setData(CoderUtil.bytesToHex(out.toByteArray()));
        } catch (IOException e) {
            // Corrupt or truncated GZIP data surfaces as an IllegalArgumentException that keeps
            // the IOException as its cause.
            throw new IllegalArgumentException("0x0901 解压失败", e);
        }
    }

    @Override
    public T808MsgBody getBody() {
        return body;
    }
}
