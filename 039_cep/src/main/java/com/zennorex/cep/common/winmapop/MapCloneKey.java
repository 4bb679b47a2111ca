/*
 * Defines a HashMap of metric key to field map whose clone is filtered by age. getClone copies
 * both levels into new maps. Along the way it drops every metric whose tp field cannot be parsed
 * as a long, or is at least the aggregation period old in whole minutes.
 */
package com.zennorex.cep.common.winmapop;

import com.zennorex.cep.common.global.ClientPortStruct;
import com.zennorex.cep.common.global.ConstantDefine;
import com.zennorex.cep.core.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.wcc.framework.log.AppLogger;

/**
 * Holds the map type used to clone stream window data.
 * 
 *
 */
public class MapCloneKey {
    
    private static final AppLogger LOG = AppLogger.getInstance(MapCloneKey.class);

    /**
     * Map whose clone drops metrics with an invalid or expired tp.
     *
     */
    static class WebomWinCloneHashMapKey extends HashMap<String, Map<String, Object>> {
        private static final long serialVersionUID = 1L;
        /**
         * Metric keys to leave out of the current clone; reset at the start of each getClone call.
         */
        private Set<String> removeSet = new HashSet<String>();
        public WebomWinCloneHashMapKey() {
            super();
        }

        public WebomWinCloneHashMapKey(int initialCapacity) {
            super(initialCapacity);
        }

        
        
        /**
         * get map.
         * 
         * @return cloneMap - map
         */
        public Map<String, HashMap<String, Object>> getClone() {
            // Start from an empty set so keys dropped in an earlier clone are not dropped again.
            removeSet.clear();
            HashMap<String, HashMap<String, Object>> target = new HashMap<String, HashMap<String, Object>>();
            Iterator<Entry<String, Map<String, Object>>> iter = this.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, Map<String, Object>> entry = iter.next();
                HashMap<String, Object> targetValue = new HashMap<String, Object>();
                Iterator<Entry<String, Object>> iter2 = entry.getValue().entrySet().iterator();
                while (iter2.hasNext()) {
                    Map.Entry<String, Object> entry2 = iter2.next();
                    if (tpExpireProcess(entry, entry2)) {
                        // Only the two map levels are new; the field values are the same objects
                        // held by this map.
                        targetValue.put(entry2.getKey(), this.get(entry.getKey()).get(entry2.getKey()));
                    } else {
                        continue;
                    }

                }
                target.put(entry.getKey(), targetValue);
            }
            // Keys flagged during the copy are removed afterwards rather than skipped, since the
            // tp field may be met after other fields were already copied.
            if (removeSet.isEmpty()) {
                return target;
            }
            for (String obj : removeSet) {
                target.remove(obj);
            }
            return target;
        }

        /**
         * Returns false only when tp is not a number, so that field is not copied. In the expired
         * case the field is copied but the whole metric is flagged. Fields other than tp always
         * return true.
         */
        private boolean tpExpireProcess(Map.Entry<String, Map<String, Object>> entry, Map.Entry<String, Object> entry2) {
            if (entry2.getKey().equals(ConstantDefine.getTP())) {
                long currentTime = System.currentTimeMillis();
                long tpSelect = 0;
                // A missing tp counts as epoch zero, so the metric's age is huge and it is
                // flagged.
                if (this.get(entry.getKey()).get(entry2.getKey()) == null) {
                    tpSelect = 0;
                } else {
                    try {
                        tpSelect = Long.parseLong(String.valueOf(this.get(entry.getKey()).get(entry2.getKey())));
                    } catch (NumberFormatException e) {
                        removeSet.add(entry.getKey());
                        LOG.error("format tp NumberFormatException error! tp is not long! remove this msg! error=", e);
                        return false;
                    }
                }
                // Integer division rounds the age down to whole minutes; e.g. with agperiod 5, an
                // age of 4.9 minutes is kept and 5.0 minutes is dropped.
                if ((currentTime - tpSelect) / Util.getOneMinute() >= ClientPortStruct.getAgperiod()) {
                    LOG.warn("The metric [{}] was time out.", entry.getKey());
                    removeSet.add(entry.getKey());
                }
            }
            return true;
        };

    }

}
