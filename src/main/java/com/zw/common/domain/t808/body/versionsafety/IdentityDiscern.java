/*
 * Identity check report: result, threshold, similarity, compare type, face id, the location at
 * compare time, and the image format and bytes.
 */
package com.zw.common.domain.t808.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808GpsInfo;

import lombok.Data;

/** 驾驶员身份识别上报(0x0E10): 比对结果, 阈值(%), 相似度(0.01%), 比对类型, 人脸 ID, 比对时位置, 图片 */
@Data
public class IdentityDiscern implements T808MsgBody {
    private int result;
    private int threshold;
    private int similarity;
    private int compareType;
    private String faceId;
    private T808GpsInfo gpsInfo;
    private int imageFormat;
    private byte[] image;
}
