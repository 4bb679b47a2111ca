/*
 * Holds one page of an event query in the same shape as the alarm page response: entries typed as
 * OmAlarmModel, page number and size, total count, and per-level statistics. The Integer fields
 * are boxed, so an unset one reads as null.
 */
package com.huawei.bigdata.executor.fibean;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title:GetEventsResponse </p>
 * <p>Description:GetEventsResponse</p>
 */

public class GetEventsResponse

{

    /**

     * events:告警列表

     */

    private List<OmAlarmModel> events;

    /**

     * pagenum:当前请求页码(从1开始)

     */

    private Integer pagenum;

    /**

     * pagecount:当前请求页告警数量

     */

    private Integer pagecount;

    /**

     * count:当前筛选条件下的告警列表总数量

     */

    private Integer count;

    /**

     * eventsstatisticsbylevel:当前条件下的告警统计信息

     */

    private Map<String, String> eventsstatisticsbylevel;

    

    /**
     * Stores the reference as given; the list is not copied, so later changes by the caller show
     * in this response.
     */
    public void setEvents(List<OmAlarmModel> events)

    {

        this.events = events;

    }

    

    public List<OmAlarmModel> getEvents()

    {

        return events;

    }

    

    public void setPagenum(Integer pagenum)

    {

        this.pagenum = pagenum;

    }

    

    public Integer getPagenum()

    {

        return pagenum;

    }

    

    public void setPagecount(Integer pagecount)

    {

        this.pagecount = pagecount;

    }

    

    public Integer getPagecount()

    {

        return pagecount;

    }

    

    public void setCount(Integer count)

    {

        this.count = count;

    }

    

    public Integer getCount()

    {

        return count;

    }

    

    public void setEventsstatisticsbylevel(Map<String, String> eventsstatisticsbylevel)

    {

        this.eventsstatisticsbylevel = eventsstatisticsbylevel;

    }

    

    /**
     * Keys and values are both strings, as with the statistics map in the alarm response.
     */
    public Map<String, String> getEventsstatisticsbylevel()

    {

        return eventsstatisticsbylevel;

    }



}
