/*
 * Describes one configuration's run against a named instance and data source, and carries the
 * resulting backup path and task status. JAXB binds it to the XML element configExecuteInfo by
 * reading fields directly. Equality and hashing depend only on the name, instance and data-source
 * strings, so backup path and status can change while the object sits in a set or map. This holds
 * only as long as those three strings are not reset through their setters.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "configExecuteInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigExecuteInfo {
    private String configName;

    private String instanceName;

    private String dataSource;

    private BackupPath backupPath;

    private Task.TaskStatus status;

    /**
     * JAXB needs a no-argument constructor to create instances when unmarshalling; all fields stay
     * null.
     */
    public ConfigExecuteInfo() {

    }

    /**
     * Backup path and status are left null here and are filled in later through their setters.
     */
    public ConfigExecuteInfo(String configName, String instanceName, String dataSource) {
        this.configName = configName;
        this.instanceName = instanceName;
        this.dataSource = dataSource;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public BackupPath getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(BackupPath backupPath) {
        this.backupPath = backupPath;
    }

    public Task.TaskStatus getStatus() {
        return status;
    }

    public void setStatus(Task.TaskStatus status) {
        this.status = status;
    }

    /**
     * Only configName and instanceName feed the hash, and a null contributes 0, so with both null
     * the result is 31 * (31 * 1 + 0) + 0 = 961. Because these are a subset of the fields equals
     * compares, equal objects always hash alike; configs that differ only in data source simply
     * share a bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((configName == null) ? 0 : configName.hashCode());
        result = prime * result + ((instanceName == null) ? 0 : instanceName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance never equals an instance of a subclass, even
        // with identical strings.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConfigExecuteInfo other = (ConfigExecuteInfo) obj;
        // StringUtils.equals treats two nulls as equal and a null versus a non-null as different.
        if (!StringUtils.equals(configName, other.configName)) {
            return false;
        }
        if (!StringUtils.equals(instanceName, other.instanceName)) {
            return false;
        }

        if (!StringUtils.equals(dataSource, other.dataSource)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "ConfigExecuteInfo [configName=" + configName + ", instanceName=" + instanceName + ", backupPath="
                + backupPath + ", status=" + status + "]";
    }

}
