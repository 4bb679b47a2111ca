/*
 * Describes how to recover one data source. It records the service, role and category the source
 * belongs to, the backup path, the remote and local snapshots, the tenant and the data pairs to
 * restore. The config links back to its owning RecoveryTask and tracks a step status that starts
 * at NONE. That status is read and written under the object's lock so that threads polling a
 * recovery see updates. Parent, service, role, local snapshot, service task id and step status are
 * kept out of JSON, and the parent is also kept out of XML.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "recoveryConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecoveryConfig {
    /**
     * Excluded from both formats so serializing a config never walks back into the owning task.
     */
    @XmlTransient
    @JsonIgnore
    private RecoveryTask parent;
    @JsonIgnore
    private String serviceName;
    @JsonIgnore
    private String roleName;

    private String categoryName;

    private String dataSource;

    private String instanceGroup;
    /**
     * Unlike the local snapshot, the remote snapshot name is included in JSON output.
     */
    private String remoteSnapshot;// 远端快照名
    @JsonIgnore
    private String localSnapshot;// 本地快照名

    /**
     * Field access means the XML element is named after this field, so renaming it changes the
     * serialized form.
     */
    private String tanant;

    @JsonIgnore
    private String serviceTaskId; // 服务端任务id

    /**
     * Starts at NONE; accessed only through the synchronized getter and setter below.
     */
    @JsonIgnore
    private StepStatus currentStatus = StepStatus.NONE;

    private BackupPath pathConfig;

    /**
     * Defaults to a non-forced recovery.
     */
    private boolean forceRecovery = false;
    
    /**
     * Defaults to file recovery unless a caller sets another type.
     */
    private RecoveryType recoveryType = RecoveryType.FILE_RECOVERY;

    /**
     * Starts as an empty list, so getDataList is non-null unless setDataList(null) is called.
     */
    private List<RecoveryDataPair> dataList = new ArrayList<>();

    public RecoveryTask getParent() {
        return parent;
    }

    public void setParent(RecoveryTask parent) {
        this.parent = parent;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public BackupPath getPathConfig() {
        return pathConfig;
    }

    public void setPathConfig(BackupPath pathConfig) {
        this.pathConfig = pathConfig;
    }

    public String getInstanceGroup() {
        return instanceGroup;
    }

    public void setInstanceGroup(String instanceGroup) {
        this.instanceGroup = instanceGroup;
    }

    public synchronized StepStatus getCurrentStatus() {
        return currentStatus;
    }

    public synchronized void setCurrentStatus(StepStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Returns the live list, so entries a caller adds or removes change this config directly.
     */
    public List<RecoveryDataPair> getDataList() {
        return dataList;
    }

    public void setDataList(List<RecoveryDataPair> dataList) {
        this.dataList = dataList;
    }

    public String getLocalSnapshot() {
        return localSnapshot;
    }

    public void setLocalSnapshot(String localSnapshot) {
        this.localSnapshot = localSnapshot;
    }

    public String getServiceTaskId() {
        return serviceTaskId;
    }

    public void setServiceTaskId(String serviceTaskId) {
        this.serviceTaskId = serviceTaskId;
    }

    public boolean isForceRecovery() {
        return forceRecovery;
    }

    public void setForceRecovery(boolean forceRecovery) {
        this.forceRecovery = forceRecovery;
    }
    
    public RecoveryType getRecoveryType() {
        return recoveryType;
    }

    public void setRecoveryType(RecoveryType recoveryType) {
        this.recoveryType = recoveryType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRemoteSnapshot() {
        return remoteSnapshot;
    }

    public void setRemoteSnapshot(String remoteSnapshot) {
        this.remoteSnapshot = remoteSnapshot;
    }

    public String getTanant() {
        return tanant;
    }

    public void setTanant(String tanant) {
        this.tanant = tanant;
    }

}
