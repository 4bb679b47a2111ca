/*
 * Holds one static bounded queue of metric maps that all callers share. Producers add single maps
 * or whole batches, and a consumer drains up to 20000 maps per call. Offers never block: they
 * return false for empty input or when the queue lacks room.
 */
package com.zennorex.cep.instream.orgdata;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.wcc.framework.log.AppLogger;

public final class InputStreamOrgData {

  private static AppLogger logger = AppLogger.getInstance(InputStreamOrgData.class);

  /**
   * Static and created at class load, so the static accessors below reach it without getInstance.
   */
  private static BlockingQueue<Map<String, String>> orgDataQueue = new ArrayBlockingQueue<>(1000000);

  private static InputStreamOrgData instance = null;

  private InputStreamOrgData() {
  }

  public static synchronized InputStreamOrgData getInstance() {
    if (null == instance) {
      instance = new InputStreamOrgData();
    }

    return instance;
  }

  /**
   * Offers each map on its own, so acceptance can be partial. For example, if 1 of 5 maps is
   * queued and 4 are rejected, the method still returns true.
   */
  public boolean offerAllData(List<Map<String, String>> inputDataList) {
    if (null == inputDataList || inputDataList.isEmpty()) {
      logger.error("parameter inputDataList is empty.");
      return false;
    }

    int offerCount = 0;
    for (Map<String, String> data : inputDataList) {
      boolean hasData = offerData(data);
      if (!hasData) {
        continue;
      }
      offerCount++;
    }

    if (0 == offerCount) {
      logger.warn("no data offered from queue.");
      return false;
    }

    return true;
  }

  public boolean offerData(Map<String, String> metricMap) {
    if (null == metricMap || metricMap.isEmpty()) {
      logger.warn("offerData:: parameter 'metricMap' is empty.");
      return false;
    }
    try {
      // offer returns false at once when the queue is full. Locking on the queue makes this wait
      // while a batch's capacity check and addAll run together.
      synchronized (orgDataQueue) {
        return orgDataQueue.offer(metricMap);
      }
    } catch (Exception e) {
      logger.error("offerData:: offer failed", e);
    }
    return false;
  }

  public boolean offerBatchData(List<Map<String, String>> metricMap) {
    if (null == metricMap || metricMap.isEmpty()) {
      logger.warn("offerData:: parameter 'metricMap' is empty.");
      return false;
    }
    try {
      // The batch is queued whole or not at all; false is returned when the queue lacks room for it.
      synchronized (orgDataQueue) {
        if (orgDataQueue.remainingCapacity() < metricMap.size()) {
          logger.warn("offerData:: not enough room in queue for batch.");
          return false;
        }
        // The remaining capacity was checked under the same lock, so addAll does not hit a full
        // queue. For example, with 10 slots left, a batch of 12 returned false earlier and queued
        // nothing.
        return orgDataQueue.addAll(metricMap);
      }
    } catch (Exception e) {
      logger.error("offerData:: offer failed: ", e);
    }
    return false;
  }

  public List<Map<String, String>> takeData() {
    try {
      List<Map<String, String>> data = new LinkedList<Map<String, String>>();
      // Removes at most 20000 maps without waiting. It returns an empty list when the queue is
      // empty, and it does not take the orgDataQueue lock.
      orgDataQueue.drainTo(data, 20000);
      return data;
    } catch (Exception e) {
      logger.error("InputStreamOrgData::takeData error:", e);
    }
    return Collections.emptyList();
  }

  public static int getCurrentQueueSize() {
    return orgDataQueue.size();
  }

  public static BlockingQueue<Map<String, String>> getData() {
    return orgDataQueue;
  }

}
