/*
 * Maps rows of tbl_baseline, each identified by the triple of metric name, service name and source
 * through the BaselineEntityPrimaryKey id class, with JPA reading and writing the fields directly.
 * Two constructors build an entity either from a Metric or from a MonitorReportAlarm. Both store
 * the alarm-enable flag inverted, as the string "true" or "false" in shieldalarm. listToMap
 * indexes a loaded list by the same three key values.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 基线实体对象，与数据库表tbl_baseline映射
 *
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_baseline")
@IdClass(BaselineEntityPrimaryKey.class)
public class BaselineEntity extends BaseEntity<BaselineEntity>
{
    //指标名
    @Id
    @Column(name = BaseEntity.METRICNAME)
    private String metricName;

    //服务名
    @Id
    @Column(name = BaseEntity.SERVICENAME)
    private String serviceName;

    //指标源
    @Id
    @Column(name = BaseEntity.SOURCE)
    private String source;

    //是否屏蔽告警
    @Column(name = BaseEntity.SHIELDALARM)
    private String shieldalarm;

    //平滑告警值
    @Column(name = BaseEntity.SMOOTHALARM)
    private String smoothAlarm;

    //告警基线值
    @Column(name = BaseEntity.ALARMBASEVALUE)
    private String alarmBaseValue;

    /**
     * JPA needs a no-argument constructor to create instances when it loads rows; it leaves all
     * fields null.
     */
    public BaselineEntity()
    {

    }

    /**
     * Appends "_rt" to the metric name (for example "cpu" becomes "cpu_rt"), whereas the other
     * constructor stores its name unchanged. Any enable value that BooleanUtils.toBoolean reads as
     * false yields shieldalarm "true". The metric argument must be non-null.
     */
    public BaselineEntity(Metric metric, String service, String source)
    {
        this.metricName = metric.getName() + "_rt";
        this.smoothAlarm = metric.getSmoothCount();
        this.alarmBaseValue = metric.getBaseline();
        this.serviceName = service;
        this.source = source;
        if (BooleanUtils.toBoolean(metric.getAlarmEnable()))
        {
            this.shieldalarm = "false";
        }
        else
        {
            this.shieldalarm = "true";
        }
    }

    public BaselineEntity(String metricName, MonitorReportAlarm monitorReportAlarm, String service, String source)
    {
        this.metricName = metricName;
        this.serviceName = service;
        this.source = source;
        // StringUtils.isEmpty is true for null or "", so the assembled base value wins only when
        // it is non-empty. For example, an assembled value of "" and a base value of "80" store
        // "80".
        if(StringUtils.isEmpty(monitorReportAlarm.getAssembleAlarmBaseValue())){
        	this.alarmBaseValue = monitorReportAlarm.getAlarmBaseValue();
        }else{
        	this.alarmBaseValue = monitorReportAlarm.getAssembleAlarmBaseValue();
        }
        this.smoothAlarm = monitorReportAlarm.getSmoothCountAlarm();
        if (BooleanUtils.toBoolean(monitorReportAlarm.getAlarmEnable()))
        {
            this.shieldalarm = "false";
        }
        else
        {
            this.shieldalarm = "true";
        }
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getShieldalarm()
    {
        return shieldalarm;
    }

    public void setShieldalarm(String shieldalarm)
    {
        this.shieldalarm = shieldalarm;
    }

    public String getSmoothAlarm()
    {
        return smoothAlarm;
    }

    public void setSmoothAlarm(String smoothAlarm)
    {
        this.smoothAlarm = smoothAlarm;
    }

    public String getAlarmBaseValue()
    {
        return alarmBaseValue;
    }

    public void setAlarmBaseValue(String alarmbasevalue)
    {
        this.alarmBaseValue = alarmbasevalue;
    }

    @Override
    public String toString()
    {
        // Prints only metricName and the three non-key values, so two rows that differ only in
        // service or source print identically.
        return new StringBuilder("BaselineEntity [metricName=").append(metricName).append(", shieldalarm=")
                .append(shieldalarm).append(", smoothAlarm=").append(smoothAlarm).append(", alarmbasevalue=")
                .append(alarmBaseValue).append("]").toString();
    }

    @Override
    public Class<BaselineEntity> getType()
    {
        return BaselineEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        // Builds a new key object from the current field values on each call, so later setter
        // calls do not affect keys returned earlier.
        BaselineEntityPrimaryKey baselineEntityPrimaryKey = new BaselineEntityPrimaryKey();
        baselineEntityPrimaryKey.setMetricName(this.metricName);
        baselineEntityPrimaryKey.setServiceName(this.serviceName);
        baselineEntityPrimaryKey.setSource(this.source);
        return baselineEntityPrimaryKey;
    }

    /**
     * A null list returns null, and an empty list returns an empty map. The key is a plain
     * concatenation with no separator: "cpu_rt", "HDFS" and "host1" give "cpu_rtHDFShost1".
     * Triples that concatenate to the same string share one entry, and the later entity replaces
     * the earlier one.
     */
    public static Map<String, BaselineEntity> listToMap(List<BaselineEntity> baselineEntityList)
    {
        if (null == baselineEntityList)
        {
            return null;
        }

        Map<String, BaselineEntity> baselineEntityListMap = new HashMap<String, BaselineEntity>();
        for (BaselineEntity baselineEntity : baselineEntityList)
        {
            baselineEntityListMap.put(baselineEntity.getMetricName() + baselineEntity.getServiceName() + baselineEntity.getSource(), baselineEntity);
        }
        return baselineEntityListMap;
    }

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }
}
