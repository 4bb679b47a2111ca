/*
 * Mutable holder for one service-and-role scale-in strategy, filled by ParseScaleInConfig. It
 * carries the names, three variable maps split by key prefix, the expressions evaluated as
 * JavaScript, and the sort metric and mode. The getters return the live maps and the setters store
 * the given references, so later changes made by a caller stay visible.
 */
package com.huawei.bigdata.executor.service.scale;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScaleInConfig {
    /**
     * serviceName and roleName stay empty only when the parser fails to load the file, which gives
     * the map key "-".
     */
    private String serviceName = "";

    private String roleName = "";

    /**
     * variables about all instances metric
     */
    private Map<String, String> allInstancesVarMap = new HashMap<>();

    /**
     * variables about service
     */
    private Map<String, String> serviceVarMap = new HashMap<>();

    /**
     * variables about delete instance
     */
    private Map<String, String> deleteVarMap = new HashMap<>();

    /**
     * expressions
     */
    private Map<String, String> expressMap = new LinkedHashMap<>();

    /**
     * sort-by metric
     */
    private String sortMetric = "";

    /**
     * decent or ascent mode
     */
    private String optMode = "top";

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Map<String, String> getServiceVarMap() {
        return serviceVarMap;
    }

    public void setServiceVarMap(Map<String, String> serviceVarMap) {
        this.serviceVarMap = serviceVarMap;
    }

    public Map<String, String> getAllInstancesVarMap() {
        return allInstancesVarMap;
    }

    public void setAllInstancesVarMap(Map<String, String> allInstancesVarMap) {
        this.allInstancesVarMap = allInstancesVarMap;
    }

    public Map<String, String> getDeleteVarMap() {
        return deleteVarMap;
    }

    public void setDeleteVarMap(Map<String, String> deleteVarMap) {
        this.deleteVarMap = deleteVarMap;
    }

    public Map<String, String> getExpressMap() {
        return expressMap;
    }

    /**
     * Replaces the LinkedHashMap default. The parser passes a TreeMap, so iteration follows sorted
     * key order rather than insertion order.
     */
    public void setExpressMap(Map<String, String> expressMap) {
        this.expressMap = expressMap;
    }

    public String getSortMetric() {
        return sortMetric;
    }

    public void setSortMetric(String sortMetric) {
        this.sortMetric = sortMetric;
    }

    public String getOptMode() {
        return optMode;
    }

    /**
     * The "top" default survives only if this setter is never called. The parser always calls it,
     * so a missing optMode property leaves null here.
     */
    public void setOptMode(String optMode) {
        this.optMode = optMode;
    }
}
