/*
 * Buffers metrics per monitoring cycle and sends them to a configured HTTP server through one
 * MpaMetricReportThread per cycle. init reads the settings and builds a pooled HTTP client. It
 * must run and return true before sendMetrics, because the client, the address and the queue
 * settings come from fields it sets. sendMetrics creates a cycle's bounded queue and its sending
 * thread the first time that cycle appears, and after that only enqueues. destroy asks every
 * thread to stop and shuts the connection pool.
 */
package com.huawei.bigdata.om.agent.pm.sendout;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 发送监控信息到MPA
 *
 */
public class MpaMetricReporter implements IMetricReporter {
  private static final Logger logger = LoggerFactory.getLogger(MpaMetricReporter.class);
  
  private static final String QUEUE_SIZE = "om.nodeagent.metric.output.mpa.queueSize";
  
  private static final String MAX_BATCH_SEND_NUM = "om.nodeagent.metric.output.mpa.maxBatchSendNum";
  
  private static final String CHECK_INTERVAL = "om.nodeagent.metric.output.mpa.checkInterval";
  
  // 采集数据发送的mpa的地址
  private static final String SERVER_ADDRESS = "om.nodeagent.metric.output.mpa.address";
  
  // 最大连接数
  private static final String MAX_CONNECTION_NUM = "om.nodeagent.metric.output.mpa.maxConnectionNum";
  
  // 超时设置
  private static final String HTTP_TIMEOUT = "om.nodeagent.metric.output.mpa.timeout";
  
  private String serverAddress = "";
  
  private CloseableHttpClient client;
  
  private PoolingHttpClientConnectionManager connectionManager;
  
  // Capacity of each cycle's queue
  private int queueSize = 10000;
  
  // Max send record number of each batch
  private int maxBatchSendNum = 10000;
  
  // Interval of sending datas to server
  private int checkInterval = 1000;
  
  private Configuration conf;
  
  /**
   * Keyed by cycle time; each queue has exactly one reader thread, started together with it.
   */
  private ConcurrentHashMap<Integer, BlockingQueue<PMData>> metricQueues = new ConcurrentHashMap<>();
  
  private List<MpaMetricReportThread> reportThreads = new LinkedList<>();
  
  /**
   * constructor
   *
   * @param conf configuration file contents
   */
  public MpaMetricReporter(Configuration conf) {
    this.conf = conf;
  }
  
  @Override
  public boolean sendMetrics(ArrayList<PMData> pmDataList, int cycTime) {
    // Get the queue from cycTime
    BlockingQueue<PMData> pmDataQueue = metricQueues.computeIfAbsent(cycTime, key -> {
      // Runs once per new cycle. The thread's target is the server address with the cycle
      // appended, so cycle 300 posts to the address followed by "300".
      BlockingQueue<PMData> queue = new ArrayBlockingQueue<>(queueSize);
      MpaMetricReportThread task = new MpaMetricReportThread(client,
          serverAddress + cycTime, cycTime, queue, maxBatchSendNum, checkInterval);
      new Thread(task, "mpa_send_" + cycTime).start();
      reportThreads.add(task);
      return queue;
    });
    
    // Add the datas
    int dropped = 0;
    for (PMData pmData : pmDataList) {
      // offer never blocks: when the queue is full the record is dropped and counted, so a slow
      // server loses data instead of stalling the caller.
      if (!pmDataQueue.offer(pmData)) {
        dropped++;
      }
    }
    if (dropped > 0) {
      logger.warn("Queue of cycle {} is full, dropped {} data", cycTime, dropped);
    }
    logger.debug("Add data {} to queue", pmDataList.size() - dropped);
    // Returns true even if every record was dropped.
    return true;
  }
  
  @Override
  public boolean init() {
    logger.info("Begin to init MpaMetricReporter");
    
    queueSize = conf.getInt(QUEUE_SIZE, 10000);
    maxBatchSendNum = conf.getInt(MAX_BATCH_SEND_NUM, 10000);
    // The value is passed to each thread, which uses it as milliseconds for its sleep.
    checkInterval = conf.getInt(CHECK_INTERVAL, 3);
    
    // 服务器地址
    serverAddress = conf.getString(SERVER_ADDRESS);
    
    if (StringUtils.isEmpty(serverAddress)) {
      logger.error("Server address not config");
      // No client is built on this path, so init must succeed before sendMetrics is used.
      return false;
    }
    
    // The same number caps both the pool and each route, so posts to the one server may use every
    // connection.
    int maxConnectionNum = conf.getInt(MAX_CONNECTION_NUM, 200);
    int httpTimeout = conf.getInt(HTTP_TIMEOUT, 5);
    // Configured in seconds and turned into milliseconds: the default 5 gives 5000 ms for
    // connecting, for leasing a pooled connection and for waiting on the socket.
    httpTimeout = httpTimeout * 1000;
    
    RequestConfig config = RequestConfig.custom()
        .setConnectTimeout(httpTimeout)
        .setConnectionRequestTimeout(httpTimeout)
        .setSocketTimeout(httpTimeout).build();
    
    // 初始化连接池
    connectionManager = new PoolingHttpClientConnectionManager();
    // 设置连接池总数
    connectionManager.setMaxTotal(maxConnectionNum);
    // 设置路由连接数
    connectionManager.setDefaultMaxPerRoute(maxConnectionNum);
    client = HttpClientBuilder.create()
        .setDefaultRequestConfig(config)
        .setConnectionManager(connectionManager).build();
    
    logger.info("Init MpaMetricReporter success for {}", serverAddress);
    return true;
  }
  
  @Override
  public boolean destroy() {
    logger.info("Begin to destory MpaMetricReporter");
    
    for (MpaMetricReportThread task : reportThreads) {
      // stop only sets a flag and the threads are not joined. A post still running when the pool
      // shuts below may fail with IOException, and records left in the queues are not sent.
      task.stop();
    }
    
    if (connectionManager != null) {
      connectionManager.shutdown();
    }
    
    logger.info("Destory MpaMetricReporter end");
    return true;
  }
}
