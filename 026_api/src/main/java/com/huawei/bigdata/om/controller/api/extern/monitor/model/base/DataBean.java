package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of one chart data point: its display name, the number of hosts it counts with their names,
 * and the conditions that select those hosts.
 */
public class DataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;

    private int value;

    private List<String> hosts = new ArrayList<>();

    private List<Condition> hostsCondition = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Counts one more host.
     */
    public void addValue() {
        value++;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public void addHosts(String hostName) {
        hosts.add(hostName);
    }

    public List<Condition> getHostsCondition() {
        return hostsCondition;
    }
}
