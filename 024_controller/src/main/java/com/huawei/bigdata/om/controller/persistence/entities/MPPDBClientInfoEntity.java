/*
 * Records one client seen by an MPPDB cluster in OM_MPPDB_CLIENT_INFO: client host name, client
 * and OS users, driver and current versions, CN host name, and the last access time. A row is
 * identified by five columns together: application name, client address, cluster id, driver path
 * and driver type. MPPDBClientInfoEntityKey matches these field for field. getPrimaryKey copies
 * those five values into a new key object. Two objects with the same five values therefore denote
 * the same row even if their other fields differ. Rows use Hibernate's read-write second-level
 * cache.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * No constructor is declared, so JPA uses the implicit no-argument one, and every field starts as
 * null or zero.
 */
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Table(name = "OM_MPPDB_CLIENT_INFO")
@IdClass(MPPDBClientInfoEntityKey.class)
public class MPPDBClientInfoEntity extends BaseEntity<MPPDBClientInfoEntity>
{
    /**
     * 应用名称
     */
    @Id
    @Column(name = "APP_NAME")
    private String appName;

    /**
     * 客户端地址
     */
    @Id
    @Column(name = "CLIENT_ADDR")
    private String clientAddr;

    /**
     * 客户端主机名
     */
    @Column(name = "CLIENT_HOSTNAME")
    private String clientHostname;

    /**
     * 客户端登录用户
     */
    @Column(name = "CLIENT_USER")
    private String clientUser;

    /**
     * 驱动版本
     */
    @Column(name = "DRIVER_VERSION")
    private String driverVersion;

    /**
     * 所属集群ID
     */
    @Id
    @Column(name = "CLUSTER_ID")
    private int clusterId;

    /**
     * cn主机名
     */
    @Column(name = "CN_HOSTNAME")
    private String cnHostname;

    /**
     * 当前版本
     */
    @Column(name = "CURR_VERSION")
    private String currVersion;

    /**
     * 驱动文件路径
     */
    @Id
    @Column(name = "DRIVER_PATH")
    private String driverPath;

    /**
     * 驱动类型
     */
    @Id
    @Column(name = "DRIVE_TYPE")
    private String driverType;

    /**
     * 操作系统用户
     */
    @Column(name = "OS_USER")
    private String osUser;

    /**
     * 最近访问时间
     */
    @Column(name = "RECENT_ACCESS_TIME")
    private long recentTime;

    /**
     * Returns the concrete entity class required by the generic BaseEntity type.
     */
    @Override
    public Class<MPPDBClientInfoEntity> getType()
    {
        return MPPDBClientInfoEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        MPPDBClientInfoEntityKey primaryKey = new MPPDBClientInfoEntityKey();
        primaryKey.setClientAddr(clientAddr);
        primaryKey.setDriverPath(driverPath);
        primaryKey.setDriverType(driverType);
        primaryKey.setAppName(appName);
        primaryKey.setClusterId(clusterId);
        return primaryKey;
    }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getClientAddr() { return clientAddr; }

    public void setClientAddr(String clientAddr) { this.clientAddr = clientAddr; }

    public String getClientHostname() { return clientHostname; }

    public void setClientHostname(String clientHostname) { this.clientHostname = clientHostname; }

    public String getClientUser() { return clientUser; }

    public void setClientUser(String clientUser) { this.clientUser = clientUser; }

    public String getDriverVersion() { return driverVersion; }

    public void setDriverVersion(String driverVersion) { this.driverVersion = driverVersion; }

    /**
     * clusterId is a primitive int, so an unset id is 0 rather than null, and that 0 still forms
     * part of the key.
     */
    public int getClusterId() { return clusterId; }

    public void setClusterId(int clusterId) { this.clusterId = clusterId; }

    public String getCnHostname() { return cnHostname; }

    public void setCnHostname(String cnHostname) { this.cnHostname = cnHostname; }

    public String getCurrVersion() { return currVersion; }

    public void setCurrVersion(String currVersion) { this.currVersion = currVersion; }

    public String getDriverPath() { return driverPath; }

    public void setDriverPath(String driverPath) { this.driverPath = driverPath; }

    public String getDriverType() { return driverType; }

    public void setDriverType(String driverType) { this.driverType = driverType; }

    public String getOsUser() { return osUser; }

    public void setOsUser(String osUser) { this.osUser = osUser; }

    /**
     * Primitive long, so it is 0 when never set.
     */
    public long getRecentTime() { return recentTime; }

    public void setRecentTime(long recentTime) { this.recentTime = recentTime; }

    /**
     * Built from the getters, so every field appears; null strings print as "null".
     */
    @Override
    public String toString()
    {
        return "MPPDBClientInfoEntity(appName=" + this.getAppName() + ", clientAddr="
                + this.getClientAddr() + ", clientHostname=" + this.getClientHostname()
                + ", clientUser=" + this.getClientUser() + ", driverVersion="
                + this.getDriverVersion() + ", clusterId=" + this.getClusterId()
                + ", cnHostname=" + this.getCnHostname() + ", currVersion="
                + this.getCurrVersion() + ", driverPath=" + this.getDriverPath()
                + ", driverType=" + this.getDriverType() + ", osUser="
                + this.getOsUser() + ", recentTime=" + this.getRecentTime() + ")";
    }
}
