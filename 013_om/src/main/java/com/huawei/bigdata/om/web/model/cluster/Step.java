package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.web.model.AbstractDescribableModel;

/**
 * One step of a command's progress as the web console shows it: name, description, status,
 * percentage done, begin and end time and a detail text.
 */
public class Step extends AbstractDescribableModel
{
    private static final long serialVersionUID = 1L;

    /**
     * The state of a step.
     */
    public enum Status
    {
        PENDING, IN_PROGRESS, SUCCESS, FAILURE, ABORTED, ABORTING, SKIPPED, WARNING, HIDE
    }

    private Status status;

    private int progress;

    private String beginTime;

    private String endTime;

    private String detail;

    public Status getStatus()
    {
        return status;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }
}
