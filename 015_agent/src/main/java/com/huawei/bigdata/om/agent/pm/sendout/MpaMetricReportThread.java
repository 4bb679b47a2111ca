/*
 * Drains PMData records for one monitoring cycle from a shared blocking queue and posts them in
 * batches to an HTTP endpoint, timing each stage. The run loop repeats until stop() sets the
 * volatile flag. Each pass takes up to maxBatchSendNum items, hands them to reportMetric, and then
 * sleeps for whatever is left of checkInterval. reportMetric turns the batch into JSON, wraps it
 * in a form post, and records latency on the success or failure timer according to the response.
 * Other threads fill the queue; this class only consumes it.
 */
package com.huawei.bigdata.om.agent.pm.sendout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.common.utils.metrics.DefaultLatencyReporter;
import com.huawei.bigdata.om.common.utils.metrics.LatencyMetric;
import com.huawei.bigdata.om.common.utils.metrics.LatencyMetric.Context;
import com.huawei.bigdata.om.common.utils.metrics.MetricRegistry;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads datas from the queue and send to mpa
 */
public class MpaMetricReportThread implements Runnable {
  private static final Logger logger = LoggerFactory.getLogger(MpaMetricReportThread.class);
  
  // The cycle time
  private int cycTime = 300;
  
  /**
   * Reused for every batch; reportMetric serialises the whole list into one JSON array string.
   */
  private ObjectMapper transferTool = new ObjectMapper();
  
  private CloseableHttpClient httpClient;
  
  private String url;
  
  private BlockingQueue<PMData> queue;
  
  // Max send record number of each batch
  private int maxBatchSendNum = 10000;
  
  // Interval of sending datas to server
  private long checkInterval = 3000;
  
  // Control of the stop
  private volatile boolean stop = false;
  
  // Latency tools
  private MetricRegistry latencyTool = new MetricRegistry(600, new DefaultLatencyReporter());
  
  // Latency to send http cost
  private LatencyMetric httpSendLatency;
  
  // Latency to transter to json cost
  private LatencyMetric jsonTransferLatency;
  
  // Latency successsfully send data
  private LatencyMetric sendSuccessLatency;
  
  // Latency when send data failed
  private LatencyMetric sendFailLatency;
  
  /**
   * constructor
   *
   * @param httpClient httpclient
   * @param url url to send
   * @param cycTime cycTime
   * @param queue queue
   * @param maxBatchSendNum maxBatchSendNum
   * @param checkInterval checkInterval
   */
  public MpaMetricReportThread(CloseableHttpClient httpClient, String url, int cycTime,
      BlockingQueue<PMData> queue, int maxBatchSendNum, int checkInterval) {
    this.httpClient = httpClient;
    this.url = url;
    
    this.cycTime = cycTime;
    this.queue = queue;
    this.maxBatchSendNum = maxBatchSendNum;
    this.checkInterval = checkInterval;
    
    // init
    this.httpSendLatency = latencyTool.registerTimer("mpa_pma_sender_http_" + cycTime);
    
    // Each timer name ends in the cycle, so cycle 300 gives names such as mpa_pma_sender_json_300,
    // and threads of different cycles stay apart.
    this.jsonTransferLatency = latencyTool.registerTimer("mpa_pma_sender_json_" + cycTime);
    
    this.sendSuccessLatency = latencyTool.registerTimer("mpa_pma_sender_success_" + cycTime);
    
    this.sendFailLatency = latencyTool.registerTimer("mpa_pma_sender_fail_" + cycTime);
  }
  
  /**
   * Only sets the flag; the loop sees it at its next check, so a batch being sent finishes first
   * and records still queued stay unsent.
   */
  public void stop() {
    logger.info("Stop {} MpaMetricReportThread", cycTime);
    stop = true;
  }
  
  @Override
  public void run() {
    latencyTool.start();
    while (!stop) {
      long beginTime = System.currentTimeMillis();
      // Drain of the data and send to server
      List<PMData> datas = new LinkedList<>();
      // Does not block: takes at most maxBatchSendNum records and returns at once, possibly with
      // none, so 25000 queued records with a limit of 10000 need three passes.
      queue.drainTo(datas, maxBatchSendNum);
      
      logger.debug("Get data {} from queue", datas.size());
      
      if (!datas.isEmpty()) {
        // Send data to mpa
        try {
          reportMetric(datas);
        } catch (Exception e) {
          // Any runtime failure in a batch is logged without its exception and the loop keeps
          // running; that batch is not retried.
          logger.error("Report metric {} Get error", cycTime);
        }
      }
      
      // To sleep to next cycle
      long sendUseTime = System.currentTimeMillis() - beginTime;
      // Sleeps only for the rest of the interval. With checkInterval 3000 and a send that took
      // 1200 ms, the thread sleeps 1800 ms; after a send of 3500 ms the next drain starts at once.
      // Skipping the sleep once stop is set lets the loop exit sooner.
      if (sendUseTime < checkInterval && !stop) {
        try {
          logger.debug("To sleep {}", checkInterval - sendUseTime);
          Thread.sleep(checkInterval - sendUseTime);
        } catch (InterruptedException e) {
          // An interrupt only cuts the current sleep short; the loop goes on unless stop has been
          // set.
          logger.warn("Get sleep InterruptedException break", e);
        }
      }
    }
    latencyTool.stop();
  }
  
  /**
   * To report the metric to server
   *
   * @param datas to reported
   */
  public void reportMetric(List<PMData> datas) {
    // Both outcome timers start here, so either one covers JSON conversion plus the HTTP call;
    // only the one that matches the outcome records.
    Context successSt = sendSuccessLatency.time();
    Context failSt = sendFailLatency.time();
    
    // Translate to json
    Context jsonLatencySt = jsonTransferLatency.time();
    String jsonObj = "";
    try {
      jsonObj = transferTool.writeValueAsString(datas);
    } catch (IOException e) {
      logger.error("Trans obj to jsonstr failed", e);
      // Returning here records no latency on any timer, and the batch is lost.
      return;
    }
    jsonLatencySt.recordLatency(datas.size());
    
    // Send http
    Context httpLatency = httpSendLatency.time();
    HttpPost post = new HttpPost(url);
    
    // Construct request
    List<NameValuePair> urlParameters = new LinkedList<>();
    // The whole JSON array travels as one UTF-8 form field named datas.
    urlParameters.add(new BasicNameValuePair("datas", jsonObj));
    post.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));
    
    // Add header
    post.setHeader("Accept", "application/json");
    post.setHeader("Content-type", "application/x-www-form-urlencoded");
    logger.debug("Send data {} to {} ", datas, url);
    // Get data
    try (CloseableHttpResponse response = httpClient.execute(post)) {
      int rc = response.getStatusLine().getStatusCode();
      
      HttpEntity entity = response.getEntity();
      if (rc >= 200 && rc < 300) {
        successSt.recordLatency(datas.size());
        logger.debug("Send data {} to {} success {}", datas.size(), url, rc);
        // Consuming the body lets the pooled connection be released for reuse by later posts.
        EntityUtils.consumeQuietly(entity);
      } else {
        String responseStr = "";
        if (entity != null) {
          // Reading the error body can itself throw IOException, which falls to the catch below
          // and counts as a failure.
          responseStr = EntityUtils.toString(entity);
        }
        logger.error("Send data {} to {} failed for {} {}", datas.size(), url, rc, responseStr);
        failSt.recordLatency(datas.size());
      }
    } catch (IOException e) {
      logger.error("Send data {} to {} failed", datas.size(), url, e);
      failSt.recordLatency(datas.size());
    }
    // Recorded after success, an error status or an IOException alike, so this timer measures
    // every attempted post.
    httpLatency.recordLatency(datas.size());
  }
}
