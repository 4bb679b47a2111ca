/*
 * Adds a "Solr WebUI" link entry to the default service summary, with one link for each
 * SolrServerAdmin role instance. initSummary lets the parent fill keyProperties first and then
 * appends the entry built here, so this entry always follows the parent's entries. The entry uses
 * the same text for its key and its name and is typed as LINK. Each link is labelled with the role
 * name and the host, and it points at that instance's web UI address.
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
 * Solr 摘要信息生成器
 */
public class SolrSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(SolrSummary.class);

    /**
     * web ui名称。
     */
    private static final String TITLE_WEBUI = "Solr WebUI";

    /**
     * 查看webui的角色名
     */
    private static final String NAME_UI = "SolrServerAdmin";

    public SolrSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public SolrSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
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
     * Passes the fixed title and role name to the generic builder, together with the summary's own
     * cluster, client and service.
     */
    private KeyProperty<List<LinkValue>> buildWebUI()
    {
        return buildSolrServerAdminWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_UI);
    }

    /**
     * Query SolrServerAdmin Page Node
     * 
     * @param clusterId cluster id
     * @param controllerClient controller client
     * @param title entry title
     * @param serviceName service name
     * @param roleName role name
     * @return return key property
     */
    private KeyProperty<List<LinkValue>> buildSolrServerAdminWebUI(int clusterId, Client controllerClient, String title,
            String serviceName, String roleName)
    {
        KeyProperty<List<LinkValue>> solrServerAdminEntry = new KeyProperty<List<LinkValue>>(title, title,
                KeyPropertyValueEnum.LINK);

        List<LinkValue> solrServerAdminLinkvalues = new ArrayList<LinkValue>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        // If the client returns null, or either name fails the ValidateUtil.isNull check, the
        // entry is returned with no value set at all, not even an empty list.
        if ((null == rolesInstances) || (ValidateUtil.isNull(serviceName, roleName)))
        {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return solrServerAdminEntry;
        }

        // Every returned instance becomes one link, in the collection's iteration order; an empty
        // collection gives an entry that holds an empty list.
        for (RoleInstance solrServerAdminInstance : rolesInstances)
        {
            LinkValue activeValue = new LinkValue();

            // The label is the role name with the host in brackets, e.g.
            // "SolrServerAdmin(node-1)".
            activeValue.setTitle(new StringBuilder(roleName).append("(")
                    .append(solrServerAdminInstance.getNode().getHostName()).append(")").toString());
            String webUIAddress = solrServerAdminInstance.getWebUIAddress();
            activeValue.setUrl(webUIAddress);
            solrServerAdminLinkvalues.add(activeValue);
        }

        solrServerAdminEntry.setValue(solrServerAdminLinkvalues);

        return solrServerAdminEntry;
    }
}
