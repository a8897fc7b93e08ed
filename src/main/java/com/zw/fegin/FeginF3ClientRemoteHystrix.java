/*
 * Fallback for FeginF3client: it parses the JSON string back into a Message, puts it on
 * T809FeginQueue and returns "success", so FeginClient sees success and does not queue it a second
 * time.
 */
package com.zw.fegin;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.message.Message;
import com.zw.queue.T809FeginQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FeginF3ClientRemoteHystrix implements FeginF3client {


    @Autowired
    T809FeginQueue feginQueue;

    private Logger logger = LoggerFactory.getLogger(FeginF3ClientRemoteHystrix.class);


    @Override
    public String sendMessage(String msg) {
        feginQueue.sendMsg(JSON.parseObject(msg, Message.class));
        return "success";
    }
}
