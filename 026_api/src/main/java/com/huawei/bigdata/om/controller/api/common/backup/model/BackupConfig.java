/*
 * Holds one backup category's settings inside a backup task, together with state kept while the
 * task runs. Fields marked @JsonIgnore, such as service and role names, checkpoints, last status
 * and the current step status, stay out of JSON; parent is kept out of XML as well.
 * copyEditableProperties and updateBackupConfig work as a pair. The first extracts the path,
 * checkpoint and copy limits, and tanant into a fresh config. The second merges such a config
 * back, keeping the stored path type and, when the incoming password is empty, the stored
 * password. newCopy duplicates the whole config with its own BackupPath.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.cxf.common.util.StringUtils;

/**
 * Model that contains all backup configurations, will be serialized to/from json.
 */
@XmlRootElement(name = "backupConfig")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupConfig {
    /**
     * Back-reference to the owning task, excluded from both XML and JSON, so it is null after
     * either is read until setParent runs.
     */
    @XmlTransient
    @JsonIgnore
    private BackupTask parent;
    
    @JsonIgnore
    private String serviceName;
    
    @JsonIgnore
    private String roleName;

    private String taskName;

    private String categoryName; // name of category that is backed up

    private String dataSource; // data source's name

    private String dataType; // type of data in each category

    @JsonIgnore
    private List<String> dataFormat; // custom data format

    private String instanceGroup; // instance group name
    
    private List<String> dataList;

    /**
     * Starts as an empty list, unlike dataList, which stays null until set.
     */
    private List<String> oldDataList = new ArrayList<>();
    
    @JsonIgnore
    private String regexpStr;
    
    @JsonIgnore
    private String categoryClassName; // class name of category

    private int maxCheckPoint; // max checkpoint to be kept

    private int maxCopies; // max copies to be kept

    // last check point
    @JsonIgnore
    private String lastCheckPoint;

    // status of the last run
    @JsonIgnore
    private Task.TaskStatus lastStatus;

    // last success check point
    @JsonIgnore
    private String lastSuccessCheckPoint;

    /**
     * Must be non-null before copyEditableProperties, updateBackupConfig or newCopy, since each of
     * them calls a method on it.
     */
    private BackupPath pathConfig; // storage path of backup data

    /**
     * Starts at NONE. Its getter and setter are synchronized on this config.
     */
    @JsonIgnore
    private StepStatus currentStatus = StepStatus.NONE;
    
    /**
     * Defaults to an empty string rather than null.
     */
    @JsonIgnore
    private String serviceTaskId = "";
    
    /**
     * Defaults to an empty string rather than null; it is one of the four values
     * copyEditableProperties carries.
     */
    private String tanant ="";

    public String getServiceName() {
        return serviceName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public BackupTask getParent() {
        return parent;
    }

    public void setParent(BackupTask parent) {
        this.parent = parent;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * The data list the task had before its last change.
     */
    public List<String> getOldDataList() {
        return oldDataList;
    }

    public void setOldDataList(List<String> oldDataList) {
        this.oldDataList = oldDataList;
    }

    public List<String> getDataList() {
        return dataList;
    }
    
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }
    
    public String getRegexpStr() {
        return regexpStr;
    }

    public void setRegexpStr(String regexpStr) {
        this.regexpStr = regexpStr;
    }

    public int getMaxCheckPoint() {
        return maxCheckPoint;
    }

    public void setMaxCheckPoint(int maxCheckPoint) {
        this.maxCheckPoint = maxCheckPoint;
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

    public String getCategoryClassName() {
        return categoryClassName;
    }

    public void setCategoryClassName(String categoryClassName) {
        this.categoryClassName = categoryClassName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public List<String> getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(List<String> dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getMaxCopies() {
        return maxCopies;
    }

    public void setMaxCopies(int maxCopies) {
        this.maxCopies = maxCopies;
    }

    public String getLastSuccessCheckPoint() {
        return lastSuccessCheckPoint;
    }

    public void setLastSuccessCheckPoint(String lastSuccessCheckPoint) {
        this.lastSuccessCheckPoint = lastSuccessCheckPoint;
    }

    public String getLastCheckPoint() {
        return lastCheckPoint;
    }

    public void setLastCheckPoint(String lastCheckPoint) {
        this.lastCheckPoint = lastCheckPoint;
    }

    public Task.TaskStatus getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Task.TaskStatus lastStatus) {
        this.lastStatus = lastStatus;
    }

    /**
     * Synchronized on this config, so a status set by one thread through the setter is visible to
     * a later call here from another thread.
     */
    public synchronized StepStatus getCurrentStatus() {
        return currentStatus;
    }
    
    public synchronized void setCurrentStatus(StepStatus currentStatus) {
        this.currentStatus = currentStatus;
    }
    
    public String getServiceTaskId() {
        return serviceTaskId;
    }

    public void setServiceTaskId(String serviceTaskId) {
        this.serviceTaskId = serviceTaskId;
    }

    public String getTanant() {
        return tanant;
    }

    public void setTanant(String tanant) {
        this.tanant = tanant;
    }

    /**
     * Omits taskName, tanant, serviceTaskId, currentStatus, oldDataList and parent. pathConfig
     * prints through BackupPath.toString, which leaves out the password.
     */
    @Override
    public String toString() {
        return "BackupConfig [serviceName=" + serviceName + ", roleName=" + roleName + ", categoryName=" + categoryName
                + ", dataSource=" + dataSource + ", dataType=" + dataType + ", dataFormat=" + dataFormat
                + ", instanceGroup=" + instanceGroup + ", dataList=" + dataList + ", regexpStr=" + regexpStr
                + ", categoryClassName=" + categoryClassName + ", maxCheckPoint=" + maxCheckPoint + ", maxCopies="
                + maxCopies + ", lastCheckPoint=" + lastCheckPoint + ", lastStatus=" + lastStatus
                + ", lastSuccessCheckPoint=" + lastSuccessCheckPoint + ", pathConfig=" + pathConfig + "]";
    }

    /**
     * Copy the editable properties: path config, max checkpoint, max copies and tenant.
     */
    public BackupConfig copyEditableProperties() {
        // All other fields keep their starting values: taskName is null, oldDataList is empty and
        // currentStatus is NONE. The path is a separate BackupPath but shares its settings map
        // with the source.
        BackupConfig newConfig = new BackupConfig();

        newConfig.setPathConfig(this.getPathConfig().newCopy());
        newConfig.setMaxCheckPoint(this.getMaxCheckPoint());
        newConfig.setMaxCopies(this.getMaxCopies());
        newConfig.setTanant(this.getTanant());

        return newConfig;
    }
    
    /**
     * Merges an edited config into this one, keeping this config's path type. For example, a
     * stored NFS path and an incoming CIFS path with an empty password yield an NFS path that
     * carries the old password. maxCheckPoint, maxCopies and tanant are taken as given, including
     * 0 or empty values.
     */
    public void updateBackupConfig(BackupConfig config) {
        BackupPath path = config.getPathConfig().newCopy();
        // Both the type and the password are read from the stored pathConfig before setPathConfig
        // replaces it. Run setPathConfig first and these lines would copy the incoming values onto
        // themselves.
        path.setPathType(getPathConfig().getPathType());
        // CXF StringUtils.isEmpty decides what counts as empty; a null password counts as empty
        // too.
        if (StringUtils.isEmpty(path.getUserPassword())) {
            path.setUserPassword(this.getPathConfig().getUserPassword());
        }
        setPathConfig(path);
        setMaxCheckPoint(config.getMaxCheckPoint());
        setMaxCopies(config.getMaxCopies());
        setTanant(config.getTanant());
    }

    /**
     * create a new copy of the object
     */
    public BackupConfig newCopy() {
        // pathConfig gets its own copy. parent, dataFormat, dataList and oldDataList are the same
        // references, so a change to a list through either config shows in both.
        BackupConfig backupConfig = new BackupConfig();

        // parent is shared, so the copy points to the same task object.
        backupConfig.setParent(this.parent);
        backupConfig.setTaskName(this.taskName);
        backupConfig.setServiceName(this.serviceName);
        backupConfig.setRoleName(this.roleName);
        backupConfig.setCategoryName(this.categoryName);
        backupConfig.setDataSource(this.dataSource);
        backupConfig.setDataType(this.dataType);
        backupConfig.setDataFormat(this.dataFormat);
        backupConfig.setDataList(this.dataList);
        backupConfig.setOldDataList(this.oldDataList);
        backupConfig.setRegexpStr(this.regexpStr);
        backupConfig.setCategoryClassName(this.categoryClassName);
        backupConfig.setMaxCheckPoint(this.maxCheckPoint);
        backupConfig.setMaxCopies(this.maxCopies);
        backupConfig.setLastCheckPoint(this.lastCheckPoint);
        backupConfig.setLastStatus(this.lastStatus);
        backupConfig.setLastSuccessCheckPoint(this.lastSuccessCheckPoint);
        // The only deep copy in this method; it throws NullPointerException if pathConfig was
        // never set.
        backupConfig.setPathConfig(this.pathConfig.newCopy());
        backupConfig.setCurrentStatus(this.currentStatus);
        backupConfig.setInstanceGroup(this.instanceGroup);
        backupConfig.setServiceTaskId(this.serviceTaskId);
        backupConfig.setTanant(this.tanant);

        return backupConfig;
    }

}
