/*
 * Bundles the filters for one backup entity: its name, a data type, a name service and a list of
 * directory and regex items. Lombok @Data adds equals, hashCode and toString, and it skips the
 * getters and setters written here because they already exist.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份筛选条件(APIBackupQueryItem的组合)
 *
 */
@Data
public class APIBackupQuery
{
    @ApiModelProperty(value = "备份实体名称", required = true)
    private String entityName = "";

    /**
     * Defaults to META_DATA when the caller leaves it unset.
     */
    @ApiModelProperty(value = "数据类型", required = true)
    private APIBackupDataType dataType = APIBackupDataType.META_DATA;

    @ApiModelProperty("nameService名称")
    private String nameService = "";

    /**
     * Starts empty. The setter keeps the caller's list reference, so a null set is stored as null.
     */
    @ApiModelProperty("过滤条件列表")
    private List<APIBackupQueryItem> queryItems = new ArrayList<>();

    public String getEntityName()
    {
        return entityName;
    }

    public APIBackupDataType getDataType()
    {
        return dataType;
    }

    public String getNameService()
    {
        return nameService;
    }

    public List<APIBackupQueryItem> getQueryItems()
    {
        return queryItems;
    }

    public void setEntityName(String entityName)
    {
        this.entityName = entityName;
    }

    public void setDataType(APIBackupDataType dataType)
    {
        this.dataType = dataType;
    }

    public void setNameService(String nameService)
    {
        this.nameService = nameService;
    }

    public void setQueryItems(List<APIBackupQueryItem> queryItems)
    {
        this.queryItems = queryItems;
    }
}
