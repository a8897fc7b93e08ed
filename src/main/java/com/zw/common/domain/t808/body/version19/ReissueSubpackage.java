/*
 * Resend request naming the original serial and the packet ids still missing.
 */
package com.zw.common.domain.t808.body.version19;

import java.util.List;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

/** 终端补传分包请求(0x0005) */
@Data
public class ReissueSubpackage implements T808MsgBody {
    private int originalSN;
    private int count;
    private List<Integer> packageIds;
}
