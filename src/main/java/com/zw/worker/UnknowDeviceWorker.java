/*
 * Consumes UnknowDeviceBean entries from the RegisterManager's queue and applies each to the
 * database through VehicleDao, choosing the action by the entry's type string; unknown types are
 * ignored. The updateMonitorInfoChassisNumber action also takes the chassis number away from
 * offline monitors already holding it. It mirrors VIN changes into the cached MonitorInfo held by
 * RegisterManager.
 */
package com.zw.worker;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.UnknowDeviceBean;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.dao.VehicleDao;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.queue.UnknowDeviceQueue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnknowDeviceWorker implements Runnable {

    private final static Logger log = LoggerFactory.getLogger(UnknowDeviceWorker.class);

    private final UnknowDeviceQueue queue;

    private final VehicleDao vehicleDao;

    private final DeviceManager deviceManager;
    
    private final RegisterManager registerManager;

    public UnknowDeviceWorker(DeviceManager deviceManager, RegisterManager registerManager) {
        this.deviceManager = deviceManager;
        this.registerManager = registerManager;
        // The queue and DAO are taken from RegisterManager at construction, so this worker shares
        // them with it.
        this.queue = registerManager.getUnknowDeviceQueue();
        this.vehicleDao = registerManager.getVehicleDao();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // getMsg returns a plain object, so a queue entry of another type throws a
                // ClassCastException that is logged by the general catch.
                UnknowDeviceBean msg = (UnknowDeviceBean) queue.getMsg();
                AbstractDevice abstractDevice = msg.getAbstractDevice();
                String identification = msg.getIdentification();
                String deviceType = msg.getDeviceType();

                switch (msg.getType()) {
                    case "insert":
                        vehicleDao.saveUnknownRegister(abstractDevice, identification, deviceType);
                        break;
                    case "update":
                        vehicleDao.updateRegister(abstractDevice, identification, deviceType);
                        break;
                    case "updateDeviceManufacturerId":
                        vehicleDao.updateDeviceInfoByDeviceNum(msg.getAbstractDevice());
                        break;
                    case "updateMonitorInfoChassisNumber":
                        updateVIN(msg, identification, deviceType);
                        break;
                    default:
                        break;
                }

            } catch (InterruptedException ex) {
                // 停止时被中断: 恢复中断标志以退出循环
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.error("保存数据出错：{}", ex.getMessage(), ex);
            }
        }
    }

    private void updateVIN(UnknowDeviceBean msg, String identification, String deviceType) {
        String chassisNumber = msg.getChassisNumber();
        // The lookup lists monitors already holding this chassis number; if none do, it is simply
        // assigned to the monitor in the message.
        List<String> list = vehicleDao.findIdByChassisNumber(chassisNumber);
        if (CollectionUtils.isEmpty(list)) {
            vehicleDao.updateChassisNumber(chassisNumber, msg.getMonitorId());
            updateVINCache(identification, deviceType, chassisNumber);
        } else {
            List<String> updateIds = new ArrayList<>();
            for (String monitorId : list) {
                boolean status = deviceManager.getOnlineStatus(monitorId);
                // If any holder is online the whole update is abandoned, with nothing cleared or
                // assigned; e.g. holders A (offline) and B (online) leave both unchanged.
                if (status) {
                    return;
                }
                updateIds.add(monitorId);
            }
            
            // All offline holders are blanked in the database and in the cache before the number
            // is given to the monitor in the message.
            vehicleDao.batchUpdateChassisNumber(updateIds, "");
            updateIds.forEach(this::clearVINCache);

            vehicleDao.updateChassisNumber(chassisNumber, msg.getMonitorId());
            updateVINCache(identification, deviceType, chassisNumber);
        }
    }

    private void updateVINCache(String identification, String deviceType, String vin) {
        // Cache entries are found by identification and device type here but by monitor id in
        // clearVINCache; a missing entry leaves the cache untouched.
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(identification, deviceType);
        if (monitorInfo == null) {
            return;
        }
        monitorInfo.setVehicleVin(vin);
    }

    private void clearVINCache(String monitorId) {
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(monitorId);
        if (monitorInfo == null) {
            return;
        }
        monitorInfo.setVehicleVin("");
    }

}
