/*
 * A size-bounded map that drops its least recently accessed entry once it holds more than capacity
 * entries.
 */
package com.huawei.bigdata.executor.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Least recently used algorithm linked list
*/
public class LRULinkedHashMap<K,V> extends LinkedHashMap<K,V> {
    private static final Logger LOG = LoggerFactory.getLogger(LRULinkedHashMap.class.getName());
    /**
     * Maximum number of entries kept; read only by removeEldestEntry.
     */
    private int capacity;

    public LRULinkedHashMap(int capacity){
        // true turns on access order: get and put move an entry to the end, so the head is the
        // least recently used. With capacity 2: put a, put b, get a, put c evicts b.
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K,V> eldest){
        LOG.debug(String.format("Remove the least used entry: key=%s values=%s", eldest.getKey(), eldest.getValue()));
        // LinkedHashMap calls this after each insertion and removes the head when it returns true,
        // so a put never leaves more than capacity entries.
        return size() > capacity;
    }
}
