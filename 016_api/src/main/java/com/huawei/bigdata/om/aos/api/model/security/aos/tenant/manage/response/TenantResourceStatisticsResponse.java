/*
 * Wraps one MonitorBean as the tenant_resource_statistics_response XML root, bound through its
 * field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_resource_statistics_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceStatisticsResponse
{
    /**
     * Null until set. JAXB omits a null field, so an unset response marshals with no monitorBean
     * element, and the getter returns null.
     */
    private MonitorBean monitorBean = null;

    public MonitorBean getMonitorBean()
    {
        return monitorBean;
    }

    public void setMonitorBean(MonitorBean monitorBean)
    {
        this.monitorBean = monitorBean;
    }

}
