/*
 * Encodes one driving-recorder command frame: a 2-byte tag, the command byte, a 2-byte length and
 * the keep byte, then a data block chosen by the command byte, then a one-byte XOR checksum.
 * getBuf writes the header, setData appends the command's fields, and setCheckCode runs last so
 * its XOR covers header and data together. Unlike the sibling encoders it does not extend
 * T808EnCodeBody, so no protocol version is involved.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.DriverRecord;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnDriverRecord {

	private DriverRecord driverRecord;

	public EnDriverRecord(DriverRecord driverRecord) {
		this.driverRecord = driverRecord;
	}

	public ByteBuf getBuf() {
		ByteBuf record = Unpooled.buffer();
		record.writeShort(driverRecord.getTag());
		record.writeByte(driverRecord.getCW());
		// The length is copied from the record as given; it is not computed from the bytes setData
		// writes.
		record.writeShort(driverRecord.getLen());
		record.writeByte(driverRecord.getKeep());
		setData(record);
		setCheckCode(record);
		return record;
	}

	private void setData(ByteBuf record) {
		JSONObject msg = null;
		// Command bytes not listed here add no data, so the frame is just the header plus the
		// checksum.
		switch (driverRecord.getCW()) {
		
		case 0x08:
		case 0x09:
		case 0x10:
		case 0x11:
		case 0x12:
		case 0x13:
		case 0x14:
		case 0x15:
			// Each of these commands shares one layout: BCD start time, BCD end time, then a
			// 2-byte maximum count.
			msg = (JSONObject) driverRecord.getData();
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("startTime")));
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("endTime")));
			record.writeShort(msg.getInteger("maxSum"));
			break;
			
		case 0x82:
			msg = (JSONObject) driverRecord.getData();
			String vehicleId = msg.getString("vehicleID");
			String plateNumber = msg.getString("plateNumber");
			String plateType = msg.getString("plateType");
			// Fixed-width fields of 17, 12 and 12 bytes, as set by the length argument passed to
			// each ByLen helper.
			record.writeBytes(CoderUtil.ASCIIToBytesByLen(vehicleId, 17));
			record.writeBytes(CoderUtil.GBKStringToBytesByLen(plateNumber, 12));
			record.writeBytes(CoderUtil.GBKStringToBytesByLen(plateType, 12));
			break;
		
		case 0x83:
		case 0xC2:
			msg = (JSONObject) driverRecord.getData();
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("Time")));
			break;
		case 0x84:
			msg = (JSONObject) driverRecord.getData();
			String dataStr = msg.getString("data");
			// getBytes() without a charset uses the platform default encoding.
			record.writeBytes(dataStr.getBytes());
			break;
		case 0xC3:
			msg = (JSONObject) driverRecord.getData();
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("Time")));
			record.writeShort(msg.getInteger("pulse"));
			break;
		case 0xC4:
			msg = (JSONObject) driverRecord.getData();
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("sysTime")));
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("installTime")));
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("mileage")));
			record.writeBytes(CoderUtil.stringToBcd(msg.getString("mileageSum")));
			break;
		}
	}

	private void setCheckCode(ByteBuf record) {
		// Reading the whole frame moves the reader index to the end, which is why it is reset
		// before the checksum is appended.
		byte[] bytes = new byte[record.readableBytes()];
		record.readBytes(bytes);

		// The header always puts at least six bytes in the buffer, so bytes[0] exists; e.g. AA 75
		// 08 00 00 00 gives AA^75=DF, then DF^08=D7.
		int b = bytes[0];
		for (int i = 1; i < bytes.length; i++) {
			b ^= bytes[i];
		}
		record.readerIndex(0);
		// Bytes are signed, so b may be negative; writeByte keeps only its low 8 bits, giving the
		// same checksum byte.
		record.writeByte(b);
	}

}
