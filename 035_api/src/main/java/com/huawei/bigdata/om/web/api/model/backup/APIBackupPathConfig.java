/*
 * Describes one backup path setup for the backup API. It holds the chosen directory type, a
 * strategy number, the directory types on offer, the name services to choose from, one parameter
 * object for each storage kind (local disk, OBS, local HDFS, remote HDFS, NFS, CIFS, SFTP) and
 * per-component settings. Every field starts non-null, so any getter on a fresh instance can be
 * read without null checks. Each setter stores the given value or list reference as is, with no
 * null or range check, so passing null replaces the default.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份路径配置
 *
 */
public class APIBackupPathConfig
{
    /**
     * Defaults to LocalDir, so a config whose type is never set targets local disk.
     */
    @ApiModelProperty(value = "备份路径类型", required = true)
    private APIBackupDirType dirType = APIBackupDirType.LocalDir;

    public void setDirType(APIBackupDirType dirType)
    {
        this.dirType = dirType;
    }

    public APIBackupDirType getDirType()
    {
        return dirType;
    }

    /**
     * A plain int with no check, so values other than those listed in the annotation are stored
     * unchanged.
     */
    @ApiModelProperty(value = "备份策略（用于MPPDB、GaussDB300）：-1，不使用该参数；0:，增量备份；1，全量备份", required = true)
    private int backupStrategy = -1;

    public void setBackupStrategy(int backupStrategy)
    {
        this.backupStrategy = backupStrategy;
    }

    public int getBackupStrategy()
    {
        return backupStrategy;
    }

    /**
     * Unlike dirType, this is a list. It starts empty, and nothing here requires dirType to be one
     * of its entries.
     */
    @ApiModelProperty("备份路径类型")
    private List<APIBackupDirType> supportDirTypes = new ArrayList<>();

    public void setSupportDirTypes(List<APIBackupDirType> supportDirTypes)
    {
        this.supportDirTypes = supportDirTypes;
    }

    public List<APIBackupDirType> getSupportDirTypes()
    {
        return supportDirTypes;
    }

    @ApiModelProperty("nameService列表")
    private List<APIBackupNameService> nameServiceList = new ArrayList<>();

    public void setNameServiceList(List<APIBackupNameService> nameServiceList)
    {
        this.nameServiceList = nameServiceList;
    }

    public List<APIBackupNameService> getNameServiceList()
    {
        return nameServiceList;
    }

    /**
     * The per-kind parameter objects below are all created when the config is built, including
     * kinds other than dirType. Changing dirType does not clear or replace any of them.
     */
    @ApiModelProperty("本地磁盘备份参数")
    private APIBackupPathLocalDir localDir = new APIBackupPathLocalDir();

    public void setLocalDir(APIBackupPathLocalDir localDir)
    {
        this.localDir = localDir;
    }

    public APIBackupPathLocalDir getLocalDir()
    {
        return localDir;
    }

    @ApiModelProperty("OBS备份参数")
    private APIBackupPathOBS obsDir = new APIBackupPathOBS();

    public void setObsDir(APIBackupPathOBS obsDir)
    {
        this.obsDir = obsDir;
    }

    public APIBackupPathOBS getObsDir()
    {
        return obsDir;
    }

    @ApiModelProperty("本地集群HDFS备份参数")
    private APIBackupPathLocalHDFS localHDFS = new APIBackupPathLocalHDFS();

    public void setLocalHDFS(APIBackupPathLocalHDFS localHDFS)
    {
        this.localHDFS = localHDFS;
    }

    public APIBackupPathLocalHDFS getLocalHDFS()
    {
        return localHDFS;
    }

    @ApiModelProperty("备集群HDFS备份参数")
    private APIBackupPathRemoteHDFS remoteHDFS = new APIBackupPathRemoteHDFS();

    public void setRemoteHDFS(APIBackupPathRemoteHDFS remoteHDFS)
    {
        this.remoteHDFS = remoteHDFS;
    }

    public APIBackupPathRemoteHDFS getRemoteHDFS()
    {
        return remoteHDFS;
    }

    @ApiModelProperty("NFS协议备份参数")
    private APIBackupPathNFS nfs = new APIBackupPathNFS();

    public void setNfs(APIBackupPathNFS nfs)
    {
        this.nfs = nfs;
    }

    public APIBackupPathNFS getNfs()
    {
        return nfs;
    }

    @ApiModelProperty("CIFS协议备份参数")
    private APIBackupPathCIFS cifs = new APIBackupPathCIFS();

    public void setCifs(APIBackupPathCIFS cifs)
    {
        this.cifs = cifs;
    }

    public APIBackupPathCIFS getCifs()
    {
        return cifs;
    }

    @ApiModelProperty("SFTP协议备份参数")
    private APIBackupPathSFTP sftp = new APIBackupPathSFTP();

    public void setSftp(APIBackupPathSFTP sftp)
    {
        this.sftp = sftp;
    }

    public APIBackupPathSFTP getSftp()
    {
        return sftp;
    }

    /**
     * Starts as an empty list, and the getter hands back the live list, so callers that add to it
     * change this object.
     */
    @ApiModelProperty("组件自定义参数列表")
    private List<APIComponentDefinitionConfig> componentDefinitionConfigs = new ArrayList<>();

    public void setComponentDefinitionConfigs(List<APIComponentDefinitionConfig> componentDefinitionConfigs)
    {
        this.componentDefinitionConfigs = componentDefinitionConfigs;
    }

    public List<APIComponentDefinitionConfig> getComponentDefinitionConfigs()
    {
        return componentDefinitionConfigs;
    }
}
