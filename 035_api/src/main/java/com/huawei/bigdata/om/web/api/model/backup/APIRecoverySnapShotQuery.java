/*
 * Query for recovery snapshots. It holds the cluster id as a string, an entity, a directory type,
 * the server address, port and credentials, a path, a target name service and a backup strategy
 * code.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIRecoverySnapShotQuery {
    @ApiModelProperty("cluster id")
    private String clusterId;

    @ApiModelProperty("entity")
    private String entity;

    @ApiModelProperty("dir type")
    private APIBackupDirType dirType;

    @ApiModelProperty("server ip")
    private String serverIp;

    /**
     * The port and the strategy are primitive ints and default to 0.
     */
    @ApiModelProperty("port")
    private int port;

    @ApiModelProperty("username")
    private String username;

    @ApiModelProperty("password")
    private String password;

    @ApiModelProperty("path")
    private String path;

    @ApiModelProperty("target name service")
    private String targetNameService;

    /**
     * A numeric code whose meaning is not defined in this class.
     */
    @ApiModelProperty("backup strategy")
    private int backupStrategy;
}
