/*
 * Runs a loop that reports download progress for queued device resources. Entries are taken from
 * DownDeviceResouceQueue and held back until at least 10 seconds after their last report. Their
 * percentage is estimated by comparing the size of files on an FTP server with the expected size.
 * The percentage is wrapped in a T809 message and sent through KafkaProducerQueue, and entries
 * below 100 percent are re-queued with the current time so they are reported again. The FTP client
 * is a lazily created static shared by all instances.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.DownLoadMsgProgressInform;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.domain.DownDeviceResourceInfo;
import com.zw.protocol.util.FtpHelper;
import com.zw.queue.DownDeviceResouceQueue;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressInformWorker implements Runnable{

    private static final Logger log = LoggerFactory.getLogger(ProgressInformWorker.class);

    private final FtpInfoConfig ftpInfoConfig;

    private final KafkaProducerQueue producerQueue;

    private static FtpHelper ftpHelper;

    public  ProgressInformWorker(FtpInfoConfig ftpInfoConfig,KafkaProducerQueue producerQueue) {
        this.ftpInfoConfig = ftpInfoConfig;
        this.producerQueue = producerQueue;
    }

    /**
     * Both the method lock and the class lock guard creation; because the field is static, the
     * first instance to call this builds the client from its own config and later instances reuse
     * it.
     */
    public synchronized FtpHelper getFtpHelper() {
        if (Objects.isNull(ftpHelper)) {
            synchronized (ProgressInformWorker.class) {
                if (Objects.isNull(ftpHelper)) {
                    ftpHelper = new FtpHelper(
                            ftpInfoConfig.getHost(),
                            ftpInfoConfig.getPort(),
                            ftpInfoConfig.getName(),
                            ftpInfoConfig.getPwd());
                    // The shutdown hook is registered once, when the client is created, and closes
                    // it on JVM exit; close failures are ignored.
                    Runtime.getRuntime().addShutdownHook(new Thread(this::close));
                    log.info("success init ftp client.");
                }
            }
        }
        return ftpHelper;
    }

    public void close() {
        if (null != ftpHelper) {
            try {
                ftpHelper.closeFTPClient();
            } catch (Exception ex) {
            }
            log.info("success close ftp client.");
        }
    }

    // 根据FTP上已上传文件大小估算进度，最高返回98
    private Integer getPercent(String filePath,Long fileSize) throws Exception {
        getFtpHelper().connectFTPServer();
        List<FTPFile> allFiles = getFtpHelper().getFileList(filePath);
        int percent = 0;
        int tempPercent = 0;
        if (allFiles.size() != 0) {
            for (FTPFile f : allFiles) {
                // The size is taken as the fifth whitespace-separated field of the raw listing
                // line; each file's result overwrites tempPercent, so the last listed file
                // decides.
                String[] arr = f.getRawListing().split("\\s+");
                long size = Long.parseLong(arr[4]);
                double ratio = size/(fileSize * 1.0);
                tempPercent = (int)Math.ceil(ratio * 100);
            }
        }

        // Example with fileSize 1000: an uploaded size of 500 gives 50; 990 gives 99 and is capped
        // at 98; 0 or an empty listing gives 0.
        if (tempPercent > 0 && tempPercent < 98) {
            percent = tempPercent;
        }
        if (tempPercent >= 98) {
            percent = 98;
        }
        return percent;
    }
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            DownDeviceResourceInfo resourceInfo = null;
            try {
                //从队列取
                resourceInfo = DownDeviceResouceQueue.getDownDeviceResourceInfo();
                if (Objects.isNull(resourceInfo)) {
                    TimeUnit.SECONDS.sleep(15);
                    continue;
                }
                // Example: lastTime 100 and now 105 re-queues the entry unchanged; now 110 goes on
                // to report.
                if (DateTimeUtil.getNowSecondTimestamp()-resourceInfo.getLastTime()<10) {
                    DownDeviceResouceQueue.addDownDeviceResourceInfo(resourceInfo);
                    continue;
                }

                MainVehicleInfo info =new MainVehicleInfo();
                DownLoadMsgProgressInform req =new DownLoadMsgProgressInform();
                req.setSessionId(resourceInfo.getSessionId());
                // Above 97 the stored percentage is sent again without querying FTP.
                if (resourceInfo.getPercent()>97) {
                    req.setPercent(resourceInfo.getPercent());
                } else {

                    req.setPercent(getPercent(resourceInfo.getPath(),resourceInfo.getFileSize()));

                }
                //1、设置信息主体
                info.setDataType(0x1B04);
                info.setDataLength(3);
                info.setVehicleNo(resourceInfo.getMonitorName());
                // A non-numeric plate color throws here, and the catch below re-queues the entry
                // with a fresh time.
                info.setVehicleColor(Integer.valueOf(resourceInfo.getPlateColor()));
                info.setData(JSON.parseObject(JSON.toJSONString(req)));
                //2、生成809消息体
                T809Message msg = MsgUtil.getT809Message(0x1B00, info);
                MsgDesc desc =new MsgDesc();
                desc.setMonitorName(info.getVehicleNo());
                desc.setT809PlatId(resourceInfo.getPlatId());
                // Only entries below 100 are re-queued, with the new time and percentage, before
                // the message is sent.
                if (req.getPercent()<100) {
                    resourceInfo.setLastTime(DateTimeUtil.getNowSecondTimestamp());
                    resourceInfo.setPercent(req.getPercent());
                    DownDeviceResouceQueue.addDownDeviceResourceInfo(resourceInfo);
                }
                producerQueue.sendToT809Msg(MsgUtil.getMsg(msg, desc));
            } catch (InterruptedException e) {
                // 停止时被中断: 恢复中断标志以退出循环
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("下载进度通知异常:{}", e.getMessage(), e);
                // 放回队列, 10 秒后再通知
                if (resourceInfo != null) {
                    resourceInfo.setLastTime(DateTimeUtil.getNowSecondTimestamp());
                    DownDeviceResouceQueue.addDownDeviceResourceInfo(resourceInfo);
                }
            }
        }
    }
}
