/*
 * Runs as a background thread that evicts stale records from the stream cache. run first waits
 * thirty minutes. After that, each pass is aligned to 30 seconds past a minute boundary and calls
 * refresh, which removes any record whose "tp" timestamp is older than the configured period.
 * currentTime and lastRefreshTime are static fields shared by run and refresh, so records are
 * judged against the time read before the alignment sleep.
 */
package com.zennorex.cep.instream.cachedata;

import com.zennorex.cep.common.global.ClientPortStruct;

import java.util.Iterator;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class RefreshStreamCache extends Thread {
	private static AppLogger logger = AppLogger.getInstance(RefreshStreamCache.class);
	
	private static long currentTime = 0;
	private static long lastRefreshTime = 0;
	
	/**
	 * The expiry window is in minutes. It is reloaded from ClientPortStruct.getAgperiod at the
	 * start of every refresh, so a value from setExpireTime lasts only until the next pass.
	 */
	private static int expireTime = 0;
	
	public static void refresh() {
		logger.debug("Expired data refresh start.--{}", System.currentTimeMillis());
		expireTime = ClientPortStruct.getAgperiod();
		
		Map<String, StreamContext> streamContextMap = InputStreamCacheData.getStreamContextMap();
		// Reached only when refresh runs before run has set lastRefreshTime. It rounds currentTime
		// down to a whole minute, e.g. 125,000 becomes 120,000.
		if (0 == lastRefreshTime) {
			lastRefreshTime = currentTime - currentTime % (60 * 1000L);
		}
		for (Map.Entry<String, StreamContext> streamMap : streamContextMap.entrySet()) {
			StreamContext context =streamMap.getValue();
			logger.info("Before refresh, stream/size:{}/{}", streamMap.getKey(), context.getStreamContextValueMap().size());
			Iterator<Map.Entry<String, Map<String, Object>>> contextIt = context.getStreamContextValueMap().entrySet().iterator();
			while (contextIt.hasNext()) {
				boolean isRemove = false;
				Map.Entry<String, Map<String, Object>> entry = contextIt.next();
				Map<String, Object> metricMap = entry.getValue();
				for(Map.Entry<String, Object> value : metricMap.entrySet()) {
					
					if(!"tp".equalsIgnoreCase(value.getKey())) {
						continue;
					}
					
					// "tp" must be an epoch-millisecond number. A record with a non-numeric value
					// is logged and kept, and the refresh pass continues with the next record.
					long tpOfMetric;
					try {
						tpOfMetric = Long.parseLong(value.getValue().toString());
					} catch (NumberFormatException e) {
						logger.info("Record with non-numeric tp skipped :{}", entry.getKey());
						break;
					}
					
					// The cutoff is expireTime minutes in milliseconds. With expireTime 5, a
					// record is dropped once currentTime exceeds its tp by more than 300,000.
					// Records without a tp key are kept.
					if (currentTime - tpOfMetric > (Long.valueOf(expireTime) * Long.valueOf(60 * 1000))) {
						isRemove = true;
						break;
					}
				}
				
				//if expired data exists
				if (isRemove) {
					logger.info("Expired data will remove :{}", entry);
					// Removing through the entry-set iterator deletes from the concurrent map
					// while the loop goes on.
					contextIt.remove();
				}
				
			}
			logger.info("After refresh, stream/size:{}/{}", streamMap.getKey(), context.getStreamContextValueMap().size());
		}
		logger.info("Expired data refresh end.--{}", System.currentTimeMillis());
	}
	
	private boolean isRefresh() {
		// refresh is needed when more than thirty minutes have passed since the last refresh
		
		long timeRange = currentTime - lastRefreshTime ;
		
		//lastRefreshTime==0 means the first run, which only waits
		if (0 != lastRefreshTime && timeRange > (30*60*1000)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void run(){
		while (true) {
			currentTime = System.currentTimeMillis();
			if (!isRefresh()) {
				logger.info("currentTime/lastRefresh:{}/{}", currentTime, lastRefreshTime);
				long sleepTime = 0;
				// On the first pass the start time is recorded and the thread sleeps a full thirty
				// minutes. Later early wake-ups sleep only the rest of the thirty minutes.
				if (0 == lastRefreshTime) {
					sleepTime = (30 * 60 * 1000);
					lastRefreshTime = currentTime;
				} else {
					sleepTime = (30 * 60 * 1000) - (currentTime - lastRefreshTime);
				}
				
				
			    try {
			    	logger.info("no need to refresh, thread sleeping.....{}", sleepTime);
			    	Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					logger.error("RefreshStreamCache::run() ", e);
					Thread.currentThread().interrupt();
					return;
				}
			    continue;
			}
			
			// Sleeps to 30 seconds past the next minute. At currentTime % 60,000 = 12,000 the
			// sleep is 60,000 - 12,000 + 30,000 = 78,000 ms.
			long sleepTime = (60*1000) - (currentTime % (60 * 1000)) + (30 * 1000) ;
			try {
				Thread.sleep(sleepTime);
				// The pre-sleep time is recorded, so the next thirty-minute gap is measured from
				// before the alignment sleep.
				lastRefreshTime = currentTime;
				refresh();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				logger.error("RefreshStreamCache::run() ", e);
			}
			
		}
		
	}

	public static int getExpireTime() {
		return expireTime;
	}

	public static void setExpireTime(int expireTime) {
		RefreshStreamCache.expireTime = expireTime;
	}

}
