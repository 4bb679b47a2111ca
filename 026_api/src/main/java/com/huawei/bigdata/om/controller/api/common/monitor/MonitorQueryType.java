/*
 * Maps each query scope to a text code and resolves a code back to its constant, falling back to
 * QUERY_DEFAULT.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

public enum MonitorQueryType {
    QUERY_DASHBOARD("DASHBOARD"),
    QUERY_CLUSTER("CLUSTER"),
    QUERY_SERVICE("SERVICE"),
    QUERY_INSTANCE("ROLEINSTANCE"),
    QUERY_HOST("HOST"),
    HOST_RESOURCE_REPORT("HOST_RESOURCE_REPORT"),
    HOST_CLUSTER_REPORT("HOST_CLUSTER_REPORT"),
    QUERY_REPORT("REPORT"),
    QUERY_STATIC_POOL("STATIC_SERVICE_POOL"),
    QUERY_TENANT("TENANT"),
    QUERY_DEFAULT("default");

    /**
     * Mutable through setType, and since each constant is a single shared instance, a change
     * affects every later lookup in the process.
     */
    private String type;

    private MonitorQueryType(String type)
    {
        this.type = type;
    }

    /**
     * Uses a linear, case-sensitive match: "HOST" gives QUERY_HOST, while "host", null or an
     * unknown code gives QUERY_DEFAULT.
     */
    public static MonitorQueryType getMonitorQueryType(String type)
    {
        for (MonitorQueryType queryType : MonitorQueryType.values())
        {
            if (queryType.getType().equals(type))
            {
                return queryType;
            }
        }
        return MonitorQueryType.QUERY_DEFAULT;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
