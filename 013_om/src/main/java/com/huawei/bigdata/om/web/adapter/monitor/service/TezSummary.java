/*
 * Adds a "Tez WebUI" link entry after the parent summary's entries, listing every role instance of
 * the service whose role name starts with "Tez". The builder fetches all instances of the service
 * and filters them locally. Each link is labelled with the instance's role name and host, and it
 * points at that instance's web UI address.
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

/**
 * Tez 摘要信息生成器
 */
public class TezSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(TezSummary.class);

    /**
     * web ui名称。
     */
    private static final String TITLE_WEBUI = "Tez WebUI";

    /**
     * 查看webui的角色名
     */
    private static final String NAME_UI = "Tez";

    public TezSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan)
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
        // The builder reads the inherited serviceName field instead of taking the service name as
        // a parameter.
        return buildTezWebUI(clusterId, controllerClient, TITLE_WEBUI, NAME_UI);
    }

    /**
     * Query Tez WebUI Node
     *
     * @param clusterId cluster id
     * @param controllerClient controller client
     * @param title entry title
     * @param roleName role name
     * @return key property
     */
    private KeyProperty<List<LinkValue>> buildTezWebUI(int clusterId, Client controllerClient, String title,
            String roleName)
    {
        KeyProperty<List<LinkValue>> tezEntry = new KeyProperty<List<LinkValue>>(title, title,
                KeyPropertyValueEnum.LINK);

        List<LinkValue> tezLinkvalues = new ArrayList<LinkValue>();

        // Returns instances of all roles in the service; the prefix test below narrows them down.
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        // A null result, or a name that fails ValidateUtil.isNull, returns the entry with no value
        // set rather than with an empty list.
        if ((null == rolesInstances) || (ValidateUtil.isNull(serviceName, roleName)))
        {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return tezEntry;
        }

        for (RoleInstance tezInstance : rolesInstances)
        {
            String instanceRoleName = tezInstance.getRoleName();
            // Instances with no role name are logged and skipped, so startsWith never runs on
            // null.
            if (null == tezInstance.getRoleName())
            {
                LOG.error("instance.getRoleName is null.");
                continue;
            }
            // This is a prefix match, so any role name that begins with "Tez" qualifies, including
            // the exact name "Tez".
            if (instanceRoleName.startsWith(roleName))
            {
                LinkValue activeValue = new LinkValue();

                // For example, an instance of role "Tez" on host node-3 gets the label
                // "Tez(node-3)".
                activeValue.setTitle(new StringBuilder(instanceRoleName).append("(")
                        .append(tezInstance.getNode().getHostName())
                        .append(")")
                        .toString());
                String webUIAddress = tezInstance.getWebUIAddress();
                activeValue.setUrl(webUIAddress);
                tezLinkvalues.add(activeValue);
            }
        }

        // If no instance matched, the entry still carries an empty list.
        tezEntry.setValue(tezLinkvalues);

        return tezEntry;
    }
}
