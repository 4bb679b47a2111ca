/*
 * Describes where one backup stores its data, and uses the path type string to build the final
 * storage path, the NAS mount settings and the display text for it. The pathType field steers each
 * branch in prepareForBackupPath, showInfo, showShortInfo and checkGaussMPPDBPath, and
 * setNasParams uses it as the key into a NAS properties file. prepareForBackupPath rewrites path
 * in place. It must run after pathType, shareDir and path are set, and before path is read as the
 * final target. newCopy, equals and hashCode all cover the same seventeen fields, and newCopy
 * shares the settings map rather than duplicating it.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "backupPath")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupPath {
    /**
     * Used only by prepareForBackupPath, to report an empty local base directory.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BackupPath.class);

    // Backup path type, see class BackupPathType for more info
    private String pathType;

    // Ip address of Name Node.
    private String ipAddress;

    // Path of backup for special path type.
    private String path;

    // Local HDFS instance id.
    private String hdfsInstance;

    // Remote HDFS instance id.
    private String remoteHdfsInstance;

    // Manual increment number, -1 by default
    private int manualIncrement = -1;

    // Concurrence
    @JsonIgnore
    private int concurrence = 1;

    // Mappers bandwidth.
    private String maxMappersBandwidth = "10240";

    // Max mappers
    private String maxMappers = "65535";

    // Port
    private int port;

    // User name
    private String userName;

    // User password
    private String userPassword;

    // Mount point of nas
    @JsonIgnore
    private String mountPoint;

    // Param of mount
    @JsonIgnore
    private String mountParams;

    // Share directory
    private String shareDir;

    // ClusterId
    private int clusterId;

    // Configuration specified by component definition file
    private Map<String, String> componentDefinitionConfigs = new HashMap<>();

    public BackupPath newCopy() {
        BackupPath newPath = new BackupPath();

        newPath.setConcurrence(this.concurrence);
        newPath.setIpAddress(this.ipAddress);
        newPath.setPath(this.path);
        newPath.setPathType(this.pathType);
        newPath.setHdfsInstance(this.hdfsInstance);
        newPath.setRemoteHdfsInstance(this.remoteHdfsInstance);
        newPath.setManualIncrement(this.manualIncrement);
        newPath.setMaxMappersBandwidth(this.maxMappersBandwidth);
        newPath.setMaxMappers(this.maxMappers);
        newPath.setPort(this.port);
        newPath.setUserName(this.userName);
        newPath.setUserPassword(this.userPassword);
        newPath.setMountPoint(this.mountPoint);
        newPath.setMountParams(this.mountParams);
        newPath.setShareDir(this.shareDir);
        newPath.setComponentDefinitionConfigs(this.componentDefinitionConfigs);
        newPath.setClusterId(this.clusterId);

        return newPath;
    }

    /**
     * Build the final backup path from the cluster id, task, category and time strings, depending on the path type.
     */
    public void prepareForBackupPath(String localBackupPath, String taskName, String categoryName,
            String checkPointTimeStr, String createTimeStr, String dataSource, int clusterId) {
        // The two layouts nest differently. With clusterId 1, taskName "t", createTimeStr "c",
        // categoryName "cat", checkPointTimeStr "p" and a '/' separator, timeChangeDir is
        // "1/t_c/cat_p": a folder per checkpoint under the task folder. timeInvariantDir is
        // "1/t_cat_c": one folder per task and category, the same for every checkpoint.
        String timeChangeDir = String.valueOf(clusterId) + File.separator + taskName + "_" + createTimeStr
                + File.separator + categoryName + "_" + checkPointTimeStr;
        String timeInvariantDir = String.valueOf(clusterId) + File.separator + taskName + "_" + categoryName + "_"
                + createTimeStr;
        // LOCAL_DIR ignores both the current path and shareDir and roots the result at
        // localBackupPath; for example "/srv/bk" gives "/srv/bk/1/t_c/cat_p".
        if (BackupPathType.LOCAL_DIR.getValue().equals(this.pathType)) {
            // An empty localBackupPath is only logged; execution continues and path is still
            // assigned.
            if (StringUtils.isEmpty(localBackupPath)) {
                LOG.error("localBackupPath is empty.");
            }
            this.path = localBackupPath + File.separator + timeChangeDir;
        } else if (BackupRecoveryUtils.isNasBackup(this.pathType)) {
            if (StringUtils.isEmpty(localBackupPath)) {
                LOG.error("localBackupPath is empty.");
            }
            // On NAS, only a data source named exactly "Metadata" (case-sensitive) gets the
            // per-checkpoint layout. Every other source, including null, gets the fixed one, so
            // shareDir "/share" gives "/share//1/t_cat_c".
            if (StringUtils.equals(dataSource, "Metadata")) {
                this.path = this.shareDir + File.separator + File.separator + timeChangeDir;
            } else {
                this.path = this.shareDir + File.separator + File.separator + timeInvariantDir;
            }
        } else {
            // Any type that is neither LOCAL_DIR nor accepted by isNasBackup appends to the path
            // already set. So path must hold the base directory beforehand, and a second call
            // appends the suffix again.
            this.path = this.path + File.separator + timeInvariantDir;
        }
    }

    public void setNasParams(String localBackupPath) {
        this.mountPoint = localBackupPath + File.separator + "nas";
        this.mountParams = getMountParamsByType(this.pathType);
    }

    /**
     * Reads backupconfig/nas.properties under the controller configuration home on each call and
     * looks the type string up as a key. A type with no entry gets null from Map.get.
     */
    private String getMountParamsByType(String mountType) {
        String nasConfigFile = EnvUtil.getControllerConfHome() + File.separator + "backupconfig" + File.separator + "nas.properties";
        Map<String, String> mountParamMap = HandleProperties.readPropertiesByFilePath(nasConfigFile);
        return mountParamMap.get(mountType);
    }

    /**
     * Show the information of this backup path, for different backup path type, different information will be shown.
     * 
     */
    public String showInfo() {
        // Compares with Object.equals on the constant's value, so a null pathType falls through to
        // the generic format. Only DistCp adds the remote instance and NameNode address, and only
        // LocalHDFS adds the local instance.
        if (BackupPathType.DISTCP.getValue().equals(this.pathType)) {
            String info = "Backup path information: type: %s, remote HDFS instance: %s, NameNode ip address: %s, path: %s.";
            return String.format(info, this.pathType, this.remoteHdfsInstance, this.ipAddress, this.path);
        } else if (BackupPathType.LOCAL_HDFS.getValue().equals(this.pathType)) {
            String info = "Backup path information: type: %s, local HDFS instance: %s, path: %s.";
            return String.format(info, this.pathType, this.hdfsInstance, this.path);
        } else {
            String info = "Backup path information: type: %s, path: %s.";
            return String.format(info, this.pathType, this.path);
        }
    }

    /**
     * Show short information of this backup path, for different backup path type, different information will be shown.
     * 
     */
    public String showShortInfo() {
        if (StringUtils.equals(pathType, BackupPathType.LOCAL_HDFS.getValue())) {
            return String.format("LocalHDFS:%s:%s", hdfsInstance, path);
        } else if (StringUtils.equals(pathType, BackupPathType.DISTCP.getValue())) {
            return String.format("RemoteHDFS:%s:%s:%s", remoteHdfsInstance, ipAddress, path);
        } else if (StringUtils.equals(pathType, BackupPathType.NFS.getValue())) {
            return String.format("NFS:%s:%s", ipAddress, path);
        } else if (StringUtils.equals(pathType, BackupPathType.CIFS.getValue())) {
            return String.format("CIFS:%s:%s", ipAddress, path);
        } else {
            // Anything unmatched is labelled LocalDir: LOCAL_DIR itself, a null pathType and any
            // unknown type string.
            return String.format("LocalDir:%s", path);

        }
    }

    /**
     * A null or empty path fails. The literal type "LocalDisk" also requires a path starting with
     * "/", so "/data/bk" passes and "data/bk" fails. Any other type passes with any non-empty
     * path.
     */
    public boolean checkGaussMPPDBPath() {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        if (StringUtils.equals(pathType, "LocalDisk")) {
            return StringUtils.startsWith(path, "/");
        } else {
            return true;
        }
    }

    /**
     * Returns -1 unless a value has been set, since -1 is the field's starting value.
     */
    public int getManualIncrement() {
        return manualIncrement;
    }

    public void setManualIncrement(int manualIncrement) {
        this.manualIncrement = manualIncrement;
    }

    /**
     * Leaves out userPassword, so the password does not appear in this text. concurrence,
     * mountPoint and mountParams are included even though Jackson skips them.
     */
    @Override
    public String toString() {
        return "BackupPath{" + "pathType='" + pathType + '\'' + ", ipAddress='" + ipAddress + '\'' + ", path='" + path
                + '\'' + ", hdfsInstance='" + hdfsInstance + '\'' + ", remoteHdfsInstance='" + remoteHdfsInstance + '\''
                + ", manualIncrement=" + manualIncrement + ", concurrence=" + concurrence + ", maxMappersBandwidth='"
                + maxMappersBandwidth + '\'' + ", maxMappers='" + maxMappers + '\'' + ", port='" + port + '\''
                + ", userName='" + userName + '\'' + ", mountPoint='" + mountPoint + '\'' + ", mountParams='"
                + mountParams + '\'' + ", shareDir='" + shareDir + '\'' + ", componentDefinitionConfigs="
                + componentDefinitionConfigs + ", clusterId=" + clusterId + '}';
    }
    public String getPathType() {
        return this.pathType;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getPath() {
        return this.path;
    }

    public String getHdfsInstance() {
        return this.hdfsInstance;
    }

    public String getRemoteHdfsInstance() {
        return this.remoteHdfsInstance;
    }

    public int getConcurrence() {
        return this.concurrence;
    }

    public String getMaxMappersBandwidth() {
        return this.maxMappersBandwidth;
    }

    public String getMaxMappers() {
        return this.maxMappers;
    }

    public int getPort() {
        return this.port;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    public String getMountParams() {
        return this.mountParams;
    }

    public String getShareDir() {
        return this.shareDir;
    }

    public int getClusterId() {
        return this.clusterId;
    }

    /**
     * Returns the live map, not a copy. Changes made through it reach this object and every object
     * that newCopy made from it.
     */
    public Map<String, String> getComponentDefinitionConfigs() {
        return this.componentDefinitionConfigs;
    }

    /**
     * Changing the type switches the branch taken by prepareForBackupPath, the show methods,
     * checkGaussMPPDBPath and setNasParams; it does not rebuild path or mountParams.
     */
    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * For types other than LOCAL_DIR and NAS, this value is the base that prepareForBackupPath
     * appends to.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setHdfsInstance(String hdfsInstance) {
        this.hdfsInstance = hdfsInstance;
    }

    public void setRemoteHdfsInstance(String remoteHdfsInstance) {
        this.remoteHdfsInstance = remoteHdfsInstance;
    }

    public void setConcurrence(int concurrence) {
        this.concurrence = concurrence;
    }

    public void setMaxMappersBandwidth(String maxMappersBandwidth) {
        this.maxMappersBandwidth = maxMappersBandwidth;
    }

    public void setMaxMappers(String maxMappers) {
        this.maxMappers = maxMappers;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Takes part in equals, hashCode and newCopy, but not in toString.
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMountParams(String mountParams) {
        this.mountParams = mountParams;
    }

    public void setShareDir(String shareDir) {
        this.shareDir = shareDir;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Stores the given map itself. After a null here, getComponentDefinitionConfigs returns null,
     * which equals and hashCode both accept.
     */
    public void setComponentDefinitionConfigs(Map<String, String> componentDefinitionConfigs) {
        this.componentDefinitionConfigs = componentDefinitionConfigs;
    }

    /**
     * Compares all seventeen fields. Objects get null-safe equals checks, ints get ==, and the
     * settings map compares by content through Map.equals. canEqual is asked of the other object,
     * so a subclass that narrows canEqual refuses equality from either side.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof BackupPath))
            return false;
        final BackupPath other = (BackupPath) o;
        if (!other.canEqual((Object) this))
            return false;
        final Object this$pathType = this.getPathType();
        final Object other$pathType = other.getPathType();
        if (this$pathType == null ? other$pathType != null : !this$pathType.equals(other$pathType))
            return false;
        final Object this$ipAddress = this.getIpAddress();
        final Object other$ipAddress = other.getIpAddress();
        if (this$ipAddress == null ? other$ipAddress != null : !this$ipAddress.equals(other$ipAddress))
            return false;
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path))
            return false;
        final Object this$hdfsInstance = this.getHdfsInstance();
        final Object other$hdfsInstance = other.getHdfsInstance();
        if (this$hdfsInstance == null ? other$hdfsInstance != null : !this$hdfsInstance.equals(other$hdfsInstance))
            return false;
        final Object this$remoteHdfsInstance = this.getRemoteHdfsInstance();
        final Object other$remoteHdfsInstance = other.getRemoteHdfsInstance();
        if (this$remoteHdfsInstance == null ? other$remoteHdfsInstance != null : !this$remoteHdfsInstance.equals(other$remoteHdfsInstance))
            return false;
        if (this.getManualIncrement() != other.getManualIncrement())
            return false;
        if (this.getConcurrence() != other.getConcurrence())
            return false;
        final Object this$maxMappersBandwidth = this.getMaxMappersBandwidth();
        final Object other$maxMappersBandwidth = other.getMaxMappersBandwidth();
        if (this$maxMappersBandwidth == null ? other$maxMappersBandwidth != null : !this$maxMappersBandwidth.equals(other$maxMappersBandwidth))
            return false;
        final Object this$maxMappers = this.getMaxMappers();
        final Object other$maxMappers = other.getMaxMappers();
        if (this$maxMappers == null ? other$maxMappers != null : !this$maxMappers.equals(other$maxMappers))
            return false;
        if (this.getPort() != other.getPort())
            return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName))
            return false;
        final Object this$userPassword = this.getUserPassword();
        final Object other$userPassword = other.getUserPassword();
        if (this$userPassword == null ? other$userPassword != null : !this$userPassword.equals(other$userPassword))
            return false;
        final Object this$mountPoint = this.getMountPoint();
        final Object other$mountPoint = other.getMountPoint();
        if (this$mountPoint == null ? other$mountPoint != null : !this$mountPoint.equals(other$mountPoint))
            return false;
        final Object this$mountParams = this.getMountParams();
        final Object other$mountParams = other.getMountParams();
        if (this$mountParams == null ? other$mountParams != null : !this$mountParams.equals(other$mountParams))
            return false;
        final Object this$shareDir = this.getShareDir();
        final Object other$shareDir = other.getShareDir();
        if (this$shareDir == null ? other$shareDir != null : !this$shareDir.equals(other$shareDir))
            return false;
        if (this.getClusterId() != other.getClusterId())
            return false;
        final Object this$componentDefinitionConfigs = this.getComponentDefinitionConfigs();
        final Object other$componentDefinitionConfigs = other.getComponentDefinitionConfigs();
        if (this$componentDefinitionConfigs == null ? other$componentDefinitionConfigs != null : !this$componentDefinitionConfigs.equals(other$componentDefinitionConfigs))
            return false;
        return true;
    }

    /**
     * Hook for equals: true for any BackupPath, subclasses included, unless a subclass overrides
     * it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof BackupPath;
    }

    /**
     * Folds the same fields in the same order as equals, so equal objects get equal hashes. It
     * starts at 1, then for each field computes result = result * 59 + that field's hash, using 0
     * for null and the value itself for ints. For example, a null pathType gives 1*59+0 = 59, and
     * a null ipAddress then gives 59*59+0 = 3481. Overflow wraps in int arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $pathType = this.getPathType();
        result = result * PRIME + ($pathType == null ? 0 : $pathType.hashCode());
        final Object $ipAddress = this.getIpAddress();
        result = result * PRIME + ($ipAddress == null ? 0 : $ipAddress.hashCode());
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 0 : $path.hashCode());
        final Object $hdfsInstance = this.getHdfsInstance();
        result = result * PRIME + ($hdfsInstance == null ? 0 : $hdfsInstance.hashCode());
        final Object $remoteHdfsInstance = this.getRemoteHdfsInstance();
        result = result * PRIME + ($remoteHdfsInstance == null ? 0 : $remoteHdfsInstance.hashCode());
        result = result * PRIME + this.getManualIncrement();
        result = result * PRIME + this.getConcurrence();
        final Object $maxMappersBandwidth = this.getMaxMappersBandwidth();
        result = result * PRIME + ($maxMappersBandwidth == null ? 0 : $maxMappersBandwidth.hashCode());
        final Object $maxMappers = this.getMaxMappers();
        result = result * PRIME + ($maxMappers == null ? 0 : $maxMappers.hashCode());
        result = result * PRIME + this.getPort();
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 0 : $userName.hashCode());
        final Object $userPassword = this.getUserPassword();
        result = result * PRIME + ($userPassword == null ? 0 : $userPassword.hashCode());
        final Object $mountPoint = this.getMountPoint();
        result = result * PRIME + ($mountPoint == null ? 0 : $mountPoint.hashCode());
        final Object $mountParams = this.getMountParams();
        result = result * PRIME + ($mountParams == null ? 0 : $mountParams.hashCode());
        final Object $shareDir = this.getShareDir();
        result = result * PRIME + ($shareDir == null ? 0 : $shareDir.hashCode());
        result = result * PRIME + this.getClusterId();
        final Object $componentDefinitionConfigs = this.getComponentDefinitionConfigs();
        result = result * PRIME + ($componentDefinitionConfigs == null ? 0 : $componentDefinitionConfigs.hashCode());
        return result;
    }
}
