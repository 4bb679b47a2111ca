/*
 * Holds one backup destination: its type, host and credentials, HDFS instances, NAS mount settings
 * and copy limits. JAXB binds it to XML by field and Jackson binds it to JSON. Callers fill it
 * through setters. prepareForBackupPath then rewrites path into a per-run directory built from the
 * cluster id, task name, category and timestamps. setNasParams derives the mount point and reads
 * mount options for the path type from a properties file. newCopy yields a separate object whose
 * path can be rewritten without changing the source, though the componentDefinitionConfigs map
 * stays shared between the two. showInfo and showShortInfo render the destination as text, and
 * equals and hashCode cover every instance field.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "backupPath")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupPath {
    private static final Logger LOG = LoggerFactory.getLogger(BackupPath.class);

    /**
     * Compared case-sensitively against BackupPathType values and the literal "LocalDisk". A null
     * or unrecognised value falls through to the generic or local-directory branch of each method.
     */
    private String pathType;
    /**
     * Defaults to "IPv4" when no value is supplied. It is only stored, copied, printed and
     * compared here, never parsed.
     */
    private String ipMode = "IPv4";
    private String ipAddress;
    private String path;
    private String hdfsInstance;
    private String remoteHdfsInstance;
    /**
     * -1 is the default when no value is given. This class only copies, prints and compares it.
     */
    private int manualIncrement = -1;
    /**
     * Defaults to 1. It is left out of JSON but is still carried in XML, by newCopy and by equals.
     */
    @JsonIgnore
    private int concurrence = 1;
    /**
     * Both copy limits are held as decimal strings, defaulting to "10240" and "65535" here, and
     * this class never parses them.
     */
    private String maxMappersBandwidth = "10240";
    private String maxMappers = "65535";
    /**
     * Stays 0 unless a caller sets it.
     */
    private int port;
    private String userName;
    /**
     * Copied by newCopy and part of equals and hashCode, but toString leaves it out.
     */
    private String userPassword;
    /**
     * Written by setNasParams as localBackupPath plus a "nas" child directory. Not sent in JSON.
     */
    @JsonIgnore
    private String mountPoint;
    /**
     * Written by setNasParams from nas.properties, keyed by pathType. Not sent in JSON.
     */
    @JsonIgnore
    private String mountParams;
    /**
     * Base directory for the rewritten path when pathType is a NAS type in prepareForBackupPath.
     */
    private String shareDir;
    /**
     * prepareForBackupPath does not read this field; it builds directories from its own clusterId
     * argument.
     */
    private int clusterId;
    /**
     * Starts as an empty HashMap, but the setter stores whatever map it is given, so it can become
     * null or be shared with another object.
     */
    private Map<String, String> componentDefinitionConfigs = new HashMap<>();

    /**
     * Copies all eighteen instance fields through their setters, so the result equals the source.
     * Strings and ints carry over by value. The componentDefinitionConfigs map reference is handed
     * over as is, so entry changes through either object show in both.
     */
    public BackupPath newCopy() {
        BackupPath newPath = new BackupPath();
        newPath.setConcurrence(concurrence);
        newPath.setIpAddress(ipAddress);
        newPath.setIpMode(ipMode);
        newPath.setPath(path);
        newPath.setPathType(pathType);
        newPath.setHdfsInstance(hdfsInstance);
        newPath.setRemoteHdfsInstance(remoteHdfsInstance);
        newPath.setManualIncrement(manualIncrement);
        newPath.setMaxMappersBandwidth(maxMappersBandwidth);
        newPath.setMaxMappers(maxMappers);
        newPath.setPort(port);
        newPath.setUserName(userName);
        newPath.setUserPassword(userPassword);
        newPath.setMountPoint(mountPoint);
        newPath.setMountParams(mountParams);
        newPath.setShareDir(shareDir);
        newPath.setComponentDefinitionConfigs(componentDefinitionConfigs);
        newPath.setClusterId(clusterId);
        return newPath;
    }

    /**
     * The backup path needs to be generated at the backup moment because the multiple backup directories need to be
     * different.
     */
    public void prepareForBackupPath(String localBackupPath, String taskName, String categoryName,
        String checkPointTimeStr, String createTimeStr, String dataSource, int clusterId) {
        // Per-checkpoint layout. For example, clusterId 1, taskName "t", createTimeStr "c",
        // categoryName "cat" and checkPointTimeStr "p" give "1/t_c/cat_p" on a "/" separator.
        String timeChangeDir = String.valueOf(clusterId) + File.separator + taskName + "_" + createTimeStr
            + File.separator + categoryName + "_" + checkPointTimeStr;
        // Layout that does not change with the checkpoint. The same inputs give "1/t_cat_c".
        String timeInvariantDir = String.valueOf(clusterId) + File.separator + taskName + "_" + categoryName + "_"
            + createTimeStr;
        // A local directory replaces path completely. With localBackupPath "/bk" the example above
        // becomes "/bk/1/t_c/cat_p", and repeated calls with the same inputs give the same result.
        if (BackupPathType.LOCAL_DIR.getValue().equals(pathType)) {
            // An empty or null localBackupPath is only logged; execution continues and the path is
            // still built from it.
            if (StringUtils.isEmpty(localBackupPath)) {
                LOG.error("localBackupPath is empty.");
            }
            path = localBackupPath + File.separator + timeChangeDir;
        } else if (BackupRecoveryUtils.isNasBackup(pathType)) {
            // The NAS branch checks localBackupPath but builds path from shareDir, so an empty
            // localBackupPath only produces the log line.
            if (StringUtils.isEmpty(localBackupPath)) {
                LOG.error("localBackupPath is empty.");
            }
            // Only the exact, case-sensitive string "Metadata" takes the per-checkpoint layout.
            // StringUtils.equals treats a null dataSource as a mismatch, so null gets the
            // task-level layout.
            if (StringUtils.equals(dataSource, "Metadata")) {
                // The backup path for metadata backup is like xxx/xxx/<TaskName_TimeStamp>/<Metadata_CheckTime>
                path = shareDir + File.separator + File.separator + timeChangeDir;
            } else {
                // The backup path for other backup tasks is like xxx/xxx/<TaskName_Category_TimeStamp>
                path = shareDir + File.separator + File.separator + timeInvariantDir;
            }
        } else {
            // Every other type appends to the current path, so the configured path acts as the
            // base. A second call appends again: "/bk" becomes "/bk/1/t_cat_c" and then
            // "/bk/1/t_cat_c/1/t_cat_c".
            path = path + File.separator + timeInvariantDir;
        }
    }

    /**
     * Overwrites both mount fields on every call. mountParams depends on pathType, so pathType
     * must be set before calling this.
     */
    public void setNasParams(String localBackupPath) {
        mountPoint = localBackupPath + File.separator + "nas";
        mountParams = getMountParamsByType(pathType);
    }

    /**
     * get mount params
     *
     * @return String mount params
     */
    private String getMountParamsByType(String mountType) {
        // The file is <controller conf home>/backupconfig/nas.properties and is read again on each
        // call, with no caching.
        String nasConfigFile =
            EnvUtil.getControllerConfHome() + File.separator + "backupconfig" + File.separator + "nas.properties";
        Map<String, String> mountParamMap = HandleProperties.readPropertiesByFilePath(nasConfigFile);
        // The key is the raw path type string. Per the Map contract, a type with no entry yields
        // null, and that null becomes mountParams.
        return mountParamMap.get(mountType);
    }

    /**
     * DistCp shows the remote instance and address, LocalHDFS the local instance, and SFTP only
     * the path. LocalDir, NFS, CIFS, OBS, null and any other value take the generic form. The
     * comparison is called on the enum constant's value, so a null pathType simply matches
     * nothing.
     */
    public String showInfo() {
        if (BackupPathType.DISTCP.getValue().equals(pathType)) {
            String info = "Backup path information: type: %s, remote HDFS instance: %s, NameNode ip address: %s, path: %s.";
            return String.format(Locale.ENGLISH, info, pathType, remoteHdfsInstance, ipAddress, path);
        } else if (BackupPathType.LOCAL_HDFS.getValue().equals(pathType)) {
            String info = "Backup path information: type: %s, local HDFS instance: %s, path: %s.";
            return String.format(Locale.ENGLISH, info, pathType, hdfsInstance, path);
        } else if (BackupPathType.SFTP.getValue().equals(pathType)) {
            String info = "Backup path information: type: %s, SFTP instance path: %s.";
            return String.format(info, pathType, path);
        } else {
            String info = "Backup path information: type: %s, path: %s.";
            return String.format(Locale.ENGLISH, info, pathType, path);
        }
    }

    /**
     * Prefixes the fields with a short type tag, for example "NFS:<ipAddress>:<path>".
     * StringUtils.equals is null-safe, and OBS, "LocalDisk", null or any other value all end in
     * the "LocalDir:" form.
     */
    public String showShortInfo() {
        if (StringUtils.equals(pathType, BackupPathType.LOCAL_HDFS.getValue())) {
            return String.format(Locale.ENGLISH, "LocalHDFS:%s:%s", hdfsInstance, path);
        } else if (StringUtils.equals(pathType, BackupPathType.DISTCP.getValue())) {
            return String.format(Locale.ENGLISH, "RemoteHDFS:%s:%s:%s", remoteHdfsInstance, ipAddress, path);
        } else if (StringUtils.equals(pathType, BackupPathType.NFS.getValue())) {
            return String.format(Locale.ENGLISH, "NFS:%s:%s", ipAddress, path);
        } else if (StringUtils.equals(pathType, BackupPathType.CIFS.getValue())) {
            return String.format(Locale.ENGLISH, "CIFS:%s:%s", ipAddress, path);
        } else if (StringUtils.equals(pathType, BackupPathType.SFTP.getValue())) {
            return String.format(Locale.ENGLISH, "SFTP:%s:%s", ipAddress, path);
        } else {
            return String.format(Locale.ENGLISH, "LocalDir:%s", path);
        }
    }

    /**
     * Checks that the path is set and, for a local disk, that it is absolute.
     *
     * @return true if legal, else false
     */
    public boolean checkGaussMPPDBPath() {
        // Null and "" both fail. A whitespace-only path passes this check, because isEmpty does
        // not trim.
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // For example, "LocalDisk" with "data/bk" returns false and with "/data/bk" returns true.
        // Any other type accepts "data/bk".
        if (StringUtils.equals(pathType, "LocalDisk")) {
            return StringUtils.startsWith(path, "/");
        }
        return true;
    }

    public int getManualIncrement() {
        return manualIncrement;
    }

    public void setManualIncrement(int manualIncrement) {
        this.manualIncrement = manualIncrement;
    }

    @Override
    public String toString() {
        // Lists every field except userPassword. port is printed inside quotes even though it is
        // an int.
        return "BackupPath{" + "pathType='" + pathType + '\'' + ", ipAddress='" + ipAddress + '\'' + ", ipMode='"
            + ipMode + '\'' + ", path='" + path + '\'' + ", hdfsInstance='" + hdfsInstance + '\''
            + ", remoteHdfsInstance='" + remoteHdfsInstance + '\'' + ", manualIncrement=" + manualIncrement
            + ", concurrence=" + concurrence + ", maxMappersBandwidth='" + maxMappersBandwidth + '\''
            + ", maxMappers='" + maxMappers + '\'' + ", port='" + port + '\'' + ", userName='" + userName + '\''
            + ", mountPoint='" + mountPoint + '\'' + ", mountParams='" + mountParams + '\'' + ", shareDir='" + shareDir
            + '\'' + ", componentDefinitionConfigs=" + componentDefinitionConfigs + ", clusterId=" + clusterId + '}';
    }

    public String getPathType() {
        return pathType;
    }

    public String getIpMode() {
        return ipMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPath() {
        return path;
    }

    public String getHdfsInstance() {
        return hdfsInstance;
    }

    public String getRemoteHdfsInstance() {
        return remoteHdfsInstance;
    }

    public int getConcurrence() {
        return concurrence;
    }

    public String getMaxMappersBandwidth() {
        return maxMappersBandwidth;
    }

    public String getMaxMappers() {
        return maxMappers;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getMountParams() {
        return mountParams;
    }

    public String getShareDir() {
        return shareDir;
    }

    public int getClusterId() {
        return clusterId;
    }

    public Map<String, String> getComponentDefinitionConfigs() {
        return componentDefinitionConfigs;
    }

    public void setPathType(
        String pathType) {
        this.pathType = pathType;
    }

    public void setIpMode(
        String ipMode) {
        this.ipMode = ipMode;
    }

    public void setIpAddress(
        String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPath(
        String path) {
        this.path = path;
    }

    public void setHdfsInstance(
        String hdfsInstance) {
        this.hdfsInstance = hdfsInstance;
    }

    public void setRemoteHdfsInstance(
        String remoteHdfsInstance) {
        this.remoteHdfsInstance = remoteHdfsInstance;
    }

    public void setConcurrence(
        int concurrence) {
        this.concurrence = concurrence;
    }

    public void setMaxMappersBandwidth(
        String maxMappersBandwidth) {
        this.maxMappersBandwidth = maxMappersBandwidth;
    }

    public void setMaxMappers(
        String maxMappers) {
        this.maxMappers = maxMappers;
    }

    public void setPort(
        int port) {
        this.port = port;
    }

    public void setUserName(
        String userName) {
        this.userName = userName;
    }

    public void setUserPassword(
        String userPassword) {
        this.userPassword = userPassword;
    }

    public void setMountPoint(
        String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMountParams(
        String mountParams) {
        this.mountParams = mountParams;
    }

    public void setShareDir(
        String shareDir) {
        this.shareDir = shareDir;
    }

    public void setClusterId(
        int clusterId) {
        this.clusterId = clusterId;
    }

    public void setComponentDefinitionConfigs(
        Map<String, String> componentDefinitionConfigs) {
        this.componentDefinitionConfigs = componentDefinitionConfigs;
    }

    @Override
    public boolean equals(
        Object o) {
        // Compares all eighteen fields, including the password and the JSON-ignored ones. Object
        // fields go through null-safe equals, so two nulls match but null never matches a value;
        // ints are compared with !=.
        if (o == this) {
            return true;
        }
        if (!(o instanceof com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath)) {
            return false;
        }
        com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath other = (com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain BackupPath, so a.equals(b) and b.equals(a) stay in agreement.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        Object this$pathType = this.getPathType();
        Object other$pathType = other.getPathType();
        if (this$pathType == null ? other$pathType != null : !this$pathType.equals(other$pathType)) {
            return false;
        }
        Object this$ipMode = this.getIpMode();
        Object other$ipMode = other.getIpMode();
        if (this$ipMode == null ? other$ipMode != null : !this$ipMode.equals(other$ipMode)) {
            return false;
        }
        Object this$ipAddress = this.getIpAddress();
        Object other$ipAddress = other.getIpAddress();
        if (this$ipAddress == null ? other$ipAddress != null : !this$ipAddress.equals(other$ipAddress)) {
            return false;
        }
        Object this$path = this.getPath();
        Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) {
            return false;
        }
        Object this$hdfsInstance = this.getHdfsInstance();
        Object other$hdfsInstance = other.getHdfsInstance();
        if (this$hdfsInstance == null ? other$hdfsInstance != null : !this$hdfsInstance.equals(other$hdfsInstance)) {
            return false;
        }
        Object this$remoteHdfsInstance = this.getRemoteHdfsInstance();
        Object other$remoteHdfsInstance = other.getRemoteHdfsInstance();
        if (this$remoteHdfsInstance == null ? other$remoteHdfsInstance != null
            : !this$remoteHdfsInstance.equals(other$remoteHdfsInstance)) {
            return false;
        }
        if (this.getManualIncrement() != other.getManualIncrement()) {
            return false;
        }
        if (this.getConcurrence() != other.getConcurrence()) {
            return false;
        }
        Object this$maxMappersBandwidth = this.getMaxMappersBandwidth();
        Object other$maxMappersBandwidth = other.getMaxMappersBandwidth();
        if (this$maxMappersBandwidth == null ? other$maxMappersBandwidth != null
            : !this$maxMappersBandwidth.equals(other$maxMappersBandwidth)) {
            return false;
        }
        Object this$maxMappers = this.getMaxMappers();
        Object other$maxMappers = other.getMaxMappers();
        if (this$maxMappers == null ? other$maxMappers != null : !this$maxMappers.equals(other$maxMappers)) {
            return false;
        }
        if (this.getPort() != other.getPort()) {
            return false;
        }
        Object this$userName = this.getUserName();
        Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) {
            return false;
        }
        Object this$userPassword = this.getUserPassword();
        Object other$userPassword = other.getUserPassword();
        if (this$userPassword == null ? other$userPassword != null : !this$userPassword.equals(other$userPassword)) {
            return false;
        }
        Object this$mountPoint = this.getMountPoint();
        Object other$mountPoint = other.getMountPoint();
        if (this$mountPoint == null ? other$mountPoint != null : !this$mountPoint.equals(other$mountPoint)) {
            return false;
        }
        Object this$mountParams = this.getMountParams();
        Object other$mountParams = other.getMountParams();
        if (this$mountParams == null ? other$mountParams != null : !this$mountParams.equals(other$mountParams)) {
            return false;
        }
        Object this$shareDir = this.getShareDir();
        Object other$shareDir = other.getShareDir();
        if (this$shareDir == null ? other$shareDir != null : !this$shareDir.equals(other$shareDir)) {
            return false;
        }
        if (this.getClusterId() != other.getClusterId()) {
            return false;
        }
        Object this$componentDefinitionConfigs = this.getComponentDefinitionConfigs();
        Object other$componentDefinitionConfigs = other.getComponentDefinitionConfigs();
        // Map.equals compares key-value pairs, so two maps of different implementation classes
        // with the same entries count as equal.
        if (this$componentDefinitionConfigs == null ? other$componentDefinitionConfigs != null
            : !this$componentDefinitionConfigs.equals(other$componentDefinitionConfigs)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(
        Object other) {
        return other instanceof com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
    }

    @Override
    public int hashCode() {
        // Folds the same fields in the same order as equals, starting from 1 with multiplier 59,
        // and uses 43 for a null object. For example, a null pathType gives 1 * 59 + 43 = 102
        // before ipMode is folded in. Int overflow wraps silently, which keeps the result
        // deterministic.
        int PRIME = 59;
        int result = 1;
        Object $pathType = this.getPathType();
        result = result * PRIME + ($pathType == null ? 43 : $pathType.hashCode());
        Object $ipMode = this.getIpMode();
        result = result * PRIME + ($ipMode == null ? 43 : $ipMode.hashCode());
        Object $ipAddress = this.getIpAddress();
        result = result * PRIME + ($ipAddress == null ? 43 : $ipAddress.hashCode());
        Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        Object $hdfsInstance = this.getHdfsInstance();
        result = result * PRIME + ($hdfsInstance == null ? 43 : $hdfsInstance.hashCode());
        Object $remoteHdfsInstance = this.getRemoteHdfsInstance();
        result = result * PRIME + ($remoteHdfsInstance == null ? 43 : $remoteHdfsInstance.hashCode());
        result = result * PRIME + this.getManualIncrement();
        result = result * PRIME + this.getConcurrence();
        Object $maxMappersBandwidth = this.getMaxMappersBandwidth();
        result = result * PRIME + ($maxMappersBandwidth == null ? 43 : $maxMappersBandwidth.hashCode());
        Object $maxMappers = this.getMaxMappers();
        result = result * PRIME + ($maxMappers == null ? 43 : $maxMappers.hashCode());
        result = result * PRIME + this.getPort();
        Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        Object $userPassword = this.getUserPassword();
        result = result * PRIME + ($userPassword == null ? 43 : $userPassword.hashCode());
        Object $mountPoint = this.getMountPoint();
        result = result * PRIME + ($mountPoint == null ? 43 : $mountPoint.hashCode());
        Object $mountParams = this.getMountParams();
        result = result * PRIME + ($mountParams == null ? 43 : $mountParams.hashCode());
        Object $shareDir = this.getShareDir();
        result = result * PRIME + ($shareDir == null ? 43 : $shareDir.hashCode());
        result = result * PRIME + this.getClusterId();
        Object $componentDefinitionConfigs = this.getComponentDefinitionConfigs();
        result = result * PRIME + ($componentDefinitionConfigs == null ? 43 : $componentDefinitionConfigs.hashCode());
        return result;
    }

}
