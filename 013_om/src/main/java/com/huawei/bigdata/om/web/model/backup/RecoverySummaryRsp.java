/*
 * Mirrors the backup summary page for recovery tasks: a list of profiles plus count, pageCount and
 * pageNum, none of which this class checks against the list size or against each other.
 */
package com.huawei.bigdata.om.web.model.backup;

import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import java.util.List;

/**
 * A page of recovery task summaries.
 */
public class RecoverySummaryRsp
{
    /**
     * Stored by reference, not copied, so the object shares the list with whoever set it; it may
     * be null.
     */
    private List<RecoveryTaskProfile> recoveryTaskSummaries;

    private int count;

    private int pageCount;

    private int pageNum;

    public List<RecoveryTaskProfile> getRecoveryTaskSummaries()
    {
        return recoveryTaskSummaries;
    }

    public void setRecoveryTaskSummaries(List<RecoveryTaskProfile> recoveryTaskSummaries)
    {
        this.recoveryTaskSummaries = recoveryTaskSummaries;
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
