/*
 * Says how many restore points to keep for one backup entity and which data items it covers, with
 * accessors from Lombok @Data. By default the items are files and both data lists are empty.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份数据配置信息
 *
 */
@Data
public class APIBackupDataConfig {
    /**
     * This is a primitive int, so it stays zero if a request leaves it out, even though it is
     * marked required.
     */
    @ApiModelProperty(value = "最大恢复点个数", required = true)
    private int maxCheckPoint;

    @ApiModelProperty(value = "文件类型", required = true)
    private APIBackupDataItemType itemType = APIBackupDataItemType.FILE;

    @ApiModelProperty(value = "备份数据列表")
    private List<String> dataList = new ArrayList<>();

    @ApiModelProperty(value = "原始备份数据列表")
    private List<String> oldDataList = new ArrayList<>();
}
