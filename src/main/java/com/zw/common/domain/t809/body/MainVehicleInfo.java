/*
 * Body type that MsgUtil.getT809Message takes for outgoing 809 messages; dataLength is set
 * separately and is not derived from data.
 */
package com.zw.common.domain.t809.body;

import lombok.Data;

/**
 * 809 车辆主链路消息体: 车牌、颜色、子业务类型、后续数据
 */
@Data
public class MainVehicleInfo {

    private String vehicleNo;

    private Integer vehicleColor;

    private int dataType;

    private int dataLength;

    private Object data;

    /** 应答对应的源子业务类型和源消息序号 */
    private int sourceDataType;

    private Integer sourceMsgSn;
}
