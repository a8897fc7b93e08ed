/*
 * Pairs a Netty channel with when it was linked and its protocol title.
 */
package com.zw.domain;

import io.netty.channel.Channel;
import lombok.Data;

@Data
public class LinkChannelInfo {
	private Channel channel;
	private Long linkTime;
	private String protocolTitle;
}
