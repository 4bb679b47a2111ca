/*
 * Groups the recovery parameters for local disk, OBS, local HDFS, remote HDFS, NFS, CIFS and SFTP
 * destinations, plus component-specific settings. dirType names the destination kind and is
 * LocalDir by default. Every block is created up front, so a caller can fill whichever one applies
 * without first checking for null.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class APIRecoveryPathConfig {
    @ApiModelProperty("备份路径类型")
    private APIBackupDirType dirType = APIBackupDirType.LocalDir;

    /**
     * Primitive boolean, so it is false when the request omits it.
     */
    @ApiModelProperty("是否强制覆盖")
    private boolean forceRecovery;

    /**
     * -1 leaves the option unused, 0 restores from incremental backups and 1 from full backups. No
     * other value is rejected here.
     */
    @ApiModelProperty("恢复策略（用于MPPDB、GaussDB300）：-1，不使用该参数；0，增量备份恢复；1，全量备份恢复")
    private int recoveryStrategy = -1;

    @ApiModelProperty("本地磁盘恢复参数")
    private APIBackupPathLocalDir localDir = new APIBackupPathLocalDir();

    @ApiModelProperty("本地磁盘恢复参数")
    private APIBackupPathOBS obsDir = new APIBackupPathOBS();

    @ApiModelProperty("本地HDFS恢复参数")
    private APIBackupPathLocalHDFS localHDFS = new APIBackupPathLocalHDFS();

    @ApiModelProperty("备集群HDFS恢复参数")
    private APIBackupPathRemoteHDFS remoteHDFS = new APIBackupPathRemoteHDFS();

    @ApiModelProperty("NFS协议恢复参数")
    private APIBackupPathNFS nfs = new APIBackupPathNFS();

    @ApiModelProperty("CIFS协议恢复参数")
    private APIBackupPathCIFS cifs = new APIBackupPathCIFS();

    @ApiModelProperty("SFTP协议恢复参数")
    private APIBackupPathSFTP sftp = new APIBackupPathSFTP();

    @ApiModelProperty("组件自定义参数列表")
    private List<APIComponentDefinitionConfig> componentDefinitionConfigs = new ArrayList<>();
}
