/*
 * Pairs a service name with a backup path as two strings for XML transfer, read and written by
 * JAXB through the fields. Both start as "", and the setters store whatever they are given, null
 * included.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data of one service to restore for a tenant.
 */
@XmlRootElement(name = "tenant_recovery_data")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantRecoveryData
{
    private String serviceName = "";

    private String backupPath = "";

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getBackupPath()
    {
        return backupPath;
    }

    public void setBackupPath(String backupPath)
    {
        this.backupPath = backupPath;
    }
}
