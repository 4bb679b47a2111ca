/*
 * Maps one row of tbl_pm_alarmthreshold in the omm_1 schema: an alarm threshold identified by
 * metric name, service name, source and server type. Each row holds one threshold string per
 * severity (critical, major, minor and warning), an integer comparison type and six extension
 * columns. The four key fields are repeated in PmAlarmThresholdPKey under matching property names,
 * as an @IdClass requires. getPrimaryKey builds such a key from the current field values.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_pm_alarmthreshold",schema = "omm_1")
@IdClass(PmAlarmThresholdPKey.class)
public class PmAlarmThresholdEntity extends BaseEntity<PmAlarmThresholdEntity>
{
    @Id
    @Column(name = "metricname")
    private String metricName;

    @Id
    @Column(name = "servicename")
    private String serviceName;

    @Id
    @Column(name = "source")
    private String source;

    @Id
    @Column(name = "servertype")
    private String serverType;


    /**
     * Thresholds are kept as strings, and this class does no parsing or range checks on them.
     */
    @Column(name = "alarmthrcritical")
    private String alarmthrCritical;

    @Column(name = "alarmthrmajor")
    private String alarmthrMajor;

    @Column(name = "alarmthrminor")
    private String alarmthrMinor;

    @Column(name = "alarmthrwarning")
    private String alarmthrWarning;

    /**
     * Primitive int, so it reads 0 until set or loaded.
     */
    @Column(name = "comparetype")
    private int compareType;
 @Column(name = "extend1")
    private String extend1;

    @Column(name = "extend2")
    private String extend2;

    @Column(name = "extend3")
    private String extend3;

    @Column(name = "extend4")
    private String extend4;

    @Column(name = "extend5")
    private String extend5;

        @Column(name = "extend6")
    private String extend6;

    /**
     * Package-private copy that takes only the four key fields from p; thresholds and compareType
     * stay null or 0. The result therefore identifies the same row without carrying its values,
     * and a null p throws NullPointerException.
     */
    PmAlarmThresholdEntity(PmAlarmThresholdEntity p)
    {
        this.metricName = p.getMetricName();
        this.serverType = p.getServerType();
        this.serviceName = p.getServiceName();
        this.source = p.getSource();
    }

    /**
     * Leaves every field null or 0; JPA needs this constructor to create instances before filling
     * them from a row.
     */
    public PmAlarmThresholdEntity()
    {

    }

    public String getAlarmthrCritical() {
        return alarmthrCritical;
    }

    public void setAlarmthrCritical(String alarmthrCritical) {
        this.alarmthrCritical = alarmthrCritical;
    }

    public String getAlarmthrMajor() {
        return alarmthrMajor;
    }

    public void setAlarmthrMajor(String alarmthrMajor) {
        this.alarmthrMajor = alarmthrMajor;
    }

    public String getAlarmthrMinor() {
        return alarmthrMinor;
    }

    public void setAlarmthrMinor(String alarmthrMinor) {
        this.alarmthrMinor = alarmthrMinor;
    }

    public String getAlarmthrWarning() {
        return alarmthrWarning;
    }

    public void setAlarmthrWarning(String alarmthrWarning) {
        this.alarmthrWarning = alarmthrWarning;
    }

    public int getCompareType() {
        return compareType;
    }

    public void setCompareType(int compareType) {
        this.compareType = compareType;
    }

    /*
     getType: Return the entity class type
	 */
    @Override
    public Class<PmAlarmThresholdEntity> getType()
    {
        return PmAlarmThresholdEntity.class;
    }

    /*
     Return the Instance Object for PrimaryKey entity
	 */
    @AttributeOverrides(value =
        {
            @AttributeOverride(name = "metricName", column = @Column(name = "metricName")),
            @AttributeOverride(name = "serverType", column = @Column(name = "serverType")), @AttributeOverride(name = "serviceName", column = @Column(name = "serviceName")),
            @AttributeOverride(name = "source", column = @Column(name = "source"))
        })
    @Override
    public Object getPrimaryKey()
    {
        // Builds a fresh key object on every call. The key constructor's order is metricName,
        // serverType, serviceName, source, which differs from the field declaration order in this
        // class.
        return new PmAlarmThresholdPKey(this.metricName,this.serverType,this.serviceName,this.source);
    }

    @Override
    public String toString()
    {
        return "PmAlarmThresholdEntity{"
                + "metricName='" + metricName + '\''
                + ", serviceName='" + serviceName + '\''
                + ", serverType='" + serverType + '\''
                + ", alarmthrCritical='" + alarmthrCritical + '\''
                + ", alarmthrMajor='" + alarmthrMajor + '\''
                + ", alarmthrMinor='" + alarmthrMinor + '\''
                + ", alarmthrWarning='" + alarmthrWarning + '\''
                + ", compareType=" + compareType
                + '}';
    }

    public String getMetricName()
    {
        return metricName;
    }

    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getServerType()
    {
        return serverType;
    }

    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

}
