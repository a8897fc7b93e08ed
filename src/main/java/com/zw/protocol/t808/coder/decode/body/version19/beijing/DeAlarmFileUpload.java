/*
 * Decodes an alarm file information upload into the alarm number, the information type, and a JSON
 * array of file name and size entries.
 */
package com.zw.protocol.t808.coder.decode.body.version19.beijing;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.version19.beijing.AlarmFileUpload;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 北京地标 报警文件信息上传(0x1504), 同报警附件信息的排列: 报警编号 BYTE[32], 信息类型, 文件数 n,
 * n 个(文件名长度, 文件名, 文件大小 DWORD)
 */
public class DeAlarmFileUpload extends AbstractDeCodeBody {
    private AlarmFileUpload upload = new AlarmFileUpload();

    public DeAlarmFileUpload(ByteBuf in) {
        upload.setAlarmNo(CoderUtil.getASCIIString(in, 32));
        upload.setType(CoderUtil.getByte(in));
        upload.setCount(CoderUtil.getByte(in));
        JSONArray files = new JSONArray();
        // Each file entry takes 1 + name length + 4 bytes, so a 12-byte name uses 17 bytes. A
        // count of 0 leaves an empty array.
        for (int i = 0; i < upload.getCount(); i++) {
            JSONObject file = new JSONObject();
            // The length byte comes before the name and the size follows the name, so these two
            // puts must keep this order.
            file.put("name", CoderUtil.getGBKString(in, CoderUtil.getByte(in)));
            file.put("size", CoderUtil.getInt(in));
            files.add(file);
        }
        upload.setFiles(files);
    }

    @Override
    public T808MsgBody getBody() {
        return upload;
    }
}
