/*
 * Abstract base whose single method returns the decoded T808MsgBody.
 */
package com.zw.common.protocol.t808.decode;

import com.zw.common.domain.t808.T808MsgBody;

/**
 * 808 消息体解码基类: 子类在构造方法中读取消息体
 */
public abstract class AbstractDeCodeBody {

    public abstract T808MsgBody getBody();
}
