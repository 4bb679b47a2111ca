/*
 * Carries the parameters of a request to change alarm thresholds for a metric: server type, metric
 * and service names, a source, a map of threshold entries and a compare type.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModifyAlarmThresholdRequest implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    private String serverType = null;
    
    private String metricName = null;
    
    private String serviceName = null;
    
    private String source = null;
    
    /**
     * Starts as an empty map, so getThrMap returns non-null unless setThrMap is given null. The
     * getter hands out this same map, so changes made through it alter the request.
     */
    private Map<String, String> thrMap = new HashMap<String, String>();
    
    /**
     * Stays 0 until setCompareType is called.
     */
    private int compareType = 0;
    
    public String getServerType()
    {
        return serverType;
    }
    
    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }
    
    public String getMetricName()
    {
        return metricName;
    }

    public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    public Map<String, String> getThrMap()
    {
        return thrMap;
    }
    
    public void setThrMap(Map<String, String> thrMap)
    {
        this.thrMap = thrMap;
    }
    
    public int getCompareType()
    {
        return compareType;
    }
    
    public void setCompareType(int compareType)
    {
        this.compareType = compareType;
    }
    
}
