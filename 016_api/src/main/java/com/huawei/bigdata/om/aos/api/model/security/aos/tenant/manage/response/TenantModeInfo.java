/*
 * Holds an enable value, three int flags and two integer lists, bound to the tenant_mode_info XML
 * root through JAXB field access. Callers write the values through the setters and read them back
 * through the getters. Nothing here limits a flag to particular values.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_mode_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantModeInfo
{
    /**
     * Static, so field-access binding skips it and it never appears in the marshalled XML.
     */
    public static final int TENANT_MODE_ALLOW = 1;

    /**
     * Each int field defaults to 0, so a fresh instance reports 0 for every flag until a setter
     * changes it.
     */
    private int enable = 0;

    private int resourcePoolFlag = 0;

    private int logicClusterFlag = 0;

    private int superiorSchedulerFlag = 0;

    /**
     * Both lists start empty, not null. The setters store the caller's list itself, so later
     * changes to that list show up here, and a null argument replaces the empty default.
     */
    private List<Integer> tenantClusters = new ArrayList<Integer>();

    private List<Integer> logicClusters = new ArrayList<Integer>();

    public int getEnable()
    {
        return enable;
    }

    public void setEnable(int enable)
    {
        this.enable = enable;
    }

    public int getResourcePoolFlag()
    {
        return resourcePoolFlag;
    }

    public void setResourcePoolFlag(int resourcePoolFlag)
    {
        this.resourcePoolFlag = resourcePoolFlag;
    }

    public int getLogicClusterFlag()
    {
        return logicClusterFlag;
    }

    public void setLogicClusterFlag(int logicClusterFlag)
    {
        this.logicClusterFlag = logicClusterFlag;
    }

    public int getSuperiorSchedulerFlag()
    {
        return superiorSchedulerFlag;
    }

    public void setSuperiorSchedulerFlag(int superiorSchedulerFlag)
    {
        this.superiorSchedulerFlag = superiorSchedulerFlag;
    }

    public List<Integer> getTenantClusters()
    {
        return tenantClusters;
    }

    public void setTenantClusters(List<Integer> tenantClusters)
    {
        this.tenantClusters = tenantClusters;
    }

    public List<Integer> getLogicClusters()
    {
        return logicClusters;
    }

    public void setLogicClusters(List<Integer> logicClusters)
    {
        this.logicClusters = logicClusters;
    }

    @Override
    public String toString()
    {
        // Prints every field in declaration order, with lists rendered by their own toString. For
        // example, enable 1 with clusters 3 and 5 prints TenantModeInfo [enable=1,
        // resourcePoolFlag=0, logicClusterFlag=0, superiorSchedulerFlag=0, tenantClusters=[3, 5],
        // logicClusters=[].
        final StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("TenantModeInfo [enable=").append(enable);
        sBuilder.append(", resourcePoolFlag=").append(resourcePoolFlag);
        sBuilder.append(", logicClusterFlag=").append(logicClusterFlag);
        sBuilder.append(", superiorSchedulerFlag=").append(superiorSchedulerFlag);
        sBuilder.append(", tenantClusters=").append(tenantClusters);
        sBuilder.append(", logicClusters=").append(logicClusters);
        return sBuilder.toString();
    }
}
