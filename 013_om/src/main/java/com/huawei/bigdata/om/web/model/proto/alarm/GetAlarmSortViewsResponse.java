/*
 * Response for one page of alarm sort views; it computes nothing, so count, pageCount and pageNum
 * carry whatever the filler set, unchecked against the list.
 */
package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.model.alarm.OmAlarmSortViewModel;
import java.util.List;

/**
 * A page of alarms sorted into views, with the count and paging.
 */
public class GetAlarmSortViewsResponse
{
    /**
     * Held by reference, not copied; a null list is stored and returned as null.
     */
    private List<OmAlarmSortViewModel> alarmSortViews;

    /**
     * Reads 0 when unset, which looks the same as an empty result.
     */
    private int count;

    private int pageCount;

    private int pageNum;

    public List<OmAlarmSortViewModel> getAlarmSortViews()
    {
        return alarmSortViews;
    }

    public void setAlarmSortViews(List<OmAlarmSortViewModel> alarmSortViews)
    {
        this.alarmSortViews = alarmSortViews;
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
