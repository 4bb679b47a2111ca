/*
 * JAXB root element tenant_recovery_request carrying a password string and a list of
 * TenantRecoveryData entries, one per service, bound through the fields.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantRecoveryData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_recovery_request")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class TenantRecoveryRequest
{
    private String password;

    /**
     * Stays null when the request has no services element.
     */
    private List<TenantRecoveryData> services;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public List<TenantRecoveryData> getServices()
    {
        return services;
    }

    public void setServices(List<TenantRecoveryData> services)
    {
        this.services = services;
    }

    @Override
    public String toString()
    {
        // Prints only the services list and leaves out the password field, so logging this object
        // does not write the password.
        return "TenantRecoveryRequest [services=" + services + "]";
    }

}
