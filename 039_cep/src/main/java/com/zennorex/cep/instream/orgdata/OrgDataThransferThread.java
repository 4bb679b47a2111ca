/*
 * Moves data from the shared raw queue into the stream cache on its own thread. Each pass drains a
 * batch, hands the maps one by one to InputStreamCacheData, and sleeps 50 ms when nothing was
 * drained.
 */
package com.zennorex.cep.instream.orgdata;

import com.zennorex.cep.instream.cachedata.InputStreamCacheData;

import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class OrgDataThransferThread extends Thread {
  private static AppLogger logger = AppLogger.getInstance(OrgDataThransferThread.class);
  private InputStreamOrgData instance = InputStreamOrgData.getInstance();

  @Override
  public void run() {
    // Runs until interrupted. Every other exception is logged and the
    // loop continues.
    while (true) {
      try {
        List<Map<String, String>> metricMap = instance.takeData();
        if (metricMap.size() == 0) {

          // Keeps the loop from spinning on an empty queue. An interrupt during this sleep ends
          // the thread through the InterruptedException handler.
          Thread.sleep(50);
          continue;
        }

        for (Map<String, String> item : metricMap) {
          InputStreamCacheData.addDataToStreamCache(item);
        }
      } catch (InterruptedException e) {
        // Restores the interrupt flag before returning, so the thread still shows as interrupted.
        Thread.currentThread().interrupt();
        return;
      } catch (Exception e) {
        logger.error("OrgDataThransfer error:", e);
      }
    }
  }
}
