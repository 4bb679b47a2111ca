/*
 * Carries one page of backup task profiles with three paging ints and computes nothing: count,
 * pageCount and pageNum are whatever the filler sets, not derived from the list.
 */
package com.huawei.bigdata.om.web.model.backup;

import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import java.util.List;

/**
 * A page of backup task summaries.
 */
public class BackupSummaryRsp
{
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter; null is stored as well.
     */
    private List<BackupTaskProfile> backupTaskSummaries;

    private int count;

    private int pageCount;

    private int pageNum;

    public List<BackupTaskProfile> getBackupTaskSummaries()
    {
        return backupTaskSummaries;
    }

    public void setBackupTaskSummaries(List<BackupTaskProfile> backupTaskSummaries)
    {
        this.backupTaskSummaries = backupTaskSummaries;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }
}
