/*
 * Identity library query reply: a count and the face ids listed.
 */
package com.zw.common.domain.t808.body.versionsafety;

import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 驾驶员身份库查询应答(0x0E12) */
@Data
public class IdentityFindAck implements T808MsgBody {
    private int count;
    private List<String> faceIds;
}
