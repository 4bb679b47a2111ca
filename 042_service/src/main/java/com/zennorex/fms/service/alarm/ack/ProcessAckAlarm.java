/*
 * Takes acknowledgement models from the input queue and groups their sequence numbers by FMA
 * host:port. Each number is recorded in that endpoint's slip window, and each group is handed to
 * an AckSendThread on a thread pool. processRun drains inQueue into the private outQueue and
 * rebuilds ipToSeqNoMap from it. It then submits one task per key and clears outQueue, so the next
 * call starts from an empty batch. Both collections are instance fields reused across calls
 * without synchronization.
 */
package com.zennorex.fms.service.alarm.ack;

import com.zennorex.fms.service.alarm.struct.AlarmAckModel;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.main.FmsModule;
import com.zennorex.fms.service.slipwindow.SlipWindow;
import com.zennorex.fms.service.slipwindow.SlipWindowManager;
import com.zennorex.fms.service.threadutil.ConnectRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/**
 * 后台线程发送ack信息给内部模块fma
 * 
 */
public class ProcessAckAlarm extends ConnectRunnable<AlarmAckModel, AlarmAckModel> {

    /**
     * LOGGER
     */
    private static final AppLogger LOGGER = AppLogger.getInstance(ProcessAckAlarm.class);

    /**
     * 待发送确认的缓存队列
     */
    private SerializeQueue<AlarmAckModel> outQueue = new SerializeQueue<AlarmAckModel>(5000);

    /**
     * 内部模块和序列号的映射
     */
    private Map<String, List<Integer>> ipToSeqNoMap = new HashMap<String, List<Integer>>(5000);

    /**
     * This pool runs one AckSendThread per endpoint per batch. submit throws
     * RejectedExecutionException, the default ThreadPoolExecutor policy, once every thread is busy
     * and the work queue is full.
     */
    private ExecutorService executor = null;

    private static final int CORE_POOL_SIZE = 1000;

    private static final int MAXIMUM_POOL_SIZE = 1500;

    /**
     * The value is in milliseconds: 60000 lets threads above the core count stay idle for 60
     * seconds before they end.
     */
    private static final int KEEP_ALIVE_TIME = 60000;

    private static final int POOL_QUEUE_SIZE = 5000;
    
    public ProcessAckAlarm(SerializeQueue<AlarmAckModel> inQueue, SerializeQueue<AlarmAckModel> outQueue) {
        super(inQueue, outQueue);

        int minThreads = CORE_POOL_SIZE;
        int maxThreads = MAXIMUM_POOL_SIZE;
        int poolQueueSize = POOL_QUEUE_SIZE;
        int keepAliveTime = KEEP_ALIVE_TIME;
        
        // 线程数和队列大小通过映射文件设置；
        minThreads = AppProperties.getAsInt("ackminThreads", minThreads);
        maxThreads = AppProperties.getAsInt("ackmaxThreads", maxThreads);
        poolQueueSize = AppProperties.getAsInt("ackpoolQueueSize", poolQueueSize);
        keepAliveTime = AppProperties.getAsInt("ackkeepAliveTime", keepAliveTime);
        // With a bounded LinkedBlockingQueue, threads beyond minThreads are created only after
        // poolQueueSize tasks are already waiting.
        executor = new ThreadPoolExecutor(minThreads, maxThreads, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(poolQueueSize));
    }

    /**
     * processRun 业务处理：从输入队列取出确认消息，按IP分组后发送给fma
     */
    @Override
    protected void processRun() {

        LOGGER.debug("[fms] process ack alarm enter.");
        SerializeQueue<AlarmAckModel> inQueue = getInQueue();
        if (null == inQueue) {
            LOGGER.error("[fms] ack inQueue is null!");
            // Without an input queue the whole JVM exits with status 1, not just this worker.
            System.exit(1);
        }
        // 防止CPU高占用
        if (inQueue.isEmpty()) {
            LOGGER.debug("[fms] ack inQueue is empty.");
            // An empty queue returns after a 50 ms pause and leaves the previous grouping and
            // outQueue untouched.
            sleep(50L);
            return;
        }
        // At most outQueue's remaining capacity is taken; any extra items stay in inQueue for a
        // later call.
        inQueue.drainTo(outQueue, outQueue.remainingCapacity());

        // 清空上次的分组数据;
        ipToSeqNoMap.clear();
        // 以IP为维度组装ACK列表;
        groupAckByIP();
        // Sending only submits tasks, so this call returns before any ack has actually reached
        // FMA.
        sendAckToFma();
        // 清除缓存数据;
        outQueue.clear();
        LOGGER.debug("[fms] process ack alarm leave.");

    }

    /**
     * groupAckByIP 按照 IP地址 序列号 将告警分组
     */
    private void groupAckByIP() {
        Integer iSeqNo = null;
        String ackKey = null;
        for (AlarmAckModel ackModel : outQueue) {
            // 对ACk主机IP和端口进行分组
            // ackKey的格式如下：IP:Port，如192.168.0.99:13200，203.0.113.100:13200
            try {
                // A sequence number that is not an integer is logged and skipped. It is neither
                // grouped, sent nor recorded in a slip window.
                iSeqNo = Integer.valueOf(ackModel.getSeqNo());
            } catch (NumberFormatException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("[fms] transform ");
                sb.append(ackModel.getSeqNo());
                sb.append(" into Integer failed. IP: ");
                sb.append(ackModel.getFmaIp());
                LOGGER.error(sb.toString(), e);
                continue;
            }
            // This key must match the "host:port" form that AckSendThread splits and that slip
            // windows are looked up by.
            ackKey = ackModel.getFmaIp() + ":" + ackModel.getFmaPort();
            // 如果ipToSeqNoMap已有这个ack key 则获取其序列号list向其中添加Seqno
            // ipToSeqNoMap是一个map,Key为IP:Port，value是一个list,用来存放序列号
            List<Integer> seqNoList = ipToSeqNoMap.get(ackKey);
            if (null != seqNoList) {
                seqNoList.add(iSeqNo);
            } else {
                // 如果ipToSeqNoMap没有这个ack key 则创建一个list并向其中添加Seqno
                seqNoList = new ArrayList<Integer>();
                seqNoList.add(iSeqNo);
                // 将此ack key放入ipToSeqNoMap
                ipToSeqNoMap.put(ackKey, seqNoList);
            }
            // 根据IP:port获取滑窗并记录确认成功的序列号
            SlipWindowManager slipWindowManager = FmsModule.getInstance().getSlipWindowManager();
            SlipWindow slipWindow = slipWindowManager.getNodeSlipWindow(ackKey);
            // An endpoint with no slip window still receives its ack; only the success record is
            // skipped.
            if (null != slipWindow) {
                slipWindow.successRecord(iSeqNo);
            }
            LOGGER.debug("[fms] after successRecord, slipWindow:{}", slipWindow);
        }
    }

    /**
     * sendAckToFma 发送消息 到Fma
     */
    private void sendAckToFma() {
        LOGGER.debug("ack sequenceNo : {}", ipToSeqNoMap);
        // 每个IP:Port提交一个发送任务到线程池

        for (Map.Entry<String, List<Integer>> entry : ipToSeqNoMap.entrySet()) {
            // Each task receives the map's own entry object, so the key and list it reads are the
            // ones built by groupAckByIP in this pass.
            executor.submit(new AckSendThread(entry));

        }       
    }

}
