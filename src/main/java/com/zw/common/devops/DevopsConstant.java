/*
 * Holds integer alarm type codes for devops alarm messages.
 */
package com.zw.common.devops;

public class DevopsConstant {

    /** 待转发数据堆积告警 */
    public static final int WAIT_DATA_ALARM = 1;
}
