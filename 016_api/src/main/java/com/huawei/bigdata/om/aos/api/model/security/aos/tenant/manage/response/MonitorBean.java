/*
 * Carries monitoring results from the backend to the web page for one time window: start and end
 * times, a status string and a list of GraphBean charts. It also holds a service name, which the
 * @JsonIgnore mark keeps out of JSON. With no accessor type given, JAXB maps the public getter and
 * setter pairs.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述      用于将所有的后台监控数据保存传递给web前台
 */
@XmlRootElement(name = "monitorBean")
public class MonitorBean 
{
    /**
     * 对应微服务名称，不参与JSON序列化
     */
    @JsonIgnore
    private String serviceName;
    
    /**
     * 开始时间值
     */
    private long startTime;
    
    /**
     * 结束时间值
     */
    private long endTime;
    
    /**
     * 描述对应于该时间段内的状态
     */
    private String status = null;
    
    /**
     * 结果集中多张图表的数据
     */
    private List<GraphBean> charts;
    
    /**
     * Leaves both times at 0, status and charts null.
     */
    public MonitorBean()
    {
    }
    
    /**
     * Sets only the charts; both times stay 0 and status stays null.
     */
    public MonitorBean(List<GraphBean> charts)
    {
        this.charts = charts;
    }
    
    /**
     * The times are stored as given; nothing checks that startTime is not after endTime.
     */
    public MonitorBean(long startTime, long endTime, String status, List<GraphBean> charts)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.charts = charts;
    }
    
    /**
     * Jackson joins the annotations on a field and its accessors, so serviceName stays out of JSON
     * even though this getter is public.
     */
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    public long getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getEndTime()
    {
        return endTime;
    }
    
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    public List<GraphBean> getCharts()
    {
        return charts;
    }
    
    public void setCharts(List<GraphBean> charts)
    {
        this.charts = charts;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    /**
     * Includes serviceName even though JSON output leaves it out, so logs show more than the web
     * page receives.
     */
    @Override
    public String toString()
    {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("MonitorBean [serviceName=");
        strbuilder.append(serviceName);
        strbuilder.append(", startTime=");
        strbuilder.append(startTime);
        strbuilder.append(", endTime=");
        strbuilder.append(endTime);
        strbuilder.append(", status=");
        strbuilder.append(status);
        strbuilder.append(", charts=");
        strbuilder.append(charts);
        strbuilder.append("]");
        return strbuilder.toString();
    }
}
