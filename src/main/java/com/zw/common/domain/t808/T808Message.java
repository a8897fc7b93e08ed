/*
 * Pairs a head with an untyped body and can deep-copy itself through a fastjson JSON round trip.
 */
package com.zw.common.domain.t808;

import com.alibaba.fastjson.JSON;

import lombok.Data;

/**
 * 808 消息: 消息头 + 消息体
 */
@Data
public class T808Message implements Cloneable {

    private T808MsgHead msgHead;

    private Object msgBody;

    public T808Message() {
    }

    public T808Message(T808MsgHead msgHead, Object msgBody) {
        this.msgHead = msgHead;
        this.msgBody = msgBody;
    }

    /**
     * 深拷贝
     */
    @Override
    public T808Message clone() {
        // The body field is Object, so a plain round trip does not keep the body's class; the next
        // step rebuilds it.
        T808Message copy = JSON.parseObject(JSON.toJSONString(this), T808Message.class);
        // Bodies that are not strings or numbers are parsed again into their own runtime class;
        // strings and numbers keep the value from the first pass.
        if (msgBody != null && !(msgBody instanceof String) && !(msgBody instanceof Number)) {
            copy.setMsgBody(JSON.parseObject(JSON.toJSONString(msgBody), msgBody.getClass()));
        }
        return copy;
    }
}
