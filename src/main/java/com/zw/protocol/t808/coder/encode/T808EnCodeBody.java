/*
 * Abstract base for downlink body encoders: each subclass returns its body as a Netty ByteBuf and
 * may read the shared protocolVersion.
 */
package com.zw.protocol.t808.coder.encode;

import io.netty.buffer.ByteBuf;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 808 业务下发，编码基类
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public abstract class T808EnCodeBody {

    //协议版本
    public int protocolVersion;

    public abstract ByteBuf getBuf();
}
