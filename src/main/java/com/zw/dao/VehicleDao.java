/*
 * A MyBatis mapper over the monitor table, for monitors bound to a terminal, and over the
 * unknown_register table. Lookups match a terminal by device type plus either its SIM card number
 * or its device number. The writes record terminal registration details, and the last three
 * methods read and set the vehicle VIN.
 */
package com.zw.dao;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.device.AbstractDevice;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 监控对象(绑定终端)与未知终端注册
 */
@Mapper
public interface VehicleDao {

    /**
     * The identification may equal either column. LIMIT 1 means that when several rows match, only
     * one is returned, and the query gives no ordering to decide which.
     */
    @Select("SELECT * FROM monitor WHERE device_type = #{deviceType}"
            + " AND (simcard_number = #{identification} OR device_number = #{identification}) LIMIT 1")
    MonitorInfo findByIdentification(@Param("identification") String identification,
            @Param("deviceType") String deviceType);

    @Select("SELECT * FROM monitor WHERE monitor_id = #{monitorId}")
    MonitorInfo findByMonitorId(@Param("monitorId") String monitorId);

    /**
     * Matches plate name and colour together; LIMIT 1 keeps the result single.
     */
    @Select("SELECT * FROM monitor WHERE monitor_name = #{name} AND plate_color = #{color} LIMIT 1")
    MonitorInfo findByNameAndColor(@Param("name") String name, @Param("color") Integer color);

    /**
     * Counts only monitors that have a device bound.
     */
    @Select("SELECT COUNT(*) FROM monitor WHERE device_id IS NOT NULL")
    int countBound();

    /**
     * An upsert. When the insert hits an existing key, the manufacturer, model, terminal id and
     * plate are overwritten and update_time is refreshed instead of the insert failing. The plate
     * is taken from monitorInfo.monitorName.
     */
    @Insert("INSERT INTO unknown_register (identification, device_type, manufacturer_id, device_model, terminal_id,"
            + " plate, update_time) VALUES (#{identification}, #{deviceType}, #{device.monitorInfo.manufacturerId},"
            + " #{device.monitorInfo.deviceModel}, #{device.monitorInfo.terminalId}, #{device.monitorInfo.monitorName},"
            + " NOW()) ON DUPLICATE KEY UPDATE manufacturer_id = VALUES(manufacturer_id),"
            + " device_model = VALUES(device_model), terminal_id = VALUES(terminal_id), plate = VALUES(plate),"
            + " update_time = NOW()")
    void saveUnknownRegister(@Param("device") AbstractDevice device, @Param("identification") String identification,
            @Param("deviceType") String deviceType);

    /**
     * Has no LIMIT, so every row matching the type and either number is updated, unlike
     * findByIdentification, which returns one.
     */
    @Update("UPDATE monitor SET manufacturer_id = #{device.monitorInfo.manufacturerId},"
            + " device_model = #{device.monitorInfo.deviceModel}, terminal_id = #{device.monitorInfo.terminalId}"
            + " WHERE device_type = #{deviceType}"
            + " AND (simcard_number = #{identification} OR device_number = #{identification})")
    void updateRegister(@Param("device") AbstractDevice device, @Param("identification") String identification,
            @Param("deviceType") String deviceType);

    /**
     * With a single unannotated parameter, the monitorInfo paths resolve against that device
     * object itself; rows are matched by device number only.
     */
    @Update("UPDATE monitor SET manufacturer_id = #{monitorInfo.manufacturerId},"
            + " device_model = #{monitorInfo.deviceModel}, terminal_id = #{monitorInfo.terminalId}"
            + " WHERE device_number = #{monitorInfo.deviceNumber}")
    void updateDeviceInfoByDeviceNum(AbstractDevice device);

    /**
     * Returns a list because several monitors can carry the same VIN.
     */
    @Select("SELECT monitor_id FROM monitor WHERE vehicle_vin = #{chassisNumber}")
    List<String> findIdByChassisNumber(@Param("chassisNumber") String chassisNumber);

    @Update("UPDATE monitor SET vehicle_vin = #{chassisNumber} WHERE monitor_id = #{monitorId}")
    void updateChassisNumber(@Param("chassisNumber") String chassisNumber, @Param("monitorId") String monitorId);

    /**
     * The script expands monitorIds into an IN (…) list with one bound parameter per id.
     */
    @Update("<script>UPDATE monitor SET vehicle_vin = #{chassisNumber} WHERE monitor_id IN"
            + "<foreach collection='monitorIds' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    void batchUpdateChassisNumber(@Param("monitorIds") List<String> monitorIds,
            @Param("chassisNumber") String chassisNumber);
}
