package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;

/**
 * Stand-in for the IAM SDK: the record number given to a new operation log record.
 */
public class OpLogRecordResponse extends Result<String>
{
    private String indexNum;

    public String getIndexNum()
    {
        return indexNum;
    }

    public void setIndexNum(String indexNum)
    {
        this.indexNum = indexNum;
    }
}
