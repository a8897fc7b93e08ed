/*
 * Control code for the upload with the given serial.
 */
package com.zw.common.domain.t808.video;

import lombok.Data;

@Data
public class FileUploadControl {
    private int msgSN;
    private int control;
}
