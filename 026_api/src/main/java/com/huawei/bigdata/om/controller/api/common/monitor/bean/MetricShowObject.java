/*
 * Records where a metric group is shown. It can only be built from a dom4j group element, because
 * no no-argument constructor is declared.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Getter;
import lombok.Setter;

import org.dom4j.Element;

@Getter
@Setter
public class MetricShowObject {
    private String componentName;
    private String roleName;
    private String belongServicePool;
    private String belongTenantPool;
    private String showOnRole;

    /**
     * The service argument becomes componentName and serviceName becomes roleName. Each of the
     * three attributes read from the element is null when absent.
     */
    public MetricShowObject(String service, String serviceName, Element metricGroup) {
        this.componentName = service;
        this.roleName = serviceName;
        this.belongServicePool = metricGroup.attributeValue("groupIsBelongtoStaticServicePool");
        this.belongTenantPool = metricGroup.attributeValue("groupIsBelongToTenant");
        this.showOnRole = metricGroup.attributeValue("showOnRole");
    }
}
