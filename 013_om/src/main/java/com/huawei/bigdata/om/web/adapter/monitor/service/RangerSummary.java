/*
 * Adds a Ranger WebUI property after the default service properties, holding at most one link for
 * the RangerAdmin role. Instances are scanned in the collection's order, and the first one with a
 * non-empty address is chosen. That address is cut down to the part after a fixed marker when it
 * can be split there cleanly.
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DESC: Ranger
 */

public class RangerSummary extends DefaultServiceSummary {

    private static final Logger LOG = LoggerFactory.getLogger(RangerSummary.class);

    private static final String TITLE_WEBUI = "Ranger WebUI";

    private static final String ROLE_RANGER = "RangerAdmin";

    public RangerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public RangerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // Appended after the default properties from super.initSummary().
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        return buildRangerAdminWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, ROLE_RANGER);
    }

    protected KeyProperty<List<LinkValue>> buildRangerAdminWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> rangerAdminEntry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);
        List<LinkValue> rangerAdminLinkvalues = new ArrayList<>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // A null collection returns the entry with no value. An empty collection never enters the
        // loop, so the value is an empty list.
        if (rolesInstances == null) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return rangerAdminEntry;
        }
        // Counts instances seen, starting at 1, so the last one is recognised when instanceCount
        // reaches the collection size.
        int instanceCount = 1;
        for (RoleInstance rangerAdminInstance : rolesInstances) {
            LinkValue activeValue = new LinkValue();
            String healthStatus = rangerAdminInstance.getHealthStatus().toString().toLowerCase();
            if (healthStatus.length() < 1) {
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // Unlike the Oozie and RTD summaries, the title is the bare role name, with no host or
            // health.
            activeValue.setTitle(roleName);
            String webUIAddress = rangerAdminInstance.getWebUIAddress();
            // split drops trailing empty parts, so the address is cut only when the marker occurs
            // once with text after it. For example, "a20026b" gives ["a","b"] and keeps "b", while
            // "a20026" gives ["a"] and stays whole.
            String[] arr = webUIAddress.split("20026");
            if (arr.length == 2) {
                // 获取20026后面的字符串
                webUIAddress = arr[1];
            }
            // Stops at the first non-empty address. If none is found, the last instance is still
            // added, even with an empty address. With three instances whose first two addresses
            // are empty, the third is added when instanceCount reaches 3.
            if (StringUtils.isNotEmpty(webUIAddress) || instanceCount >= rolesInstances.size()) {
                activeValue.setUrl(webUIAddress);
                rangerAdminLinkvalues.add(activeValue);
                break;
            }
            instanceCount++;
        }
        rangerAdminEntry.setValue(rangerAdminLinkvalues);
        return rangerAdminEntry;
    }
}
