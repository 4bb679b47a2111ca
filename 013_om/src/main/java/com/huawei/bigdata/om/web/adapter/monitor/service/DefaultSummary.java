/*
 * Base summary that holds the shared keyProperties collection subclasses fill. getSummary calls
 * initSummary, which here only clears the collection, and returns that same collection. Each call
 * therefore rebuilds it in place, and a collection returned earlier changes with it.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultSummary implements Summary
{

    protected Client controllerClient;

    protected Collection<KeyProperty> keyProperties = new ArrayList<KeyProperty>();

    protected AdapterMonitorUtil adapterMonitorUtil;

    public DefaultSummary(Client controllerClient, AdapterMonitorUtil adapterMonitorUtil)
    {
        this.controllerClient = controllerClient;
        this.adapterMonitorUtil = adapterMonitorUtil;
    }

    @Override
    public Collection<KeyProperty> getSummary()
    {
        initSummary();
        return keyProperties;
    }

    @Override
    public void initSummary()
    {
        keyProperties.clear();
    }

}
