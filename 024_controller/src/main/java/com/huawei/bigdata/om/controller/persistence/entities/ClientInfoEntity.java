/*
 * Maps one registered client installation to a row of OM_CLIENT_INFO, recording its address,
 * deployment path, component list, version, cluster, install mode, install time, installing user
 * and platform. The identifier is drawn from a database sequence when the row is persisted.
 * getPrimaryKey returns that same value, so it is null on a new instance until the persistence
 * provider assigns it. The other members are plain accessors and a readable toString.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The primitive columns clusterId, autoReg and installTime cannot hold null, so an instance built
 * without setting them stores 0, false and 0. The id sequence uses allocationSize 1, so each
 * insert takes the next sequence value rather than a pre-reserved block.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_CLIENT_INFO")
public class ClientInfoEntity extends BaseEntity<ClientInfoEntity> {
    /**
     * 客户端id
     */
    @Id
    @SequenceGenerator(name = "OM_CLIENT_INFO_CLIENT_ID", sequenceName = "OM_CLIENT_INFO_CLIENT_ID_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "OM_CLIENT_INFO_CLIENT_ID")
    @Column(name = "CLIENT_ID")
    private Long clientId;

    /**
     * 客户端IP
     */
    @Column(name = "CLIENT_ADDR")
    private String clientAddr;

    /**
     * 客户端部署路径
     */
    @Column(name = "CLIENT_PATH")
    private String clientPath;

    /**
     * 客户端包含的服务
     */
    @Column(name = "COMPONENT_LIST")
    private String componentList;

    /**
     * 客户端版本
     */
    @Column(name = "VERSION")
    private String version;

    /**
     * 客户端所属集群id
     */
    @Column(name = "CLUSTER_ID")
    private int clusterId;

    /**
     * 客户端安装类型(自动安装or手动安装)
     */
    @Column(name = "AUTO_REG")
    private boolean autoReg;

    /**
     * 客户端安装时间
     */
    @Column(name = "INSTALL_TIME")
    private long installTime;

    /**
     * 客户端安装用户
     */
    @Column(name = "INSTALL_USER")
    private String installUser;

    /**
     * 客户端安装平台
     */
    @Column(name = "PLATFORM")
    private String platform;

    @Override
    public Class<ClientInfoEntity> getType() {
        return ClientInfoEntity.class;
    }

    /**
     * The key is a single column, so the generated id itself is returned rather than a separate
     * key object.
     */
    @Override
    public Object getPrimaryKey() {
        return clientId;
    }

    public String getClientAddr() {
        return clientAddr;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public String getClientPath() {
        return clientPath;
    }

    public void setClientPath(String clientPath) {
        this.clientPath = clientPath;
    }

    public String getComponentList() {
        return componentList;
    }

    public void setComponentList(String componentList) {
        this.componentList = componentList;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns 0 when the cluster was never set, because the field is a primitive int.
     */
    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Also returns false when the flag was never set, since the primitive field defaults to false.
     */
    public boolean isAutoReg() {
        return autoReg;
    }

    public void setAutoReg(boolean autoReg) {
        this.autoReg = autoReg;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getClientId() {
        return clientId;
    }

    public String getInstallUser() {
        return installUser;
    }

    public void setInstallUser(String installUser) {
        this.installUser = installUser;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers and the flag are printed bare;
        // a null string field shows as 'null'.
        final StringBuilder sb = new StringBuilder("ClientInfoEntity{");
        sb.append("clientId=").append(clientId);
        sb.append(", clientAddr='").append(clientAddr).append('\'');
        sb.append(", clientPath='").append(clientPath).append('\'');
        sb.append(", componentList='").append(componentList).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", clusterId=").append(clusterId);
        sb.append(", autoReg=").append(autoReg);
        sb.append(", installTime=").append(installTime);
        sb.append(", installUser='").append(installUser).append('\'');
        sb.append(", platform='").append(platform).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
