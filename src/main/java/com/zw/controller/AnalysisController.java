/*
 * Web controller under /f3 for a protocol analysis page. It decodes raw message text into JSON
 * with a decoder chosen by deviceType, forwards instruct report queries to a remote service whose
 * base URL comes from SystemConfig, and reports online and bound counts. analysisPro returns the
 * decode result as JSON, and webanalysis reuses it to render the same "analysis" view on the
 * server. doPost is the HTTP helper and opens and closes its own client on each call.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.SystemConfig;
import com.zw.common.devops.DevOpsUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;
import com.zw.controller.decoder.T808.T808HtmlDecoder;
import com.zw.controller.decoder.T809.T809HtmlDecoder;
import com.zw.controller.decoder.T809.T809HtmlDecoder19;
import com.zw.controller.decoder.bsj.BsjHtmlDecoder;
import com.zw.controller.decoder.kks.KksHtmlDecoder;
import com.zw.controller.decoder.th.ThHtmlDecoder;
import com.zw.domain.QueryInstructDTO;
import com.zw.handle.DeviceManager;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/f3")
public class AnalysisController {

    @Autowired
    SystemConfig systemConfig;

    @Autowired
    DeviceManager deviceManager;


    /**
     * The GET form opens with deviceType preset to 1.
     */
    @RequestMapping(value = "/analysis.do", method = RequestMethod.GET)
    public String analysis(HttpServletRequest request) {
        request.setAttribute("deviceType", 1);
        return "analysis";
    }

    @RequestMapping(value = "/sources_instruct.html", method = RequestMethod.GET)
    public String sourcesInstruct(HttpServletRequest request) {
        // The page gets the base URL of the instruct service.
        request.setAttribute("queryInstructUrl",  systemConfig.getInstructUrl());
        return "sources_instruct";
    }

    @GetMapping(value = "/sources_instruct_report", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String sourcesInstructReport(QueryInstructDTO instructDTO) throws Exception {
        // The DTO is serialised to a JSON body and posted to the base URL plus
        // "/sources/instruct/report", and the remote reply text is returned unchanged.
        return doPost(systemConfig.getInstructUrl() + "/sources/instruct/report", JSON.toJSONString(instructDTO));
    }


    /**
     * Returns the response body on HTTP 200 and null on any other status. Exceptions from execute
     * propagate, but only after the finally block has closed the response and the client.
     */
    public String doPost(String url, String params) throws Exception {
        CloseableHttpClient httpclient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        String charSet = "UTF-8";
        // The body is encoded as UTF-8 to match the Content-Type header.
        StringEntity entity = new StringEntity(params, charSet);
        httpPost.setEntity(entity);
        CloseableHttpResponse response = null;
        try {
            response = httpclient.execute(httpPost);
            StatusLine status = response.getStatusLine();
            int state = status.getStatusCode();
            if (state == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                return EntityUtils.toString(responseEntity);
            }
            else {
                return null;
            }
        }
        finally {
            // The response is closed before the client. Close failures are printed and swallowed
            // so they cannot replace the returned value or an exception already thrown.
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                httpclient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @RequestMapping(value = "/monitorCounts", method = RequestMethod.GET)
    @ResponseBody
    public JSONObject getSystemInfo() {
        JSONObject result = new JSONObject();
        Map<String, Integer> online = deviceManager.getOnlineCount();
        // bindCount comes from the shared heartbeat map and defaults to 0; the cast expects an
        // Integer there.
        int bindCount = (Integer) DevOpsUtil.HEART_MESSAGE.getOrDefault("bindCount", 0);
        int onlineCount = online.getOrDefault("onlineCount", 0);
        // Example: a bindCount of 0 with 12 online reports 12 for both values, while a bindCount
        // of 20 stays 20.
        bindCount = bindCount < 1 ? onlineCount : bindCount;
        result.put("bindCount", bindCount);
        result.put("onlineCount", onlineCount);
        return result;
    }

    @RequestMapping(value = "/analysis.do", method = RequestMethod.POST)
    @ResponseBody
    public JSONObject analysisPro(String deviceType, String value, HttpServletResponse response) {
        response.setContentType("application/json;charset=utf-8");
        response.setCharacterEncoding("utf-8");
        JSONObject result = new JSONObject();
        try {
            // The failure text is preset and overwritten on success. "result" is set only on
            // failure paths, so a successful reply carries only "message".
            result.put("message", "处理失败");
            AbstractDeCodeBody deCoder = null;
            // A null deviceType makes the switch throw, and a null value makes trim throw; both
            // land in the catch below.
            switch (deviceType) {
                case "0":
                case "1":
                case "9":
                case "10":
                case "11":
                case "12":
                case "13":
                    // These codes share one decoder, which also receives the code; the input is
                    // trimmed first.
                    deCoder = new T808HtmlDecoder(value.trim(), deviceType);
                    result.put("message",  JSON.toJSONString(deCoder.getBody()));
                    break;

                case "3":
                    deCoder = new ThHtmlDecoder(value.trim());
                    result.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;
                case "6":
                case "7":
                    // Both codes share the Kks decoder, which receives the code to tell them
                    // apart.
                    deCoder =  new KksHtmlDecoder(value.trim(), deviceType);
                    result.put("message", JSON.toJSONString(deCoder.getBody()));
                    break;

                case "8":
                    deCoder = new BsjHtmlDecoder(value.trim());
                    result.put("message",  JSON.toJSONString(deCoder.getBody()));
                    break;
                case "99":
                    deCoder = new T809HtmlDecoder(value.trim());
                    result.put("message",  JSON.toJSONString(deCoder.getBody()));
                    break;
                case "100":
                    deCoder = new T809HtmlDecoder19(value.trim());
                    result.put("message",  JSON.toJSONString(deCoder.getBody()));
                    break;
                // An unknown code is marked as unsupported.
                default:
                    result.put("result", false);
                    result.put("message", "该协议暂不支持解析");
                    break;
            }
        } catch (Exception ex) {
            // Any failure in decoder construction or getBody gives this generic message, and the
            // exception itself is dropped.
            result.put("result", false);

            result.put("message", "解析异常,请检查解析数据是否正确!");
        }

        return result;
    }

    @RequestMapping(value = "/analysisclbs.do")
    public String webanalysis(String deviceType, String value, HttpServletResponse response, HttpServletRequest request) {
        // Only the message text and the echoed inputs reach the view.
        request.setAttribute("result", analysisPro(deviceType, value, response).getString("message"));
        request.setAttribute("value", value);
        request.setAttribute("deviceType", deviceType);
        return "analysis";
    }

}
