/*
 * Body made of one integer type value.
 */
package com.zw.common.domain.t808.body.version11.hunan;

import lombok.Data;

@Data
public class Comparison8E20 {
    private int type;
}
