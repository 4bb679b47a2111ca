/*
 * Adds to the standard service summary a single link to the DIManager web UI. initSummary lets the
 * parent clear and refill the shared keyProperties first, then appends this entry. buildWebUI
 * fixes the title, the service name DataIntegration and the role, and buildServiceWebUI scans
 * every role instance of that service for a match.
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

import org.apache.commons.collections4.CollectionUtils;

public class DISummary extends DefaultServiceSummary
{
    private static final String ROLE_NAME_DI = "DIManager";

    public DISummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public DISummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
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
        // The service name is fixed here rather than taken from the serviceName field, so the
        // lookup always targets DataIntegration, whichever service this summary was built for.
        return buildServiceWebUI(clusterId, controllerClient, "DIManager WebUI", "DataIntegration",
                ROLE_NAME_DI);
    }

    private KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName)
    {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title, KeyPropertyValueEnum.LINK);

        List<LinkValue> linkvalues = new ArrayList<LinkValue>();

        // Fetches every instance of the service with no role filter; the loop below picks out the
        // role.
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        if (CollectionUtils.isNotEmpty(rolesInstances))
        {
            // Only the first matching instance is linked
            for (RoleInstance instance : rolesInstances)
            {
                // The ROLE_NAME_DI constant decides the match, ignoring case; the roleName
                // argument only labels the link. A null or empty collection leaves the link list
                // empty.
                if(ROLE_NAME_DI.equalsIgnoreCase(instance.getRoleName()))
                {
                    linkvalues.add(SummaryUtil.constructLinkValue(roleName, instance));
                    break;
                }
            }
        }
        entry.setValue(linkvalues);
        return entry;
    }
}
