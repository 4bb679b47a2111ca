/*
 * Holds one stream's cached records: the stream name and a concurrent map from primary key to that
 * record's metric name/value map. The constructor creates the map empty.
 */
package com.zennorex.cep.instream.cachedata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamContext {
	private String streamName;
	
	//Map<PRIMARY_KEY, Map<METRIC, VALUE>>
	private Map<String, Map<String, Object>> streamContextValueMap;
	
	public StreamContext() {
		streamContextValueMap = new ConcurrentHashMap<String, Map<String, Object>>();
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String sName) {
		this.streamName = sName;
	}

	public Map<String, Map<String, Object>> getStreamContextValueMap() {
		return streamContextValueMap;
	}

	public void setStreamContextValueMap(Map<String, Map<String, Object>> streamContextValueMap) {
		this.streamContextValueMap = streamContextValueMap;
	}
	
	/**
	 * Writes the name followed directly by the map's own text, with no separator.
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("");
		s.append(streamName).append(this.streamContextValueMap.toString());
		
		return s.toString();

	}
	
}
