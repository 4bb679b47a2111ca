package com.zennorex.cep.instream.cachedata;

import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.instream.init.RtaRuleConfigBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.log.AppLogger;

/**
 * Process-wide cache keyed by stream name. The stream context map and each context's inner map
 * are concurrent; the metric type map is a plain HashMap.
 */
public final class InputStreamCacheData {
	private static AppLogger logger = AppLogger.getInstance(InputStreamCacheData.class);
	private static Map<String, StreamContext> streamContextMap = new ConcurrentHashMap<String, StreamContext>();
	private static Map<String, String> metricTypeMap = new HashMap<String, String>();
	private InputStreamCacheData() {
		
	}
	
	/**
	 * <pre>
	 * 
	 * Add data to stream cache, using two maps::streamContextMap and metricTypeMap.
	 * 
	 * streamContextMap	----stream context map is a <streamName, StreamContext> pairs, each context holds <primaryKey, Map<key, value>> pairs,
	 * 									primaryKey is <value1#value2>.
	 * 	
	 * metricTypeMap----metric type map is a <streamName + metricName, type> pairs, this map will accelerate the transfer type speed.
	 * </pre>
	 * @param metricMap metric data {key1:value1, key2:value2}
	 */
	public static void addDataToStreamCache(Map<String, String> metricMap) {
		
		if (null == metricMap || metricMap.isEmpty()) {
			logger.error("The parameter metricMap is {}", metricMap);
			return;
		}
		
		// get primary key
		String primaryKey = getPrimaryKey(metricMap);
		// A record with no primary-key value is dropped without being cached.
		if (primaryKey.isEmpty()) {
			logger.warn("addDataToStreamCache:: primarykey is empty. metric:{}", metricMap.get("keyName"));
			return;
		}
		
		// get streamContext
		String stream = metricMap.get("stream");
		// The context map does not accept a null key, so records without a "stream" field are
		// dropped without being cached.
		if (null == stream) {
			logger.warn("addDataToStreamCache:: stream is null. metric:{}", metricMap.get("keyName"));
			return;
		}
		StreamContext context;
		synchronized (InputStreamCacheData.class) {
			context = streamContextMap.get(stream);
			if (null == context) {
				context = new StreamContext();
				context.setStreamName(stream);
				streamContextMap.put(stream, context);
			}
		}
		Map<String, Map<String, Object>> contextMap = context.getStreamContextValueMap();
		// use the configured metric type to transfer string type to object type.
		Map<String, Object> midMetricMap = transferMetricTypeByConf(metricMap);
		// Records that fail type conversion are dropped, but the stream context created above
		// remains, possibly empty.
		if (null == midMetricMap || midMetricMap.isEmpty()) {
			return;
		}
		//load the object map into cache map
		contextMap.put(primaryKey, midMetricMap);
	}
	
	/**
	 * <pre>
	 * Get primary key configuration from the rule config beans.
	 * </pre>
	 * 
	 * @param metricName
	 * @return primaryKey list name
	 */
	private static List<String> getPrimaryFromConfig(String metricName) {
		
		Collection<RtaRuleConfigBean> ruleBeans = GlobalPara.getRtaRuleConfigBeans().getRtaRuleConfigBean();
		if (null == ruleBeans || ruleBeans.isEmpty()) {
			return new ArrayList<String>();
		}
		for (RtaRuleConfigBean bean : ruleBeans) {
			// The first bean whose input metric name matches, ignoring case, wins. The stream name
			// is not compared here. A null metricName throws NullPointerException once any bean
			// exists.
			if (metricName.equalsIgnoreCase(bean.getInputMetricName())) {
				List<String> primaryKeyList = new ArrayList<String>();
				primaryKeyList.add(bean.getPrimaKeyBean().getKey1Name());
				primaryKeyList.add(bean.getPrimaKeyBean().getKey2Name());
				
				return primaryKeyList;
				
			}
		}
		return new ArrayList<String>();
		
	}
	
	/**
	 * Joins the values of the configured key1 and key2 with '#', skipping absent ones. For
	 * example, values "a" and "8080" give "a#8080". If only key1 is present, the result is "a". If
	 * neither is present, the result is "".
	 */
	public static String getPrimaryKey(Map<String, String> itermMap) {
		// first get appropriate configurable primary key name from config
		String metricName = itermMap.get("keyName");
		List<String> primaryKeyList = getPrimaryFromConfig(metricName);
		Iterator<String> primaryIt = primaryKeyList.iterator();
		
		// second append the value to primary key list
		StringBuilder primaryKey = new StringBuilder();
		
		String key;
		String value;
		while (primaryIt.hasNext()) {
			key = primaryIt.next();
			value = itermMap.get(key);
			if (null != value) {
				primaryKey.append("#").append(value);
			}
		}
		if (primaryKey.length() < 1) {
			logger.warn("primary key is null");
			return "";
		}
		// Strips the leading '#' added by the first append.
		return primaryKey.substring(1, primaryKey.length());
	}
	
	private static String getMetricTypeFromRtaConf(Map<String, String> itermMap) {
		
		String stream = itermMap.get("stream");
		String metricName = itermMap.get("keyName");
		
		// query from cache map: metric type
		String metricType = metricTypeMap.get(stream+metricName);
		
		// A miss that finds no matching bean caches nothing, so the config is scanned again on
		// every call for that metric.
		if (null == metricType) {
			// get metric type from rule config
			Collection<RtaRuleConfigBean> ruleBeans = GlobalPara.getRtaRuleConfigBeans().getRtaRuleConfigBean();
			for (RtaRuleConfigBean bean : ruleBeans) {
				String metricNameConf = bean.getInputMetricName();
				String streamNameConf = bean.getStreamName();
				if (metricName.equalsIgnoreCase(metricNameConf)
					&& null != stream && stream.equalsIgnoreCase(streamNameConf)) {
					metricType = bean.getInputType();
					// replenish metric type map
					metricTypeMap.put(stream+metricName, metricType);
					break;
				}
			}
		}
		
		return metricType;		
	}
	/**
	 * Copies every field and replaces keyName/keyValue with a single typed entry. For example,
	 * {stream:s, keyName:cpu, keyValue:"3.5"} with type double becomes {stream:s, cpu:3.5}. Other
	 * fields such as "tp" stay strings. Returns null on failure.
	 */
	public static Map<String, Object> transferMetricTypeByConf(Map<String, String> metricMap) {
		
		String typeInConfig = getMetricTypeFromRtaConf(metricMap);
		logger.debug("typeInConfig:{}", typeInConfig);

		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(metricMap);
		
		String keyName = metricMap.get("keyName");
		String metricValue = metricMap.get("keyValue");
		
		Object valueAfterTransfer = transferValueType(typeInConfig, metricValue);
		
		if(null == valueAfterTransfer) {
			logger.error("Failed to transferValueType, keyName={}, Value={}", keyName, metricValue);
			return null;
		}
		else{
			map.put(keyName, valueAfterTransfer);
			map.remove("keyName");
			map.remove("keyValue");
		}
		return map;

	}
	
	/**
	 * Type names match ignoring case. A null or unknown type returns null. A value that does not
	 * parse, such as "3.5" for int, is logged and returns null.
	 */
	private static Object transferValueType(String type, String value){
		try {
			if ("float".equalsIgnoreCase(type)) {
				return new Float(value);
			}
			else if ("double".equalsIgnoreCase(type)) {
				return new Double(value);
			}			
			else if ("int".equalsIgnoreCase(type)) {
				return Integer.valueOf(value);
			}
			else if ("long".equalsIgnoreCase(type)) {
				return Long.valueOf(value);
			} else {
				return null;
			}
		} catch (NumberFormatException e) {
			logger.error("NumberFormatException. e = {}", e);
		} catch (Exception e) {
			logger.error("Exception. e = {}", e);
		}

		return null;

	}

	
	/**
	 * Returns the live map itself, which refresh iterates and modifies.
	 */
	public static Map<String, StreamContext> getStreamContextMap() {
		return streamContextMap;
	}

	public static void setStreamContextMap(Map<String, StreamContext> streamContextMap) {
		InputStreamCacheData.streamContextMap = streamContextMap;
	}

	
}
