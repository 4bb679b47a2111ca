/*
 * Adds to the standard service summary a link entry listing every CDLService role instance of the
 * service, one link per instance. initSummary lets the parent clear and refill the shared
 * keyProperties collection first, then appends this entry last. buildWebUI fixes the title and
 * role, and buildCDLWebUI asks the controller client for the instances and turns each one into a
 * title and a URL.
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

public class CDLSummary extends DefaultServiceSummary
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CDLSummary.class);
    private static final String TITLE_NAME = "CDLService UI";

    private static final String ROLE_NAME = "CDLService";

    public CDLSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public CDLSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary()
    {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI()
    {
        return buildCDLWebUI(clusterId, controllerClient, TITLE_NAME, serviceName, ROLE_NAME);
    }

    private KeyProperty<List<LinkValue>> buildCDLWebUI(int clusterId, Client controllerClient, String title,
                                                       String serviceName, String roleName) {
        // The title serves as both key and display name, so lan does not translate this entry.
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title, KeyPropertyValueEnum.LINK);

        List<LinkValue> links = new ArrayList<LinkValue>();
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // With no instance collection, the entry is returned with no value set and the failure is
        // only logged. An empty collection instead yields an empty link list.
        if(rolesInstances == null){
            LOGGER.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return entry;
        }

        for (RoleInstance instance : rolesInstances)
        {
            LinkValue activeValue = new LinkValue();

            String healthStatus = instance.getHealthStatus().toString().toLowerCase();
            // Empty status text would make substring(0, 1) throw, so "Unknown" is used instead.
            // Its first letter is already upper case, so the label stays "Unknown".
            if (healthStatus.length() < 1) {
                LOGGER.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The status is lower-cased and then its first letter raised, so a status whose text
            // is GOOD on host node1 gives the title CDLService(node1 Good).
            activeValue.setTitle(
                    roleName + "(" + instance.getNode().getHostName() + " " + healthStatus.substring(0, 1)
                            .toUpperCase() + healthStatus.substring(1) + ")");
            String webUIAddress = instance.getWebUIAddress();
            activeValue.setUrl(webUIAddress);
            links.add(activeValue);
        }
        entry.setValue(links);
        return entry;
    }

}
