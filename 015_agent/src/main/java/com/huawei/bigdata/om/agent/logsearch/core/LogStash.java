/*
 * Collects matched log lines from search tasks in a bounded queue and sends them to the controller
 * over RPC from one background thread. Producers call feedback to enqueue lines, and startWork
 * submits a LogConsumer. Every two seconds the consumer drains the queue, wraps the lines in a
 * LogSearchResult and sends it. It stops when the timeout elapses or when the controller reports
 * completion. It also stops when the finish flag is set or every bound future is done; only in
 * that last case does it send a final empty result marked completed.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogicLine;
import com.huawei.bigdata.om.agent.logsearch.model.PhysicalLine;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogStash implements ILogSearchListener {
    private static final Logger LOG = LoggerFactory.getLogger(LogStash.class);
    private static final int MAX_SINGLE_LINE_CHARACTER = 1000;
    private String requestId;
    private static final int DEFAULT_MAX_QUEUE_SIZE = 1000;
    private ExecutorService executorService = null;
    private static final long DEFAULT_SEARCH_TIMEOUT_MILLISECONDS = 120000;
    private LinkedBlockingQueue<LogicLine> stash;
    private List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
    private NodeID nodeId;
    private int maxQueueLogNum;
    private long timeout;

    /**
     * Volatile so that a flag set from another thread is seen by the consumer loop's next check.
     */
    private volatile boolean finishFlag = false;

    private ControllerClient rpcClient;

    public LogStash(String requestId, ControllerClient rpcClient, NodeID nodeId, long timeout, int maxQueueLogNum) {
        this.requestId = requestId;
        this.rpcClient = rpcClient;
        this.nodeId = nodeId;
        // Non-positive arguments fall back to defaults, e.g. timeout 0 becomes 120000 ms and
        // maxQueueLogNum -1 becomes 1000.
        this.timeout = timeout > 0 ? timeout : DEFAULT_SEARCH_TIMEOUT_MILLISECONDS;
        this.maxQueueLogNum = maxQueueLogNum > 0 ? maxQueueLogNum : DEFAULT_MAX_QUEUE_SIZE;;
        this.executorService = Executors.newSingleThreadExecutor();
        // Capacity equals maxQueueLogNum, the same limit used for drainTo, so one drain can take
        // everything queued at that moment.
        this.stash = new LinkedBlockingQueue<LogicLine>(this.maxQueueLogNum);
    }

    public void setFinishFlag(boolean finishFlag) {
        this.finishFlag = finishFlag;
    }

    public boolean getFinishFlag() {
        return this.finishFlag;
    }

    public int getMaxQueueLogNum() {
        return this.maxQueueLogNum;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void startWork() {
        this.executorService.submit(new LogConsumer());
    }

    /**
     * isAllTaskDone treats an empty list as all done, so a consumer running before any future is
     * bound ends after its first pass.
     */
    public void bindFuture(Future<Boolean> future) {
        this.futures.add(future);
    }

    /**
     * Clearing drops any lines not yet sent; shutdown lets the running consumer return normally
     * but rejects later submissions.
     */
    private void destory() {
        this.stash.clear();
        this.executorService.shutdown();
    }

    private boolean isAllTaskDone() {
        int count = 0;
        for (Future<Boolean> future : this.futures) {
            if (future.isDone()) {
                count++;
            }
        }
        // An empty futures list gives 0 == 0, i.e. true.
        return count == this.futures.size();
    }

    class LogConsumer implements Runnable {
        /**
         * Taken when the consumer is built in startWork, so the timeout bounds the consumer's
         * whole life and is not reset by successful sends.
         */
        private long startTime = System.currentTimeMillis();

        private LogConsumer() {
        }

        @Override
        public void run() {
            while (true) {
                long currentTime = System.currentTimeMillis();
                // On timeout the consumer exits without sending a final completed result.
                if (currentTime - startTime > LogStash.this.timeout) {
                    destory();
                    LOG.info("No query results were collected within {} milliseconds" +
                                ", destory consumer thread and exit.", LogStash.this.timeout);
                    return;
                }
                List<LogicLine> lines = new ArrayList<LogicLine>();
                stash.drainTo(lines, maxQueueLogNum);
                LOG.info("Fetch {} log result.", lines.size());
                if (!lines.isEmpty()) {
                    // True only when the controller's response reports completed; the consumer
                    // then stops without the final empty result. On false, from an incomplete
                    // response or an exception, the drained batch is not re-queued and the loop
                    // continues.
                    if(sendLogs(wrapResult(lines))) {
                        destory();
                        LOG.info("Search {} completed, destory consumer thread", requestId);
                        return;
                    }
                }

                // Checked after the drain, so lines already queued in this pass are sent before
                // the loop ends.
                if (getFinishFlag() || isAllTaskDone()) {
                    break;
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(2000L);
                } catch (InterruptedException e) {
                    LOG.error("Thread interrupted...");
                }
            }

            LogSearchResult result = new LogSearchResult();
            // no lines: an empty list (the controller counts the items of every result)
            result.setItems(new ArrayList<LogSearchResultItem>());
            result.setCompleted(true);
            result.setNodeId(nodeId);
            result.setRequestId(requestId);
            sendLogs(result);
            destory();
            LOG.info("Search task {} is done.", requestId);
        }

        private LogSearchResult wrapResult(List<LogicLine> lines) {
            LogSearchResult result = new LogSearchResult();
            result.setRequestId(requestId);
            result.setNodeId(nodeId);
            result.setCompleted(false);
            for (LogicLine logicLine : lines) {
                PhysicalLine headLine = logicLine.getHeadLine();

                LogSearchResultItem resultItem = new LogSearchResultItem();
                resultItem.setTimestamp(headLine.getTimestamp());
                resultItem.setFilePath(headLine.getLogFile());
                resultItem.setLogLevel(headLine.getLogLevel());
                resultItem.setLineNumber(headLine.getLineNumber());
                // Without the UNICODE_CHARACTER_CLASS flag, \p{Print} is printable US-ASCII, so
                // tabs, line breaks and all non-ASCII characters are removed from the content.
                resultItem.setContent(logicLine.getWholeLineString().
                        replaceAll("[^\\p{Print}]", ""));

                result.addToItems(resultItem);
            }
            return result;
        }

        private boolean sendLogs(LogSearchResult result) {
            try {
                LogTransportResponse response = rpcClient.logTransport(result);
                if (!response.isCompleted()) {
                    return false;
                }
            } catch (Exception e) {
                LOG.error("An exception occurred while sending log search result to controller.",e);
                return false;
            }
            return true;
        }
    }

    @Override
    public void feedback(String requestId, LogicLine logicLine) {
        // Serialises producers on this instance; the queue itself is already thread-safe.
        synchronized (this) {
            // offer does not block; when the queue is full the line is dropped and only a log
            // entry records it.
            if (!this.stash.offer(logicLine)) {
                LOG.info("Log stash is full.");
            }
        }
    }

}
