/*
 * Adds a link property after the default service properties, listing every oozie role instance of
 * the service with its host, health and web UI address. buildOozieWebUI is protected and takes the
 * title, service and role as arguments, so it can build the same kind of list for another role.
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
 * DESC: Oozie
 */

public class OozieSummary extends DefaultServiceSummary {
    private static final Logger LOG = LoggerFactory.getLogger(OozieSummary.class);
    private static final String ROLE_OOZIE = "oozie";
    private static final String TITLE_WEBUI = "oozie WebUI";

    public OozieSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public OozieSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // Appended after super.initSummary(), so the WebUI entry comes after the default
        // properties.
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return buildOozieWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, ROLE_OOZIE);
    }

    protected KeyProperty<List<LinkValue>> buildOozieWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> oozieEntry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);
        List<LinkValue> oozieLinkvalues = new ArrayList<>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // A null instance collection returns the entry with no value set. An empty collection
        // instead yields an empty link list.
        if (rolesInstances == null) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return oozieEntry;
        }
        for (RoleInstance oozieInstance : rolesInstances) {
            LinkValue activeValue = new LinkValue();
            // The health text is lowercased here and its first letter is uppercased below, so a
            // status whose text is GOOD shows as Good. Empty text becomes Unknown.
            String healthStatus = oozieInstance.getHealthStatus().toString().toLowerCase();
            if (healthStatus.length() < 1) {
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The title takes the form role(host Status), for example oozie(node1 Good).
            activeValue.setTitle(new StringBuilder(roleName).append("(").append(oozieInstance.getNode().getHostName())
                    .append(" ").append(healthStatus.substring(0, 1).toUpperCase() + healthStatus.substring(1)).append(")")
                    .toString());
            String webUIAddress = oozieInstance.getWebUIAddress();
            // The address is used as returned; every instance gets a link, whether or not it has
            // an address.
            activeValue.setUrl(webUIAddress);
            oozieLinkvalues.add(activeValue);
        }
        oozieEntry.setValue(oozieLinkvalues);
        return oozieEntry;
    }
}
