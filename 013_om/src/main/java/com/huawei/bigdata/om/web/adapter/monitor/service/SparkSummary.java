/*
 * Adds a "Spark WebUI" link entry after the parent summary's entries, listing the JobHistory
 * instances of the service. The builder asks the client for all role instances of the service and
 * filters them locally by role-name prefix, so every role whose name starts with "JobHistory" is
 * linked. Each link is labelled with the instance's own role name and host, and it points at that
 * instance's web UI address.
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
 * Spark 摘要信息生成器
 */
public class SparkSummary extends DefaultServiceSummary
{
    private static final Logger LOG = LoggerFactory.getLogger(SparkSummary.class);

    /**
     * web ui名称。
     */
    private static final String TITLE_WEBUI = "Spark WebUI";

    /**
     * 查看webui的角色名
     */
    private static final String NAME_UI = "JobHistory";

    public SparkSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName)
    {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public SparkSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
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
        // The service name is not passed in here; the builder reads the inherited serviceName
        // field directly.
        return buildJobHistoryWebUI(clusterId, controllerClient, TITLE_WEBUI, NAME_UI);
    }

    /**
     * Query JobHistory Page Node
     *
     * @param clusterId cluster id
     * @param controllerClient controller client
     * @param title entry title
     * @param roleName role name
     * @return return key property
     */
    private KeyProperty<List<LinkValue>> buildJobHistoryWebUI(int clusterId, Client controllerClient, String title,
            String roleName)
    {
        KeyProperty<List<LinkValue>> jobHistoryEntry = new KeyProperty<List<LinkValue>>(title, title,
                KeyPropertyValueEnum.LINK);

        List<LinkValue> jobHistoryLinkvalues = new ArrayList<LinkValue>();

        // This two-argument call returns instances of every role in the service, not just the
        // named role.
        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        // On a null result, or a name that fails ValidateUtil.isNull, the entry is returned with
        // no value set.
        if ((null == rolesInstances) || (ValidateUtil.isNull(serviceName, roleName)))
        {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return jobHistoryEntry;
        }

        for (RoleInstance sparkInstance : rolesInstances)
        {
            String instanceRoleName = sparkInstance.getRoleName();
            // Instances with no role name are logged and skipped, so the startsWith call below
            // never runs on null.
            if (null == sparkInstance.getRoleName())
            {
                LOG.error("instance.getRoleName is null.");
                continue;
            }
            // This is a prefix match, not equality: a role named "JobHistory2" would also pass,
            // while "SparkResource" would not.
            if (instanceRoleName.startsWith(roleName))
            {
                LinkValue activeValue = new LinkValue();

                // The label uses the matched instance's own role name and its host, e.g.
                // "JobHistory(node-2)".
                activeValue.setTitle(new StringBuilder(instanceRoleName).append("(")
                        .append(sparkInstance.getNode().getHostName()).append(")").toString());
                String webUIAddress = sparkInstance.getWebUIAddress();
                activeValue.setUrl(webUIAddress);
                jobHistoryLinkvalues.add(activeValue);
            }
        }

        jobHistoryEntry.setValue(jobHistoryLinkvalues);

        return jobHistoryEntry;
    }
}
