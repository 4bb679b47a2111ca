/*
 * Carries one result of a task record listing: the records and a total count, with Lombok @Data
 * adding equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份记录列表
 * 
 */
@Data
public class APIBackupTaskRecords
{
    @ApiModelProperty("记录列表")
    private List<APIBackupTaskRecord> taskRecords = new ArrayList<>();
    
    /**
     * Set independently of taskRecords, so it can exceed the list size, for example 10 records
     * returned with a total of 57.
     */
    @ApiModelProperty("总个数")
    private int totalCount;
    
    public List<APIBackupTaskRecord> getTaskRecords()
    {
        return taskRecords;
    }
    
    public int getTotalCount()
    {
        return totalCount;
    }
    
    public void setTaskRecords(List<APIBackupTaskRecord> taskRecords)
    {
        this.taskRecords = taskRecords;
    }
    
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
}
