/*
 * Encodes a query-specific-parameters body as one count byte followed by that many 4-byte
 * parameter IDs taken from the QueryParams JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.body.QueryParams;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 查询指定参数：参数总数 + 参数ID列表 */
public class EnQueryParams extends T808EnCodeBody {

	private QueryParams queryParams;

	public EnQueryParams(QueryParams queryParams) {
		super();
		this.queryParams = queryParams;
	}

	@Override
	public ByteBuf getBuf() {
		ByteBuf body = Unpooled.buffer();
		body.writeByte(queryParams.getParamSum());
		JSONArray paramIds = queryParams.getParamItems();
		// Only the first paramSum IDs are written, e.g. paramSum 1 with items [0x0001, 0x0013]
		// gives 01 00000001.
		for (int i = 0; i < queryParams.getParamSum(); i++) {
			body.writeInt(paramIds.getInteger(i));
		}
		return body;
	}

}
