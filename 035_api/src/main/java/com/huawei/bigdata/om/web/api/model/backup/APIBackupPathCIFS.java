/*
 * Backup target reached over CIFS. It holds the server address with its IP mode and port, the
 * credentials and target path, and then the name service, queue and copy limits.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import com.huawei.bigdata.om.web.api.model.tool.IPMode;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIBackupPathCIFS {
    @ApiModelProperty("ip mode")
    private IPMode ipMode;

    @ApiModelProperty("server ip")
    private String serverIp;

    /**
     * The port and the three limits are primitive ints, so they read as 0 until they are set.
     */
    @ApiModelProperty("port")
    private int port;

    @ApiModelProperty("username")
    private String username;

    @ApiModelProperty("password")
    private String password;

    @ApiModelProperty("target path")
    private String targetPath;

    @ApiModelProperty("name service")
    private String nameService;

    @ApiModelProperty("queue name")
    private String queueName;

    /**
     * Caps the number of mappers, the bandwidth per mapper and the number of copies kept.
     */
    @ApiModelProperty("max mappers")
    private int maxMappers;

    @ApiModelProperty("max mappers bandwidth")
    private int maxMappersBandwidth;

    @ApiModelProperty("max copies")
    private int maxCopies;
}
