/*
 * Maps one row of TBL_BACKUP_CONFIGS with field access, so the persistence provider reads and
 * writes the annotated fields directly and the getters and setters serve only callers. Four @Id
 * fields, taskName, createTime, catagoryName and instanceGroup, form the composite key declared
 * through BackupConfigsPrimaryKey. getPrimaryKey copies those same four values into a new key
 * object for the BaseEntity contract. The other columns hold limits, status, checkpoint strings,
 * data list, task id, pattern, path, service, role and tanant values that are only stored and
 * returned.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_BACKUP_CONFIGS")
@IdClass(BackupConfigsPrimaryKey.class)
public class BackupConfigsEntity extends BaseEntity<BackupConfigsEntity> {

    @Id
    @Column(name = "taskname")
    private String taskName;

    /**
     * A primitive long, so an entity built without setting it carries 0 in this key column.
     */
    @Id
    @Column(name = "createtime")
    private long createTime;

    @Id
    @Column(name = "catagoryname")
    private String catagoryName;

    @Column(name = "datasource")
    private String dataSource;

    @Id
    @Column(name = "instancegroup")
    private String instanceGroup;

    /**
     * Primitive int, so an unset value is stored as 0 rather than null; the same holds for
     * maxCopies.
     */
    @Column(name = "maxcheckpoint")
    private int maxCheckpoint;

    @Column(name = "maxcopies")
    private int maxCopies;

    @Column(name = "currentstatus")
    private String currentStatus;

    @Column(name = "lastcheckpoint")
    private String lastCheckpoint;

    @Column(name = "lastsuccesscheckpoint")
    private String lastSuccessCheckpoint;

    @Column(name = "datalist")
    private String dataList;

    @Column(name = "servicetaskid")
    private String serviceTaskId;

    @Column(name = "regexpstr")
    private String regexpStr;

    /**
     * Field name and column differ: queries written against the entity use backupPath, while SQL
     * against the table uses pathstr.
     */
    @Column(name = "pathstr")
    private String backupPath;
    
    @Column(name = "servicename")
    private String serviceName;

    @Column(name = "rolename")
    private String roleName;

    @Column(name = "tanant")
    private String tanant;

    public int getMaxCheckpoint() {
        return maxCheckpoint;
    }

    public void setMaxCheckpoint(int maxCheckpoint) {
        this.maxCheckpoint = maxCheckpoint;
    }

    public int getMaxCopies() {
        return maxCopies;
    }

    public void setMaxCopies(int maxCopies) {
        this.maxCopies = maxCopies;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getLastCheckpoint() {
        return lastCheckpoint;
    }

    public void setLastCheckpoint(String lastCheckpoint) {
        this.lastCheckpoint = lastCheckpoint;
    }

    public String getLastSuccessCheckpoint() {
        return lastSuccessCheckpoint;
    }

    public void setLastSuccessCheckpoint(String lastSuccessCheckpoint) {
        this.lastSuccessCheckpoint = lastSuccessCheckpoint;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    public String getServiceTaskId() {
        return serviceTaskId;
    }

    public void setServiceTaskId(String serviceTaskId) {
        this.serviceTaskId = serviceTaskId;
    }

    public String getRegexpStr() {
        return regexpStr;
    }

    public void setRegexpStr(String regexpStr) {
        this.regexpStr = regexpStr;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTanant() {
        return tanant;
    }

    public void setTanant(String tanant) {
        this.tanant = tanant;
    }

    /**
     * Prints all seventeen fields in declaration order, including the checkpoint and path values.
     */
    @Override
    public String toString() {
        return "BackupConfigsEntity [taskName=" + taskName + ", createTime=" + createTime + ", catagoryName="
                + catagoryName + ", dataSource=" + dataSource + ", instanceGroup=" + instanceGroup + ", maxCheckpoint="
                + maxCheckpoint + ", maxCopies=" + maxCopies + ", currentStatus=" + currentStatus + ", lastCheckpoint="
                + lastCheckpoint + ", lastSuccessCheckpoint=" + lastSuccessCheckpoint + ", dataList=" + dataList
                + ", serviceTaskId=" + serviceTaskId + ", regexpStr=" + regexpStr + ", backupPath=" + backupPath
                + ", serviceName=" + serviceName + ", roleName=" + roleName+ ", tanant=" + tanant + "]";
    }

    /**
     * Satisfies BaseEntity's getType with the concrete class literal, matching the type argument
     * in the extends clause.
     */
    @Override
    public Class<BackupConfigsEntity> getType() {
        return BackupConfigsEntity.class;
    }

    @Override
    @AttributeOverrides({
            @AttributeOverride(name = "taskName", column = @Column(name = "taskname")),
            @AttributeOverride(name = "createTime", column = @Column(name = "taskname")),
            @AttributeOverride(name = "catagoryName", column = @Column(name = "catagoryname")),
            @AttributeOverride(name = "instanceGroup", column = @Column(name = "instancegroup"))})
    public Object getPrimaryKey() {
        // A new key is built on every call with the current four key values, so later setter calls
        // on this entity do not change a key already returned.
        BackupConfigsPrimaryKey backupPrimaryKey = new BackupConfigsPrimaryKey();
        backupPrimaryKey.setTaskName(taskName);
        backupPrimaryKey.setCreateTime(createTime);
        backupPrimaryKey.setCatagoryName(catagoryName);
        backupPrimaryKey.setInstanceGroup(instanceGroup);
        return backupPrimaryKey;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCatagoryName() {
        return catagoryName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getInstanceGroup() {
        return instanceGroup;
    }

    public void setInstanceGroup(String instanceGroup) {
        this.instanceGroup = instanceGroup;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
