/*
 * Request bean for creating services on hosts of one cluster: cluster id, ApiHostModel hosts, pack
 * names, ApiServiceModel services and a retry flag.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiServiceHostCreateRequest {
    private String clusterId;
    private List<ApiHostModel> hosts;
    private List<String> packs;
    /**
     * Defaults to false when the JSON omits it.
     */
    private boolean retry = false;
    private List<ApiServiceModel> services;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * The list getters return the stored references directly, or null when the field was never
     * set.
     */
    public List<ApiHostModel> getHosts() {
        return hosts;
    }

    public void setHosts(List<ApiHostModel> hosts) {
        this.hosts = hosts;
    }

    public List<String> getPacks() {
        return packs;
    }

    public void setPacks(List<String> packs) {
        this.packs = packs;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public List<ApiServiceModel> getServices() {
        return services;
    }

    public void setServices(List<ApiServiceModel> services) {
        this.services = services;
    }
}
