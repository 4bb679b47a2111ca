/*
 * Groups the snapshots of one backup entity with its name service, storage kind and data type,
 * with accessors from Lombok @Data. By default it uses DistCp storage and business data, with an
 * empty snapshot list.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupEntitySnapShots {
    @ApiModelProperty(value = "备份实体")
    private String entity = "";

    @ApiModelProperty(value = "nameService名称")
    private String nameService = "";

    @ApiModelProperty(value = "备份路径类型")
    private APIBackupDirType dirType = APIBackupDirType.DistCp;

    @ApiModelProperty(value = "数据类型")
    private APIBackupDataType dataType = APIBackupDataType.BUSINESS_DATA;

    @ApiModelProperty(value = "快照列表")
    private List<APIBackupSnapShot> snapShotList = new ArrayList<>();
}
