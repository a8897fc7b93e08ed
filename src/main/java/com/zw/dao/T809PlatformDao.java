/*
 * A MyBatis mapper that loads one platform row by id and aliases its snake_case columns onto the
 * camelCase properties of T809PlatformParam. It yields null when no row matches.
 */
package com.zw.dao;

import com.zw.common.domain.t809.T809PlatformParam;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 809 平台设置
 */
@Mapper
public interface T809PlatformDao {

    @Select("SELECT id, center_id AS centerId, protocol_type AS protocolType, main_status AS mainStatus"
            + " FROM t809_platform WHERE id = #{platId}")
    T809PlatformParam findById(@Param("platId") String platId);
}
