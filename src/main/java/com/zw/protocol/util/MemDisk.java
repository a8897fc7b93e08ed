/*
 * Collects host and JVM resource figures into fastjson objects: disk space per file-system root,
 * JVM heap sizes from Runtime, and physical memory from the platform OperatingSystemMXBean, all
 * scaled to megabytes by dividing bytes by 1024 twice.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSONObject;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;

public class MemDisk {

	// 磁盘使用情况
	public static JSONObject getDiskInfo() {
		File[] disks = File.listRoots();
		JSONObject json = new JSONObject();
		for (File file : disks) {
			json.put("path", file.getPath());
			// Byte counts become whole megabytes by integer division, e.g. 5,368,709,120 bytes /
			// 1024 / 1024 = 5120.
			json.put("freeSpace", file.getFreeSpace() / 1024 / 1024);
			json.put("usableSpace", file.getUsableSpace() / 1024 / 1024);
			json.put("totalSpace", file.getTotalSpace() / 1024 / 1024);
		}
		return json;
	}

	// jvm 内存使用情况
	public static JSONObject getJvmMemory() {
		DecimalFormat df = new DecimalFormat("0.00");
		JSONObject json = new JSONObject();
		long totalMem = Runtime.getRuntime().totalMemory();
		json.put("totalMem", df.format(totalMem / 1024 / 1024));
		long maxMem = Runtime.getRuntime().maxMemory();
		json.put("maxMem", df.format(maxMem / 1024 / 1024));
		long freeMem = Runtime.getRuntime().freeMemory();
		json.put("freeMem", df.format(freeMem / 1024 / 1024));
		return json;
	}

	// 内存使用情况
	public static JSONObject getMemInfo() {
		// The cast to the com.sun.management interface is needed for the physical-memory getters,
		// which the standard java.lang.management bean does not declare.
		OperatingSystemMXBean mem = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		JSONObject json = new JSONObject();
		json.put("totalMemory", mem.getTotalPhysicalMemorySize() / 1024 / 1024);
		json.put("physicMemory", mem.getFreePhysicalMemorySize() / 1024 / 1024);
		return json;
	}

}
