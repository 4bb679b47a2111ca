/*
 * Holds the keys, split sign and fixed values used to build PMS requests, a table from period enum
 * names to seconds, and a lookup from an object id to a resource type. The period table is filled
 * once in the static block when the class loads. It is a plain HashMap and stays writable by any
 * caller.
 */
package com.zennorex.cep.pmcclient;

import com.zennorex.cep.common.datatype.PeriodEnum;

import java.util.HashMap;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

/**
 *
 * 常量
 *
 */
public final class PmcConstances
{
    // PMC port
    public static final int PMC_PORT = 9527;

    // PMC IP
    public static final String PMC_IP = "127.0.0.1";

    // 3
    public static final int THREE = 3;
    
    // objectId
    public static final String OBJECT_ID = "objectId";

    // id
    public static final String ID = "id";
    
    // objectType
    public static final String OBJECT_TYPE = "objectType";

    // type
    public static final String TYPE = "type";

    // version
    public static final String VERSION = "version";

    // version info
    public static final String VERSION_INFO = "1.0";

    // period
    public static final String PERIOD = "period";
    
    // time
    public static final String TIME = "time";

    // serviceName
    public static final String SERVICE_NAME = "serviceName";

    // clusterId
    public static final String CLUSTER_ID = "clusterId";

    // 切割符
    public static final String SPLIT_SIGN = "#";

    // Period和秒的关系map
    public static final Map<String, String> PERIOD_MAP = new HashMap<String, String>();

    // hosts
    public static final String HOSTS = "hosts";
    
    // clusters
    public static final String CLUSTERS = "clusters";
    
    // sites
    public static final String SITES = "sites";

    // vms
    public static final String VMS = "vms";

    // Logger
    private static final AppLogger logger = AppLogger.getInstance(PmcConstances.class);

    private PmcConstances()
    {

    }
    
    /**
     * Keys are the enum's toString values, so lookups must use that same form; values are seconds
     * as strings, e.g. ONEHOUR gives "3600" (60 × 60).
     */
    static
    {
        PERIOD_MAP.put(PeriodEnum.ONEMINUTE.toString(), "60");
        PERIOD_MAP.put(PeriodEnum.FIVEMINUTES.toString(), "300");
        PERIOD_MAP.put(PeriodEnum.THIRTYMINUTES.toString(), "1800");
        PERIOD_MAP.put(PeriodEnum.ONEHOUR.toString(), "3600");
    }

    /**
     * Substrings are tested in a fixed order and the first match wins: an id containing both
     * "sites" and "hosts" yields hosts. Null or no match falls back to hosts, so the result is
     * never null.
     */
    public static String getTypeByID(String objectId)
    {
    	if(null == objectId)
    	{
            logger.warn("The objectId is null, so type is {}", HOSTS);
    		return HOSTS;
    	}
    	if(-1 != objectId.indexOf(HOSTS))
    	{
    		return HOSTS;
    	}
    	else if(-1 != objectId.indexOf(CLUSTERS))
    	{
    		return CLUSTERS;
    	}
    	else if(-1 != objectId.indexOf(SITES))
    	{
    		return SITES;
    	}
    	else if(-1 != objectId.indexOf(VMS))
    	{
    		return VMS;
    	}
        // Unmatched ids are logged at info, null ids at warn, before the hosts default.
        logger.info("Can not find objectId = {}, so type is {}", new Object[]{objectId, HOSTS});
    	return HOSTS;
    }
}
