/*
 * Adds an "RTD WebUI" link property after the default service properties, with one entry for each
 * RTDPortal role instance. Each entry is titled with the host and health and points at that
 * instance's web UI address. buildWebUI and buildServiceWebUI are both protected, so a subclass
 * can change the role or the title.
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
 * Desc：RTD
 */
public class RTDSummary extends DefaultServiceSummary {
    private static final Logger LOG = LoggerFactory.getLogger(RTDSummary.class);

    private static final String TITLE_WEBUI = "RTD WebUI";

    private static final String ROLE_NAME = "RTDPortal";

    public RTDSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public RTDSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // Appended after the default properties from super.initSummary().
        keyProperties.add(buildWebUI());
    }

    protected KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);
        List<LinkValue> linkvalues = new ArrayList<>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // A null collection returns the entry with no value set. An empty collection yields an
        // empty link list.
        if (rolesInstances == null) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return entry;
        }
        for (RoleInstance instance : rolesInstances) {
            LinkValue activeValue = new LinkValue();
            // The health text is lowercased, then its first letter is uppercased below; a status
            // whose text is BAD shows as Bad. Empty text becomes Unknown.
            String healthStatus = instance.getHealthStatus().toString().toLowerCase();
            if (healthStatus.length() < 1) {
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The title takes the form RTDPortal(host Status), for example RTDPortal(node2 Good).
            activeValue.setTitle(new StringBuilder(roleName).append("(").append(instance.getNode().getHostName())
                    .append(" ").append(healthStatus.substring(0, 1).toUpperCase() + healthStatus.substring(1))
                    .append(")").toString());
            String webUIAddress = instance.getWebUIAddress();
            // Every instance gets a link, whatever its address holds.
            activeValue.setUrl(webUIAddress);
            linkvalues.add(activeValue);
        }
        entry.setValue(linkvalues);
        return entry;
    }

    protected KeyProperty<List<LinkValue>> buildWebUI() {
        // Passes this class's fixed title and role, RTD WebUI and RTDPortal.
        return buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, ROLE_NAME);
    }
}
