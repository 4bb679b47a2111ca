/*
 * Wraps one cache that is shared across the process through static members and maps query codes to
 * PageIndex entries. It is limited to 200 entries, and Guava evicts entries as that size is
 * reached. isCached returns 1 or 0, and lookup errors are logged and reported as absent (0 or
 * null) rather than thrown. compressCsv adds entries, while first-call and progress requests read
 * them.
 */
package com.huawei.bigdata.UB;

import java.util.logging.Level;
import java.util.logging.Logger;

import jersey.repackaged.com.google.common.cache.Cache;
import jersey.repackaged.com.google.common.cache.CacheBuilder;

public class GuavaQueue {	

	public static Cache<Integer,PageIndex> globalCache = CacheBuilder.newBuilder()              
			.maximumSize(200)                 
			.build();

    public static void insertCache(Integer hashValue,PageIndex pi) {    	
    	globalCache.put(hashValue,pi );
    }
    
    public static int  isCached(Integer hashValue) {    	
    	int x = 0;
    	try {
    		PageIndex pi = null;
	    	// getIfPresent only looks up the entry and never creates one, so a missing code yields
	    	// null and x stays 0.
	    	pi =  globalCache.getIfPresent(hashValue);
	    	if(null != pi) {
	    		x =1;
	    	}
    	} catch (Exception e) {
			Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "isCached.Exception", e );		    		
			e.printStackTrace();
			return 0;
		}
    	return x;
    
    }
    
    public static PageIndex  getCache(Integer hashValue) {
    	try {
    	    return globalCache.getIfPresent(hashValue);
    	} catch (Exception e) {
			Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "getCache.Exception", e );
			e.printStackTrace();
		}
    	return null;    	
    }
    
    public static void remove(Integer hashValue) {
    	try {
    		globalCache.invalidate(hashValue);
    	}catch (Exception e) {
			Logger.getLogger( App.class.getName() ).log( Level.SEVERE, "GuavaQueue.remove", e );
			e.printStackTrace();
		}
    }
    
}
