package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Log Search Config
 * 
 */
public class LogSearchConfig {

    /**
     * the configs of all services
     */
    private Map<String, LogSearchServiceConfig> serviceConfigs = new HashMap<>();

    /**
     * Returns the live map, not a copy, and there is no setter, so service configs are added
     * through this map.
     */
    public Map<String, LogSearchServiceConfig> getServiceConfigs() {
        return serviceConfigs;
    }
    
    /**
     * get log categories by service name and role name.
     * 
     * @param serviceName        the name of service
     * @param roleName          the name of role
     * @return                  return log categories
     */
    public List<LogCategory> getLogCategories(String serviceName, String roleName) {
        List<LogCategory> logCategories = new ArrayList<>();
        LogSearchServiceConfig serviceConfig = serviceConfigs.get(serviceName);
        if ( serviceConfig == null) {
            return logCategories;
        }
        
        LogSearchRoleConfig roleConfig = serviceConfig.getRoleConfigs().get(roleName);
        if ( roleConfig == null) {
            return logCategories;
        }
        
        logCategories.addAll(roleConfig.getLogCategories().values());
        return logCategories;
    }
}
