/*
 * Adds to the standard service summary one link to the web UI of the first Dps role instance of
 * the DataStudio service, titled DLF WebUI. initSummary lets the parent clear and refill
 * keyProperties, then appends this entry. buildServiceWebUI scans every role instance of the
 * service for the role.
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

public class DSSummary extends DefaultServiceSummary
{
    private static final String ROLE_NAME_DPS = "Dps";

    public DSSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public DSSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName, String lan)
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
        // The service name DataStudio is fixed here, so the serviceName field given to the
        // constructor does not affect this lookup.
        return buildServiceWebUI(clusterId, controllerClient, "DLF WebUI", "DataStudio", ROLE_NAME_DPS);
    }

    private KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName)
    {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title, KeyPropertyValueEnum.LINK);

        List<LinkValue> linkvalues = new ArrayList<LinkValue>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        // A null result leaves an empty link list. An empty collection gives the same result,
        // because the loop runs zero times.
        if (rolesInstances != null)
        {
            // Only the first matching instance is linked
            for (RoleInstance instance : rolesInstances)
            {
                // The ROLE_NAME_DPS constant decides the match, ignoring case, so an instance with
                // role DPS also qualifies; roleName only labels the link.
                if(ROLE_NAME_DPS.equalsIgnoreCase(instance.getRoleName()))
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
