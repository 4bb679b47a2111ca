/*
 * Caches values with an absolute expiry instant in epoch milliseconds and drops an entry lazily
 * when get finds it past due.
 */
package com.huawei.bigdata.om.controller.util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 过期时间的MAP
 */
public class ExpiryTimeMap<K, V> {


    private Map<K, Pair<Long, V>> data =  new ConcurrentHashMap<>();


    public void put(K key, V value,long expiryTime){
        data.put(key, ImmutablePair.of(expiryTime, value));
    }


    public V get(K key){
        Pair<Long, V> value = data.get(key);
        if(value == null){
            return null;
        }
        if( value.getLeft() < System.currentTimeMillis()){
            // The two-argument remove deletes only this exact pair, so a value put again
            // concurrently under the same key survives.
            data.remove(key, value);
            return null;
        }
        return value.getRight();
    }


    /**
     * Includes expired keys that get has not yet removed.
     */
    public Set<K> keySet(){
        return data.keySet();
    }

}
