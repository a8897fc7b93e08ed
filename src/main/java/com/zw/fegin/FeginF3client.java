/*
 * Feign client for service f3eureka809transmit: sendMessage POSTs the JSON string as request
 * parameter msg to /receivef3/message and returns the reply body. FeginF3ClientRemoteHystrix is
 * named as its fallback.
 */
package com.zw.fegin;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "f3eureka809transmit", fallback = FeginF3ClientRemoteHystrix.class)
public interface FeginF3client {

    @RequestMapping(value = "/receivef3/message", method = RequestMethod.POST, consumes = "application/json; charset=UTF-8")
    public String sendMessage(@RequestParam(value = "msg") String msg);

}
