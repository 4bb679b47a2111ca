/*
 * Adds a HiveServer2 web UI link entry to the service summary that the parent class builds.
 * initSummary runs the parent's setup first and then appends one LINK-typed KeyProperty. That
 * property holds one link for each role instance of the service whose role name starts with
 * "HiveServer". Instances come from the controller client for the inherited clusterId and
 * serviceName, and each link carries the role name plus host name as its title and the instance's
 * web UI address as its URL.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiveSummary extends DefaultServiceSummary {
    private static final Logger LOG = LoggerFactory.getLogger(HiveSummary.class);

    private static final String TITLE_WEBUI = "HiveServer2 WebUI";

    private static final String NAME_UI = "HiveServer";

    public HiveSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName, String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    /**
     * The title and the role-name prefix are fixed constants, while the cluster and client come
     * from the inherited fields.
     */
    private KeyProperty<List<LinkValue>> buildWebUI() {
        return buildHiveServerWebUI(clusterId, controllerClient, TITLE_WEBUI, NAME_UI);
    }

    /**
     * Queries every role instance of the service rather than one role, so role filtering happens
     * in the loop. If the controller returns null, or ValidateUtil.isNull flags serviceName or
     * roleName, an error is logged and the entry is returned without setValue being called.
     */
    private KeyProperty<List<LinkValue>> buildHiveServerWebUI(int clusterId, Client controllerClient,
            String title, String roleName) {
        KeyProperty<List<LinkValue>> hiveServerEntry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);
        List<LinkValue> hiveServerLinkvalues = new ArrayList<>();
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);

        if (rolesInstances == null || ValidateUtil.isNull(serviceName, roleName)) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return hiveServerEntry;
        }
        String instanceRoleName;
        // All roles of the service are fetched; only those whose name starts with roleName are linked.
        for (RoleInstance hiveInstance : rolesInstances) {
            instanceRoleName =hiveInstance.getRoleName();
            if (null == hiveInstance.getRoleName()) {
                LOG.error("instance.getRoleName is null.");
                continue;
            }
            if (instanceRoleName.startsWith(roleName)) {
                LinkValue activeValue = new LinkValue();
                // For role "HiveServer" on host "node1" the title reads "HiveServer(node1)".
                activeValue.setTitle(new StringBuilder(instanceRoleName).append("(")
                        .append(hiveInstance.getNode().getHostName()).append(")").toString());
                String webUIAddress = hiveInstance.getWebUIAddress();
                activeValue.setUrl(webUIAddress);
                hiveServerLinkvalues.add(activeValue);
            }
        }
        hiveServerEntry.setValue(hiveServerLinkvalues);
        return hiveServerEntry;
    }
}
