/*
 * Starts the application's long-running background workers once Spring has finished starting up.
 * Spring calls run() as an ApplicationRunner ordered at 50 among the runners, and run() hands off
 * to start(). start() builds six workers from the injected queues, clients and managers, and
 * submits each one to the shared executor pool from F3ExecutorPoolCom under its own task name.
 */
package com.zw.component;

import com.zw.common.config.FtpInfoConfig;
import com.zw.common.kafka.config.KafkaConfig;
import com.zw.common.kafka.queue.KafkaProducerQueue;
import com.zw.fegin.FeginClient;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.queue.T809FeginQueue;
import com.zw.queue.WebQueue;
import com.zw.worker.ConsumerThread;
import com.zw.worker.ProgressInformWorker;
import com.zw.worker.T809FeginWorker;
import com.zw.worker.UnknowDeviceWorker;
import com.zw.worker.WebSocketWorker;
import com.zw.worker.WebWorker;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
@Order(50)
public class ConfigStart implements ApplicationRunner {

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;

    @Autowired
    private WebQueue webQueue;

    @Autowired
    private T809FeginQueue t809FeginQueue;

    @Autowired
    private KafkaProducerQueue kafkaMessageQueue;

    @Autowired
    private RegisterManager registerManager;


    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private FeginClient feginClient;

    @Autowired
    private FtpInfoConfig ftpInfoConfig;

    @Autowired
    private SimpMessagingTemplate simpMessagingTemplate;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private KafkaConfig kafkaConfig;

    /**
     * Each worker gets its collaborators through its constructor; no worker is stored in a field
     * of this class, so this method is the only place they are created here.
     */
    public void start() {
        WebWorker webWorker = new WebWorker(webClientManager, webQueue);
        UnknowDeviceWorker unknowDeviceWorker = new UnknowDeviceWorker(deviceManager, registerManager);
        T809FeginWorker t809FeginWorker = new T809FeginWorker(t809FeginQueue, feginClient);
        WebSocketWorker webSocketWorker = new WebSocketWorker(simpMessagingTemplate);
        ProgressInformWorker progressInformWorker = new ProgressInformWorker(ftpInfoConfig, kafkaMessageQueue);
        // The first argument names the task in the pool; the order of these calls only sets the
        // order of submission.
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("down_device_file_progress", progressInformWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("UnknowDevice Worker", unknowDeviceWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("WEB服务器数据推送-worker", webWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("T809-FEGIN-数据推送-worker", t809FeginWorker);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("websocket数据推送-worker", webSocketWorker);
        // The consumer thread is given the same name as its task and receives kafkaConfig and
        // deviceManager directly.
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("kafka-consumer", new ConsumerThread("kafka-consumer", kafkaConfig, deviceManager));
    }

    /**
     * Runs after the context is refreshed; any exception thrown by start() propagates out of the
     * runner.
     */
    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        start();
    }
}
