/*
 * Composite id class for MPPDBClientInfoEntity, holding the same five fields as its @Id columns.
 * equals compares the four strings null-safely and the int cluster id directly. hashCode folds the
 * same five values with multiplier 59, so equal keys always hash alike and work as map or cache
 * keys.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class MPPDBClientInfoEntityKey implements Serializable
{

    private static final long serialVersionUID = 1410089542212751159L;

    private String driverType;

    private String clientAddr;

    private String driverPath;

    private String appName;

    private int clusterId;

    public String getDriverType() { return driverType; }

    public String getClientAddr() { return clientAddr; }

    public String getDriverPath() { return driverPath; }

    public String getAppName() { return appName; }

    public int getClusterId() { return clusterId; }

    public void setDriverType(String driverType) { this.driverType = driverType; }

    public void setClientAddr(String clientAddr) { this.clientAddr = clientAddr; }

    public void setDriverPath(String driverPath) { this.driverPath = driverPath; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setClusterId(int clusterId) { this.clusterId = clusterId; }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof MPPDBClientInfoEntityKey)) return false;
        MPPDBClientInfoEntityKey other = (MPPDBClientInfoEntityKey)o;
        // Asks the other object through canEqual, so a subclass that overrides canEqual can refuse
        // equality in both directions and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        Object this$driverType = getDriverType();
        Object other$driverType = other.getDriverType();
        if (this$driverType == null ? other$driverType != null :
                !this$driverType.equals(other$driverType)) return false;
        Object this$clientAddr = getClientAddr();
        Object other$clientAddr = other.getClientAddr();
        if (this$clientAddr == null ? other$clientAddr != null :
                !this$clientAddr.equals(other$clientAddr)) return false;
        Object this$driverPath = getDriverPath();
        Object other$driverPath = other.getDriverPath();
        if (this$driverPath == null ? other$driverPath != null :
                !this$driverPath.equals(other$driverPath)) return false;
        Object this$appName = getAppName();
        Object other$appName = other.getAppName();
        if (this$appName == null ? other$appName != null :
                !this$appName.equals(other$appName)) return false;
        if (getClusterId() != other.getClusterId()) return false;
        return true;
    }

    /**
     * Returns true for this class and any subclass. A subclass that adds state would override it
     * together with equals.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof MPPDBClientInfoEntityKey;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        int result = 1;
        Object $driverType = getDriverType();
        // A null field adds 43 instead of a hash. With all four strings null and clusterId 0, the
        // result goes 1 → 102 → 6061 → 357642 → 21100921 → 1244954339.
        result = result * 59 + ($driverType == null ? 43 : $driverType.hashCode());
        Object $clientAddr = getClientAddr();
        result = result * 59 + ($clientAddr == null ? 43 : $clientAddr.hashCode());
        Object $driverPath = getDriverPath();
        result = result * 59 + ($driverPath == null ? 43 : $driverPath.hashCode());
        Object $appName = getAppName();
        result = result * 59 + ($appName == null ? 43 : $appName.hashCode());
        // The cluster id is added unchanged, so clusterId 5 in the example above ends at
        // 1244954344. Larger values wrap on int overflow without error.
        result = result * 59 + getClusterId();
        return result;
    }

    /**
     * Lists all five key fields; null strings print as "null".
     */
    @Override
    public String toString()
    {
        return "MPPDBClientInfoEntityKey(driverType=" + getDriverType() + ", clientAddr="
                + getClientAddr() + ", driverPath=" + getDriverPath() + ", appName="
                + getAppName() + ", clusterId=" + getClusterId() + ")";
    }
}
