/*
 * Builds the body of a polygon-area command in a new Netty buffer. It writes the area ID and area
 * property, an optional time window, an optional speed limit, the vertex list, an optional night
 * speed limit, and then the area name with a length prefix. Bits 0 and 1 of the area property
 * select the optional fields.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetPolygonArea19 extends T808EnCodeBody {

	private SetPolygonArea13 setPolygonArea;

	public EnSetPolygonArea19(SetPolygonArea13 setPolygonArea) {
		this.setPolygonArea = setPolygonArea;
	}

	@Override
	public ByteBuf getBuf() {

		ByteBuf body = Unpooled.buffer();
		body.writeInt(setPolygonArea.getAreaID());
		body.writeShort(setPolygonArea.getAreaParam());
		JSONArray topItems = setPolygonArea.getTopItems();

		int isStart = ConverUtil.binaryIntegerWithOne(setPolygonArea.getAreaParam(), 0);
		if (isStart == 1) {
			body.writeBytes(CoderUtil.stringToBcd(setPolygonArea.getStartTime()));
			body.writeBytes(CoderUtil.stringToBcd(setPolygonArea.getEndTime()));
		}
		// Bit 1 controls two separate writes: the speed limit and overspeed duration here, and the
		// night speed limit after the vertices.
		int isMaxSpeed = ConverUtil.binaryIntegerWithOne(setPolygonArea.getAreaParam(), 1);
		if (isMaxSpeed == 1) {
			body.writeShort(setPolygonArea.getMaxSpeed());
			body.writeByte(setPolygonArea.getOverspeedTime());
		}

		body.writeShort(setPolygonArea.getTopSum());
		JSONObject data = null;
		// The vertex count comes from getTopSum, not from the array size, so topItems must hold at
		// least that many entries; with a count of zero it is never read.
		for (int i = 0; i < setPolygonArea.getTopSum(); i++) {
			data = topItems.getJSONObject(i);
			body.writeInt((int) (data.getDoubleValue("latitude") * Math.pow(10, 6)));
			body.writeInt((int) (data.getDoubleValue("longitude") * Math.pow(10, 6)));
		}

		if (isMaxSpeed == 1) {
			body.writeShort(setPolygonArea.getNightMaxSpeed());
		}
		byte[] bytes = CoderUtil.getStringToGbkBytesByVersion(setPolygonArea.getAreaName(), protocolVersion);
		body.writeShort(bytes.length);
		body.writeBytes(bytes);
		return body;

	}

}
