/*
 * Holds the last health check command stored for each host name, each service name and each
 * cluster id, in three ConcurrentHashMaps. Callers can look a command up again by that key.
 */
package com.huawei.bigdata.om.controller.command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HealthCheckCommandCache
{
    private Map<String, HealthCheckServiceExcuteCommand> serviceCommandCache =
            new ConcurrentHashMap<String, HealthCheckServiceExcuteCommand>();
    
    private Map<String, HealthCheckSingleHostExcuteCommand> hostCommandCache =
            new ConcurrentHashMap<String, HealthCheckSingleHostExcuteCommand>();
    
    private Map<Integer, HealthCheckClusterCommand> clusterCommandCache =
            new ConcurrentHashMap<Integer, HealthCheckClusterCommand>();
    
    /**
     * A later command for the same key replaces the earlier one. A null key or command throws,
     * since ConcurrentHashMap takes no nulls.
     */
    public void addHostCommand(String hostName, HealthCheckSingleHostExcuteCommand command)
    {
        hostCommandCache.put(hostName, command);
    }
    
    public void addServiceCommand(String service, HealthCheckServiceExcuteCommand command)
    {
        serviceCommandCache.put(service, command);
    }
    
    public void addClusterCommand(int clusterId, HealthCheckClusterCommand command)
    {
        clusterCommandCache.put(clusterId, command);
    }
    
    /**
     * Returns null when nothing was stored under that key.
     */
    public HealthCheckSingleHostExcuteCommand getHostCommand(String hostName)
    {
        return hostCommandCache.get(hostName);
    }
    
    public HealthCheckServiceExcuteCommand getServiceCommand(String service)
    {
        return serviceCommandCache.get(service);
    }
    
    public HealthCheckClusterCommand getClusterCommand(int clusterId)
    {
        return clusterCommandCache.get(clusterId);
    }
}
