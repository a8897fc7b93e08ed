/*
 * Holds the progress of one device resource download; lastTime is set in seconds when the object
 * is built.
 */
package com.zw.domain;

import com.zw.common.utils.DateTimeUtil;
import lombok.Data;

@Data
public class DownDeviceResourceInfo {
    private String platId;        //平台id
    private Integer sessionId;       //请求id
    private String monitorId;  //终端id
    private String monitorName;   //终端名称
    private String plateColor;    //车牌颜色
    private int percent;       //下载状态
    private String path;    //下载文件
    private Long fileSize;    //文件大小
    private String fullPath;    //文件路径
    private Long lastTime = DateTimeUtil.getNowSecondTimestamp(); //最后更新下载状态时间

    /**
     * Joins monitorId and sessionId with an underscore, so monitor 7 and session 3 give "7_3"; a
     * null field appears as "null".
     */
    public String uniqueKey() {
        return this.monitorId + "_" + this.sessionId;
    }
}
