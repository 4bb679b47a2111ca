/*
 * Adds a "Metadata WebUI" link entry for the MetadataServer role to the summary the parent class
 * assembles. initSummary calls the parent's initSummary first. It then appends the entry, which is
 * built here directly from the controller client rather than through adapterMonitorUtil.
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

public class MetadataSummary extends DefaultServiceSummary {
    private static final String TITLE_WEBUI = "Metadata WebUI";
    private static final String ROLE_NAME = "MetadataServer";

    public MetadataSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public MetadataSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil, String serviceName,
            String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        keyProperties.add(buildWebUI());
    }

    /**
     * Each MetadataServer instance becomes one link titled just "MetadataServer", with no host
     * name, pointing at that instance's web UI address; two instances give two links with the same
     * title. A null instance collection is not treated as an error: the entry still gets a value,
     * an empty list.
     */
    private KeyProperty<List<LinkValue>> buildWebUI() {
        KeyProperty<List<LinkValue>> keyProperty = new KeyProperty<>(TITLE_WEBUI, TITLE_WEBUI,
                KeyPropertyValueEnum.LINK);
        List<LinkValue> linkValues = new ArrayList<>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName,
                ROLE_NAME);
        if (rolesInstances != null) {
            for (RoleInstance roleInstance : rolesInstances) {
                LinkValue activeValue = new LinkValue();
                activeValue.setTitle(new StringBuilder(ROLE_NAME).toString());
                String webUIAddress = roleInstance.getWebUIAddress();
                activeValue.setUrl(webUIAddress);
                linkValues.add(activeValue);
            }
        }
        keyProperty.setValue(linkValues);
        return keyProperty;
    }
}
