/*
 * Builds the monitoring summary for a Flink service. It adds one link entry to the entries
 * inherited from the parent summary. initSummary lets the parent fill its entries first and then
 * appends the link entry. buildServiceWebUI asks the controller client for the FlinkServer role
 * instances of the configured cluster and service. It turns each instance into a link titled with
 * its host and health status.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service Summary 信息构建类
 */
public class FlinkSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(FlinkSummary.class);
    private static final String TITLE_WEBUI = "Flink WebUI";
    private static final String NAME_UI = "FlinkServer";
    public FlinkSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public FlinkSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary(){
        super.initSummary();

        // Runs after super.initSummary() so the web UI entry lands after whatever the parent
        // already put into keyProperties.
        keyProperties.add(buildWebUI());
    }

    protected KeyProperty<List<LinkValue>> buildWebUI()
    {
        return buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_UI);
    }

    protected KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient,
                                                             String title, String serviceName, String roleName)
    {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title,title,
                KeyPropertyValueEnum.LINK);
        List<LinkValue> linkvalues = new ArrayList<LinkValue>();
        // One link is produced per returned instance, so an empty collection yields an entry
        // holding an empty list.
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        //判断角色是否获取正确
        if (rolesInstances == null)
        {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            // On a null result the entry is returned without setValue ever being called.
            return entry;
        }
        for (RoleInstance instance : rolesInstances)
        {
            LinkValue activeValue = new LinkValue();
            String healthStatus =instance.getHealthStatus().toString().toLowerCase();
            // An empty status is replaced because the substring(0, 1) call below would throw on an
            // empty string.
            if(healthStatus.length() < 1){
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The status is lowercased, then its first letter is uppercased: a status printing as
            // "GOOD" on host "node1" gives the title "FlinkServer(node1 Good)".
            activeValue.setTitle(new StringBuilder(roleName).append("(").append(instance.getNode().getHostName())
                    .append(" ").append(healthStatus.substring(0, 1).toUpperCase() + healthStatus.substring(1)).append(")").toString());
            // The address is passed through unchanged, including null if the instance has none.
            String webUIAddress = instance.getWebUIAddress();
            activeValue.setUrl(webUIAddress);
            linkvalues.add(activeValue);
        }
        entry.setValue(linkvalues);
        return entry;
    }

}
