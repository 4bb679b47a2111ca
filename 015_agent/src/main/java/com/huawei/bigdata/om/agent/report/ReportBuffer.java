package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.extern.monitor.bean.MonitorReportData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * report data buffer
 */
public class ReportBuffer {
    private static final Logger LOG = LoggerFactory.getLogger(ReportBuffer.class);

    /**
     * Capacity is fixed at 10,000 when the queue is created, and offerAllData checks against it.
     */
    private static int orgDataQueueSize = 10000;

    private static BlockingQueue<MonitorReportData> orgDataQueue = null;

    /**
     * Built during class initialisation. The constructor assigns the static queue, so it exists
     * before getInstance returns.
     */
    private static ReportBuffer instance = new ReportBuffer();

    private final ReentrantLock queueLock = new ReentrantLock();

    private ReportBuffer() {
        orgDataQueue = new ArrayBlockingQueue<>(orgDataQueueSize);
        LOG.warn("[pms] DispatchQueueSize:{}", orgDataQueueSize);
    }

    /**
     * get instance of report buffer
     *
     * @return instance
     */
    public static ReportBuffer getInstance() {
        return instance;
    }

    public MonitorReportData takeData() throws InterruptedException {
        return orgDataQueue.take();
    }

    /**
     * batch get data from buffer queue
     *
     * @param num num of data need take
     * @return list of data
     * @throws InterruptedException Interrupted
     */
    public List<MonitorReportData> takeDataList(int num) throws InterruptedException {
        List<MonitorReportData> reportData = new ArrayList<>();
        // Takes at most num items and stops as soon as the queue is empty. Returns an empty list
        // for num <= 0 or an empty queue.
        while (num > 0 && !orgDataQueue.isEmpty()) {
            reportData.add(orgDataQueue.take());
            num--;
        }
        return reportData;
    }

    public static int getCurrentQueueSize() {
        return orgDataQueue.size();
    }

    /**
     * batch put data to buffer
     *
     * @param dataList data need put
     * @return sucess or not
     */
    public boolean offerAllData(List<MonitorReportData> dataList) {
        if (null == dataList || dataList.isEmpty()) {
            LOG.info("The dataList is empty.");
            return false;
        }

        // The lock makes the capacity check and addAll one step with respect to other producers
        // using this lock.
        queueLock.lock();
        try {
            // All or nothing: with 9,990 queued, a batch of 20 (total 10,010 > 10,000) is rejected
            // completely.
            if (dataList.size() + orgDataQueue.size() > orgDataQueueSize) {
                LOG.error("[pms] The server queue buffer exceed max size:{}, orgDataQueue={}",
                        dataList.size() + orgDataQueue.size(), orgDataQueue.size());
                LOG.warn("[pms] The following data should be lost:{}", dataList.size() > 1 ? dataList.get(0) :
                        dataList);
                // The caller's list is emptied when the batch is rejected.
                dataList.clear();
                dataList = null;
                return false;
            }
            orgDataQueue.addAll(dataList);
        } finally {
            queueLock.unlock();
        }
        return true;
    }

    /**
     * put single data to buffer queue
     *
     * @param data data need put
     * @return true is success
     */
    public boolean offerData(MonitorReportData data) {
        boolean offered;
        queueLock.lock();
        try {
            offered = orgDataQueue.offer(data);
        } finally {
            queueLock.unlock();
        }
        return offered;
    }
}
