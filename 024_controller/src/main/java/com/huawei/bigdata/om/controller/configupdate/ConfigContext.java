package com.huawei.bigdata.om.controller.configupdate;

import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the configuration resolvers of one cluster share: the holder at the root of its
 * configurations, the names of its roles, services and configurations, and its topology
 * (service name to role name to role), rebuilt before each resolution.
 */
public class ConfigContext {

    private AbstractConfigurationsHolder configHandlerRoot;

    private List<String> roleNames = new ArrayList<>();

    private Map<String, Map<String, List<String>>> services = new HashMap<>();

    private List<String> allConfigurationNames = new ArrayList<>();

    private final Map<String, Map<String, ManagedRole>> topology = new ConcurrentHashMap<>();

    public AbstractConfigurationsHolder getConfigHandlerRoot() {
        return configHandlerRoot;
    }

    public void setConfigHandlerRoot(AbstractConfigurationsHolder configHandlerRoot) {
        this.configHandlerRoot = configHandlerRoot;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public Map<String, Map<String, List<String>>> getServices() {
        return services;
    }

    public void setServices(Map<String, Map<String, List<String>>> services) {
        this.services = services;
    }

    public List<String> getAllConfigurationNames() {
        return allConfigurationNames;
    }

    public void setAllConfigurationNames(List<String> allConfigurationNames) {
        this.allConfigurationNames = allConfigurationNames;
    }

    public Map<String, Map<String, ManagedRole>> getTopology() {
        return topology;
    }
}
