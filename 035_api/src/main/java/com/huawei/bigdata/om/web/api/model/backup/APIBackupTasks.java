/*
 * Carries a task listing result: the tasks and a total count, with Lombok @Data adding equals,
 * hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份任务列表
 * 
 */
@Data
public class APIBackupTasks
{
    @ApiModelProperty("任务列表")
    private List<APIBackupTask> tasks = new ArrayList<>();
    
    /**
     * Nothing ties this to tasks.size(); it defaults to 0 and holds whatever the caller sets.
     */
    @ApiModelProperty("总个数")
    private int totalCount;

    public List<APIBackupTask> getTasks()
    {
        return tasks;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTasks(List<APIBackupTask> tasks)
    {
        this.tasks = tasks;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
}
