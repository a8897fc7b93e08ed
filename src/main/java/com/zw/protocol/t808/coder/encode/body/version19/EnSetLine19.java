/*
 * Builds the body of a route-setting command in a new Netty buffer. It writes the route ID and
 * route property, an optional time window, each turning point with its optional limits, and then
 * the route name with a length prefix. Bits read through ConverUtil.binaryIntegerWithOne decide
 * which optional fields are written, so a receiver can parse the body only when those property
 * bits match the fields that follow.
 */
package com.zw.protocol.t808.coder.encode.body.version19;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 设置线路 19版
 */
public class EnSetLine19 extends T808EnCodeBody {

	private final SetLine13 line;

	public EnSetLine19(SetLine13 line) {
		this.line = line;
	}

	@Override
	public ByteBuf getBuf() {

		ByteBuf body = Unpooled.buffer();
		body.writeInt(line.getLineID());
		body.writeShort(line.getLineParam());
		int isStart = ConverUtil.binaryIntegerWithOne(line.getLineParam(), 0);
		if (isStart == 1) {
			body.writeBytes(CoderUtil.stringToBcd(line.getStartTime()));
			body.writeBytes(CoderUtil.stringToBcd(line.getEndTime()));
		}

		body.writeShort(line.getSwervePortSum());
		// The loop count is the same value written just above, so getSwervePortParams must hold at
		// least that many entries.
		for (int i = 0; i < line.getSwervePortSum(); i++) {
			JSONObject data = line.getSwervePortParams().getJSONObject(i);
			body.writeInt(data.getIntValue("linePointId"));
			body.writeInt(data.getIntValue("lineId"));
			// Degrees are scaled by 10^6 and truncated by the int cast, so 30.5 becomes 30500000
			// and any digits past the sixth decimal are dropped, not rounded.
			body.writeInt((int) (data.getDoubleValue("latitude") * Math.pow(10, 6)));
			body.writeInt((int) (data.getDoubleValue("longitude") * Math.pow(10, 6)));
			// writeByte keeps only the low 8 bits, so a width of 300 would go out as 44.
			body.writeByte(data.getIntValue("width"));
			int attribute = data.getIntValue("attribute");
			body.writeByte(attribute);

			// 段属性第0位为1时写入行驶时间阈值
			int lineAttribute = ConverUtil.binaryIntegerWithOne(attribute, 0);
			if (lineAttribute == 1) {
				body.writeShort(data.getIntValue("runTimeMax"));
				body.writeShort(data.getIntValue("runTimeMin"));
			}
			// 单次超速报警 是否设置最高速度
			int isMaxSpeed = ConverUtil.binaryIntegerWithOne(attribute, 1);
			if (isMaxSpeed == 1) {
				body.writeShort(data.getIntValue("maxSpeed"));
				body.writeByte(data.getIntValue("overSpeedLastTime"));
				body.writeShort(data.getIntValue("nightMaxSpeed"));
			}
		}

		// The length prefix is the byte count after encoding with the inherited protocolVersion,
		// not the character count.
		byte[] bytes = CoderUtil.getStringToGbkBytesByVersion(line.getName(), protocolVersion);

		body.writeShort(bytes.length);

		body.writeBytes(bytes);

		return body;
	}
}
