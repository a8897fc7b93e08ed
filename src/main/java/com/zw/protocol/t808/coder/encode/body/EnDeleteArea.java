/*
 * Encodes an area-deletion body as one count byte followed by that many 4-byte area IDs read from
 * the DeleteArea's JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.body.DeleteArea;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** 删除区域：区域数 + 区域ID列表 */
public class EnDeleteArea extends T808EnCodeBody {

	private DeleteArea deleteArea;
	
	public EnDeleteArea(DeleteArea deleteArea) {
		super();
		this.deleteArea = deleteArea;
	}

	@Override
	public ByteBuf getBuf() {
		ByteBuf body = Unpooled.buffer();
		body.writeByte(deleteArea.getAreaSum());
		JSONArray areaIDs = deleteArea.getAreaIDs();
		// Runs areaSum times rather than over the array size, so areaSum 2 with IDs [5,7,9] gives
		// 02 00000005 00000007.
		for (int i = 0; i < deleteArea.getAreaSum(); i++) {
			body.writeInt(areaIDs.getInteger(i));
		}
		return body;
	}
	
	

}
