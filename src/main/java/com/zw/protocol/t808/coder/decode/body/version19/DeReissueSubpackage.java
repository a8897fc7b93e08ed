/*
 * Decodes a subpackage resend request into the original serial number and a list of two-byte
 * package IDs.
 */
package com.zw.protocol.t808.coder.decode.body.version19;

import java.util.ArrayList;
import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.ReissueSubpackage;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 终端补传分包请求(0x0005): 原始消息流水号 WORD, 重传包总数 n, 重传包 ID 列表 WORD[n] */
public class DeReissueSubpackage extends AbstractDeCodeBody {
    private ReissueSubpackage reissue = new ReissueSubpackage();

    public DeReissueSubpackage(ByteBuf in) {
        reissue.setOriginalSN(CoderUtil.getShort(in));
        reissue.setCount(CoderUtil.getByte(in));
        List<Integer> ids = new ArrayList<>();
        // The count byte drives the loop, so the body is 3 + 2n bytes. A count of 3 reads six ID
        // bytes, and a count of 0 gives an empty list.
        for (int i = 0; i < reissue.getCount(); i++) {
            ids.add(CoderUtil.getShort(in));
        }
        reissue.setPackageIds(ids);
    }

    @Override
    public T808MsgBody getBody() {
        return reissue;
    }
}
