/*
 * Adds a "Storm WebUI" link entry after the parent summary's entries, with one link for each UI
 * role instance. buildWebUI and buildUIWebUI are protected, so a subclass can change the title
 * while reusing the instance lookup; StreamingSummary does this. Each link label includes the
 * instance's host and its health status, with the first letter of the status capitalised.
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
 * Storm 摘要信息生成器
 */
public class StormSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(StormSummary.class);

    /**
     * web ui名称。
     */
    private static final String TITLE_WEBUI = "Storm WebUI";

    /**
     * 查看webui的角色名
     */
    private static final String NAME_UI = "UI";

    public StormSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public StormSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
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

    /**
     * Called from initSummary. Subclasses override this method to change the entry title, and
     * dynamic dispatch makes the inherited initSummary use their version.
     */
    protected KeyProperty<List<LinkValue>> buildWebUI()
    {
        return buildUIWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_UI);
    }

    /**
     * Query ui Page Node
     * 
     * @param clusterId cluster id
     * @param controllerClient controller client
     * @param title entry title
     * @param serviceName service name
     * @param roleName role name
     * @return result
     */
    protected KeyProperty<List<LinkValue>> buildUIWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName)
    {
        KeyProperty<List<LinkValue>> uiEntry = new KeyProperty<List<LinkValue>>(title, title, KeyPropertyValueEnum.LINK);

        List<LinkValue> uiLinkvalues = new ArrayList<LinkValue>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // Only a null result is rejected here; the service and role names are not checked. On null
        // the entry is returned with no value set.
        if (rolesInstances == null)
        {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return uiEntry;
        }
        for (RoleInstance uiInstance : rolesInstances)
        {
            LinkValue activeValue = new LinkValue();
            // The status text is lowercased so that only its first letter is capitalised below;
            // for example, a status whose text is GOOD becomes "good" and then "Good".
            String healthStatus = uiInstance.getHealthStatus().toString().toLowerCase();
            // An empty status text would make substring(0, 1) throw, so it is replaced with
            // "Unknown", which the capitalisation below leaves unchanged.
            if (healthStatus.length() < 1)
            {
                LOG.error("Summary:roleName:{}, healthStatus is {}.", roleName, healthStatus);
                healthStatus = "Unknown";
            }
            // The resulting label looks like "UI(node-1 Good)": the role name, the host, a space,
            // then the status.
            activeValue.setTitle(new StringBuilder(roleName).append("(")
                    .append(uiInstance.getNode().getHostName())
                    .append(" ")
                    .append(healthStatus.substring(0, 1).toUpperCase() + healthStatus.substring(1))
                    .append(")")
                    .toString());
            String webUIAddress = uiInstance.getWebUIAddress();
            activeValue.setUrl(webUIAddress);
            uiLinkvalues.add(activeValue);
        }
        uiEntry.setValue(uiLinkvalues);

        return uiEntry;
    }
}
