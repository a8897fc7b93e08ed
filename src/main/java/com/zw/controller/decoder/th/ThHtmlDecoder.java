/*
 * Accepts either hex or the raw text of a frame delimited by "*" and "#", turns it into text, and
 * hands it to ThDecoder.parse, the same parser the TCP service uses; the parsed JSONObject becomes
 * body.
 */
package com.zw.controller.decoder.th;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.protocol.th.factory.ThDecoder;

import java.nio.charset.StandardCharsets;

/**
 * 天禾报文解析: ASCII 帧的 hex 或文本本身, 与天禾服务同一解析
 */
public class ThHtmlDecoder extends AbstractDeCodeBody {

    public ThHtmlDecoder(String hex) {
        // The input is decoded as US-ASCII only when, with whitespace removed, it is all hex;
        // otherwise it is used as the text itself. Either way it is trimmed before the delimiter
        // check.
        String text = (isHex(hex.replaceAll("\\s", "")) ? new String(CoderUtil.hexToBytes(hex), StandardCharsets.US_ASCII) : hex).trim();
        check(text.startsWith("*") && text.endsWith("#"), "非天禾报文");
        JSONObject result = ThDecoder.parse(text);
        // A frame that parses but yields no "cmd" is rejected like one with bad delimiters.
        check(result.getString("cmd") != null, "非天禾报文");
        body = result;
    }
}
