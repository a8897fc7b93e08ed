/*
 * Wraps a Kafka record that is to be sent again, along with its retry count.
 */
package com.zw.domain;

import lombok.Data;
import org.apache.kafka.clients.producer.ProducerRecord;

@Data
public class RetryMessage {
	private int retry;
	ProducerRecord<String, byte[]> record;

	public RetryMessage() {
	}

	/**
	 * Starts the retry count at zero.
	 */
	public RetryMessage(ProducerRecord<String, byte[]> record) {
		this.record = record;
		retry = 0;
	}
}
