/*
 * Decodes an ID photo request whose only field is a fixed 20-byte GBK ID number.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.beijing.IdPhotoReq;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/** 北京地标 驾驶人证件照请求(0x1507): 身份证号 STRING[20] */
public class DeIdPhotoReq extends AbstractDeCodeBody {
    private IdPhotoReq req = new IdPhotoReq();

    public DeIdPhotoReq(ByteBuf in) {
        req.setIdNumber(CoderUtil.getGBKString(in, 20));
    }

    @Override
    public T808MsgBody getBody() {
        return req;
    }
}
