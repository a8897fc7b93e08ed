/*
 * Talkback entry keyed by SIM number and risk number, with its sequence and start time.
 */
package com.zw.common.domain.device.t808;

import lombok.Data;

/** 对讲记录 */
@Data
public class TalkbackRecord {
    private String simcardNumber;
    private String riskNumber;
    private int recordNumber;
    private String recordStartTime;
}
