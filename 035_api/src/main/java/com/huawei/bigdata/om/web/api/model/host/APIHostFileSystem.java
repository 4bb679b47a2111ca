/*
 * Describes one file system's name, mount point, free space and total space.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIHostFileSystem {
    @ApiModelProperty("文件系统名")
    private String fileSystemName;

    /**
     * These are primitive longs, so an unset value reads as 0, not null.
     */
    @ApiModelProperty("剩余空间")
    private long freeSpace;

    @ApiModelProperty("总空间")
    private long totalSpace;

    @ApiModelProperty("挂载点")
    private String mountPoint;
}
