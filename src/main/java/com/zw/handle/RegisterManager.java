/*
 * Looks up monitors that have a bound terminal, always through VehicleDao with no caching. It also
 * holds one UnknowDeviceQueue and exposes the DAO to other components. The identification lookup
 * has a second attempt for the "9"-prefixed twin numbers that PublicVariable.isYuTong recognises.
 */
package com.zw.handle;

import com.zw.common.config.SystemConfig;
import com.zw.common.domain.MonitorInfo;
import com.zw.dao.VehicleDao;
import com.zw.pcommon.PublicVariable;
import com.zw.queue.UnknowDeviceQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 绑定了终端的监控对象(每次从数据库读取)
 */
@Component
public class RegisterManager {

    @Autowired
    private VehicleDao vehicleDao;

    @Autowired
    private SystemConfig systemConfig;

    /**
     * Created with the bean and shared by every caller of getUnknowDeviceQueue.
     */
    private final UnknowDeviceQueue unknowDeviceQueue = new UnknowDeviceQueue();

    /**
     * A second query runs only when the first finds nothing, the feature is enabled in
     * SystemConfig and the id matches isYuTong. For a 12-character id "91…", the retry uses the 11
     * characters after the leading "9".
     */
    public MonitorInfo getRegisteredMonitor(String identification, String deviceType) {
        MonitorInfo monitorInfo = vehicleDao.findByIdentification(identification, deviceType);
        // 宇通孪生上线号 "9" + 手机号: 绑定的是手机号的监控对象
        if (monitorInfo == null && systemConfig.isYuTongEnable() && PublicVariable.isYuTong(identification, deviceType)) {
            monitorInfo = vehicleDao.findByIdentification(identification.substring(1), deviceType);
        }
        return monitorInfo;
    }

    public MonitorInfo getRegisteredMonitor(String monitorId) {
        return vehicleDao.findByMonitorId(monitorId);
    }

    public MonitorInfo getMonitorByMonitorNameAndColor(String vehicleNo, Integer color) {
        return vehicleDao.findByNameAndColor(vehicleNo, color);
    }

    public int getBindCount() {
        return vehicleDao.countBound();
    }

    public UnknowDeviceQueue getUnknowDeviceQueue() {
        return unknowDeviceQueue;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }
}
