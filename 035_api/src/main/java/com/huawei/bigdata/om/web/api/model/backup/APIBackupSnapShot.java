/*
 * Pairs a snapshot name with the data directories it covers. Both start empty, and Lombok @Data
 * adds equals, hashCode and toString over the two fields.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份快照
 *
 */
@Data
public class APIBackupSnapShot
{
    @ApiModelProperty("快照名称")
    private String snapShotName = "";

    /**
     * The getter returns the live list, not a copy.
     */
    @ApiModelProperty("快照点数据目录列表")
    private List<String> pathList = new ArrayList<String>();

    public String getSnapShotName()
    {
        return snapShotName;
    }

    public List<String> getPathList()
    {
        return pathList;
    }

    public void setSnapShotName(String snapShotName)
    {
        this.snapShotName = snapShotName;
    }

    public void setPathList(List<String> pathList)
    {
        this.pathList = pathList;
    }
}
