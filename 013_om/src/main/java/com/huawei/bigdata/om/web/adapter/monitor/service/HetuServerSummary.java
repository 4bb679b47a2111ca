/*
 * Adds an HSConsole web UI link entry to the base service summary. initSummary runs the base
 * initialisation and then appends one link property built from the service's role instances. It
 * holds one link for each instance whose role name starts with "HSConsole", titled with the role
 * name and host.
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

public class HetuServerSummary extends DefaultServiceSummary {

    private static final Logger LOG = LoggerFactory.getLogger(HetuServerSummary.class);

    /**
     * webUI Tittle
     */
    private static final String TITLE_WEBUI = "HSConsole WebUI";

    private static final String NAME_UI = "HSConsole";

    /**
     * 构造函数
     *
     * @param clusterId         集群ID
     * @param controllerClient  controller客户端连接
     * @param adapterMonitorUtil adapter侧工具类，主要用于获取监控曲线等与监控相关的工具
     * @param serviceName       服务名称
     */
    public HetuServerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName);
    }

    /**
     * 构造函数
     *
     * @param clusterId         集群ID
     * @param controllerClient  controller客户端连接
     * @param adapterMonitorUtil adapter侧工具类，主要用于获取监控曲线等与监控相关的工具
     * @param serviceName       服务名称
     * @param lan               语言类型
     */
    public HetuServerSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
            String serviceName, String lan) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // Appended after the base properties; role instances are fetched from the controller on
        // each call.
        keyProperties.add(buildWebUI());
    }

    private KeyProperty<List<LinkValue>> buildWebUI() {
        // Passes the inherited clusterId and controllerClient; serviceName is read from the field
        // inside.
        return buildHSConsoleWebUI(clusterId, controllerClient, TITLE_WEBUI, NAME_UI);
    }

    private KeyProperty<List<LinkValue>> buildHSConsoleWebUI(int clusterId, Client controllerClient, String title,
            String roleName) {
        // Key and name are both the literal title, not a localized resource. The entry is returned
        // without a value when the role instances are null or ValidateUtil.isNull flags
        // serviceName or roleName.
        KeyProperty<List<LinkValue>> hsconsoleWebUIEntry = new KeyProperty<List<LinkValue>>(title, title,
                KeyPropertyValueEnum.LINK);
        List<LinkValue> jsconsoleLinkvalues = new ArrayList<>();
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        if (rolesInstances == null || ValidateUtil.isNull(serviceName, roleName)) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return hsconsoleWebUIEntry;
        }

        for (RoleInstance hsInstance : rolesInstances) {
            String instanceRoleName = hsInstance.getRoleName();
            // Instances without a role name are logged and skipped, because the startsWith call
            // below would throw on null.
            if (null == hsInstance.getRoleName()) {
                LOG.error("instance.getRoleName is null.");
                continue;
            }

            // Prefix match, so any role name beginning with "HSConsole" is included; for example,
            // role "HSConsole" on host node-1 gets the title "HSConsole(node-1)" and its web UI
            // address as the URL.
            if (instanceRoleName.startsWith(roleName)) {
                LinkValue activeValue = new LinkValue();
                activeValue.setTitle(new StringBuilder(instanceRoleName).append("(")
                        .append(hsInstance.getNode().getHostName()).append(")").toString());
                String webUIAddress = hsInstance.getWebUIAddress();
                activeValue.setUrl(webUIAddress);
                jsconsoleLinkvalues.add(activeValue);
            }
        }
        // When no instance matches, an empty list is set, while the early return above leaves the
        // value unset.
        hsconsoleWebUIEntry.setValue(jsconsoleLinkvalues);
        return hsconsoleWebUIEntry;
    }
}
