/*
 * Maps one row of TBL_RECOVERY_CONFIGS, a recovery task record keyed by task name, creation time,
 * category name and instance group through RecoveryConfigsPrimaryKey. The other columns hold the
 * data source, data list, remote and local snapshots, tenant, current status, service task id,
 * backup path, service and role names, a recovery type and a force flag. All of these are reached
 * through plain getters and setters. getPrimaryKey copies the four key fields into a new key
 * object, and toString prints every mapped field.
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
@Table(name = "TBL_RECOVERY_CONFIGS")
@IdClass(RecoveryConfigsPrimaryKey.class)
public class RecoveryConfigsEntity extends BaseEntity<RecoveryConfigsEntity> {

	/**
	 * Accessors are declared before the fields. With field access the mapping comes from the
	 * annotated fields further down, so the placement and naming of these methods do not affect
	 * columns.
	 */
	public String getRecoveryType() {
		return recoveryType;
	}
	public void setRecoveryType(String recoveryType) {
		this.recoveryType = recoveryType;
	}
	public boolean isForceRecovery() {
		return forceRecovery;
	}
	public void setForceRecovery(boolean forceRecovery) {
		this.forceRecovery = forceRecovery;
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
	public String getDataList() {
		return dataList;
	}
	public void setDataList(String dataList) {
		this.dataList = dataList;
	}
	public String getRemoteSnapshot() {
		return remoteSnapshot;
	}
	public void setRemoteSnapshot(String remoteSnapshot) {
		this.remoteSnapshot = remoteSnapshot;
	}
	public String getLocalSnapshot() {
		return localSnapshot;
	}
	public void setLocalSnapshot(String localSnapshot) {
		this.localSnapshot = localSnapshot;
	}
	public String getTanant() {
		return tanant;
	}
	public void setTanant(String tanant) {
		this.tanant = tanant;
	}
	public String getCurrentStatus() {
		return currentStatus;
	}
	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
	public String getServiceTaskId() {
		return serviceTaskId;
	}
	public void setServiceTaskId(String serviceTaskId) {
		this.serviceTaskId = serviceTaskId;
	}
	public String getBackupPath() {
		return backupPath;
	}
	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	@Override
	public Class<RecoveryConfigsEntity> getType() 
	{
		return RecoveryConfigsEntity.class;
	}
	
	@AttributeOverrides(value = {
          @AttributeOverride(name="taskName",column=@Column(name="taskname")),
          @AttributeOverride(name="createTime",column=@Column(name="taskname")),
          @AttributeOverride(name="catagoryName",column=@Column(name="catagoryname")),
          @AttributeOverride(name="instanceGroup",column=@Column(name="instancegroup"))
    })
	@Override
	public Object getPrimaryKey() 
	{
	
		RecoveryConfigsPrimaryKey recoveryPrimaryKey = new RecoveryConfigsPrimaryKey();
		recoveryPrimaryKey.setTaskName(this.taskName);
		recoveryPrimaryKey.setCreateTime(this.createTime);
		recoveryPrimaryKey.setCatagoryName(this.catagoryName);
		recoveryPrimaryKey.setInstanceGroup(this.instanceGroup);
	
		return recoveryPrimaryKey;
	}
	 @Override
	 public String toString()
	 {
	        return "RecoveryConfigsEntity [taskName=" + taskName +", createTime=" + createTime + ", catagoryName=" + catagoryName+ ", dataSource=" + dataSource+ ", instanceGroup=" + instanceGroup+
	        		  ", dataList=" + dataList
	                + ", remoteSnapshot=" + remoteSnapshot
	                + ", localSnapshot=" + localSnapshot + ", tanant=" + tanant+", currentStatus=" + currentStatus
	                + ", serviceTaskId=" + serviceTaskId + ", backupPath=" + backupPath+", serviceName=" + serviceName
	                + ", roleName=" + roleName + ", recoveryType=" + recoveryType+ ", forceRecovery=" + forceRecovery+"]";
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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Id
     @Column(name = "taskname")
    private String taskName;

	/**
	 * Primitive long, so an entity from the implicit no-argument constructor holds 0 here until
	 * set, and that 0 becomes part of its key.
	 */
	@Id
    @Column(name = "createtime")
    private long createTime;

	@Id
    @Column(name = "catagoryname")
    private String catagoryName;

	@Column(name = "datasource")
    private String dataSource;

	/**
	 * The last key field. Its position after dataSource does not matter, because getPrimaryKey
	 * assembles the key by name.
	 */
	@Id
	@Column(name = "instancegroup")
    private String instanceGroup;

    @Column(name = "datalist")
    private String dataList;

    @Column(name = "remotesnapshot")
    private String remoteSnapshot;

    @Column(name = "localsnapshot")
    private String localSnapshot;

    @Column(name = "tanant")
    private String tanant;

    @Column(name = "currentstatus")
    private String currentStatus;

    @Column(name = "servicetaskid")
    private String serviceTaskId;

    /**
     * The field name differs from its column: backupPath is stored in pathstr, which matters when
     * writing native SQL against this table.
     */
    @Column(name = "pathstr")
    private String backupPath;

    @Column(name = "servicename")
    private String serviceName;

    @Column(name = "rolename")
    private String roleName;

    @Column(name = "recoverytype")
    private String recoveryType;

    /**
     * Primitive boolean, so a new entity starts as false until setForceRecovery or a loaded row
     * changes it.
     */
    @Column(name = "forcerecovery")
    private boolean forceRecovery;
}
