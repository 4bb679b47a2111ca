package com.huawei.bigdata.om.acs.security.acs.cache;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private static final int AD_DEFAULT_CAPACITY = 256;

    private Map<String, Map<String, String>> adUserCacheMap = new java.util.HashMap();

    public AdCache() {
        AdCache context = new AdCache(AD_DEFAULT_CAPACITY);
    }

    /**
     * Constructor
     *
     * @param size - the size of cache
     */
    public AdCache(int size) {
        initAdCache(size);
    }

    /**
     * getAdUserCacheMap.
     *
     * @return cache map
     */
    public Map<String, Map<String, String>> getAdUserCacheMap() {
        return adUserCacheMap;
    }

    /**
     * setAdUserCacheMap.
     *
     * @param map cache map
     */
    public void setAdUserCacheMap(Map<String, Map<String, String>> map) {
        this.adUserCacheMap = map;
    }

    /**
     * initAdCache. A non-positive capacity falls back to the default.
     *
     * @param initSize - capacity of ad cache
     * @return the new cache map
     */
    public Map<String, Map<String, String>> initAdCache(int initSize) {
        // A non-positive size falls back to the default, so 0 or -5 gives an initial capacity of
        // 256. Any previous map is discarded.
        int size = initSize <= 0 ? AD_DEFAULT_CAPACITY : initSize;
        adUserCacheMap = new java.util.HashMap(size);
        return adUserCacheMap;
    }

    /**
     * clearAdCache.
     *
     * @return always true
     */
    public boolean clearAdCache() {
        if (adUserCacheMap == null || adUserCacheMap.isEmpty()) {
            return true;
        }
        // A fresh map is swapped in instead of clearing in place, so a map obtained earlier from
        // getAdUserCacheMap keeps its entries. A null map stays null and still returns true.
        adUserCacheMap = new java.util.HashMap();
        return true;
    }

    /**
     * getAdUser.
     *
     * @param userName ad user name
     * @return Map<String, String> ad user info
     */
    public Map<String, String> getAdUser(String userName) {
        // A blank name, an unknown user or an empty entry each yield a new empty map. Otherwise
        // the cached map itself is returned, so changes to it reach the cache.
        Map<String, String> resultAdUserMap = new HashMap<String, String>();

        if (userName == null || userName.isEmpty()) {
            return resultAdUserMap;
        }
        if (userName == null || userName.isEmpty() || getAdUserCacheMap().get(userName) == null
                || getAdUserCacheMap().get(userName).isEmpty()) {
            return resultAdUserMap;
        }
        return getAdUserCacheMap().get(userName);
    }
}
