/*
 * Holds one page of BackupRecord entries together with the int paging figures count, pageCount and
 * pageNum, each of which reads 0 until set. Nothing here ties these figures to the size of the
 * list, so whoever fills the object must keep them consistent.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import java.util.List;

/**
 * A page of backup records.
 */
public class BackupRecordRsp
{
    /**
     * Null until set; stored and returned by reference.
     */
    private List<BackupRecord> backupRecords;

    private int count;

    private int pageCount;

    private int pageNum;

    public List<BackupRecord> getBackupRecords()
    {
        return backupRecords;
    }

    public void setBackupRecords(List<BackupRecord> backupRecords)
    {
        this.backupRecords = backupRecords;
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
