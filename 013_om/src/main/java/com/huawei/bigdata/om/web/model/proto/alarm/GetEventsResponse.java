package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;

import java.util.List;
import java.util.Map;

/**
 * 获取事件信息的Response类.
 */
public class GetEventsResponse {
    /**
     * 事件列表.
     */
    private List<OmAlarmModel> events;

    /**
     * 页码.
     */
    private Integer pagenum;

    /**
     * 页大小.
     */
    private Integer pagecount;

    /**
     * 事件总条数.
     */
    private Integer count;

    /**
     * Level-to-count map held as strings, like the alarm statistics. Null until set.
     */
    private Map<String, String> eventstatisticsbylevel;
    /**
     * events的getter()方法.
     *
     * @return 返回 events
     */
    public List<OmAlarmModel> getEvents() {
        return events;
    }

    /**
     * 设置events.
     *
     * @param events events
     */
    public void setEvents(List<OmAlarmModel> events) {
        this.events = events;
    }

    /**
     * pagenum的getter()方法.
     *
     * @return 返回 pagenum
     */
    public Integer getPagenum() {
        // Boxed Integer, null until set. Unboxing it into an int then throws NullPointerException.
        return pagenum;
    }

    /**
     * 设置pagenum.
     *
     * @param pagenum 参数pagenum
     */
    public void setPagenum(Integer pagenum) {
        this.pagenum = pagenum;
    }

    /**
     * pagecount的getter()方法.
     *
     * @return 返回 pagecount
     */
    public Integer getPagecount() {
        return pagecount;
    }

    /**
     * 设置pagecount.
     *
     * @param pagecount 参数pagecount
     */
    public void setPagecount(Integer pagecount) {
        this.pagecount = pagecount;
    }

    /**
     * count的getter()方法.
     *
     * @return 返回 count
     */
    public Integer getCount() {
        return count;
    }

    /**
     * 设置count.
     *
     * @param count 参数count
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * The accessor names carry an extra s compared with the field, so bean-style mappers see the
     * property as eventsstatisticsbylevel, not eventstatisticsbylevel.
     */
    public Map<String, String> getEventsstatisticsbylevel() {
        return eventstatisticsbylevel;
    }

    public void setEventsstatisticsbylevel(Map<String, String> eventstatisticsbylevel) {
        this.eventstatisticsbylevel = eventstatisticsbylevel;
    }

}
