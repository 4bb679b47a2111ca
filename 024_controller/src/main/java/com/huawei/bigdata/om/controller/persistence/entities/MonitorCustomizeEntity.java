/*
 * Maps one row of tbl_monitor_customize, keyed by the combination of user id, show place, metric
 * name, cluster id and service, with role and host as extra columns. getPrimaryKey copies the five
 * key fields into a MonitorCustomizePrimaryKey, the id class named on the entity. equals compares
 * all seven fields null-safely, and hashCode mixes six of them, so two equal entities always hash
 * alike.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

/**
 * Description for Monitor Customize
 *
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_monitor_customize")
@IdClass(MonitorCustomizePrimaryKey.class)
public class MonitorCustomizeEntity extends BaseEntity<MonitorCustomizeEntity> implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "userid")
    private String userid;

    @Id
    @Column(name = "showplace")
    private String showplace;

    @Id
    @Column(name="metricname")
    private String metricname;

    @Id
    @Column(name="clusterid")
    private String clusterid;

    @Id
    @Column(name = "service")
    private String service;

    @Column(name = "role")
    private String role;

    @Column(name = "host")
    private String host;

    /**
     * No-argument constructor that JPA uses when loading rows; every field starts null.
     */
    public MonitorCustomizeEntity() {
    }

    /**
     * Copies only user id, show place and metric name from the key; cluster id, service, role and
     * host stay null until they are set.
     */
    public MonitorCustomizeEntity(MonitorCustomizePrimaryKey monKey) {
        this.userid = monKey.getUserid();
        this.showplace = monKey.getShowplace();
        this.metricname = monKey.getMetricname();
    }

    public MonitorCustomizeEntity(String userid, String showplace, String metricname, String clusterid, String service,
            String role, String host) {
        // Fills all seven columns in argument order: the five key parts, then role and host.
        this.userid = userid;
        this.showplace = showplace;
        this.metricname = metricname;
        this.clusterid = clusterid;
        this.service = service;
        this.role = role;
        this.host = host;
    }

    public String getMetricname() {
        return metricname;
    }

    public void setMetricname(String metricname) {
        this.metricname = metricname;
    }

    public String getClusterid() {
        return clusterid;
    }

    public void setClusterid(String clusterid) {
        this.clusterid = clusterid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


    @Override
    public Class<MonitorCustomizeEntity> getType() {
        return MonitorCustomizeEntity.class;
    }

    @AttributeOverrides({ @AttributeOverride(name = "userid", column = @Column(name = "userid")),
            @AttributeOverride(name = "showplace", column = @Column(name = "showplace")),
            @AttributeOverride(name = "metricname", column = @Column(name = "metricname")),
            @AttributeOverride(name = "clusterid", column = @Column(name = "clusterid")),
            @AttributeOverride(name = "service ", column = @Column(name = "service")) })
    @Override
    public Object getPrimaryKey() {
        // The key is built through setters on an empty instance, with the cluster id going in
        // through setClusterId (the key class's spelling), and each call returns a new object.
        MonitorCustomizePrimaryKey primaryKey = new MonitorCustomizePrimaryKey();

        primaryKey.setUserid(userid);
        primaryKey.setShowplace(showplace);
        primaryKey.setMetricname(metricname);
        primaryKey.setClusterId(clusterid);
        primaryKey.setService(service);

        return primaryKey;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over userid, showplace, metricname, service, role and host.
        // Leaving clusterid out stays consistent because equals still compares it. Null fields
        // count as 0, and overflow wraps: userid "a" (hash 97) with all others null gives 97,
        // 3007, 93217, 2889727, 89581537, then 2777027647, which wraps to -1517939649.
        int result = Objects.hashCode(userid);
        result = 31 * result + Objects.hashCode(showplace);
        result = 31 * result + Objects.hashCode(metricname);
        result = 31 * result + Objects.hashCode(service);
        result = 31 * result + Objects.hashCode(role);
        result = 31 * result + Objects.hashCode(host);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing exact runtime classes means an instance of a subclass never equals a plain
        // MonitorCustomizeEntity, even when all field values match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MonitorCustomizeEntity other = (MonitorCustomizeEntity) obj;
        // StringUtils.equals treats two nulls as equal and a null against a value as unequal; the
        // first differing field ends the check.
        if (!StringUtils.equals(userid, other.userid)) {
            return false;
        }

        if (!StringUtils.equals(showplace, other.showplace)) {
            return false;
        }

        if (!StringUtils.equals(clusterid, other.clusterid)) {
            return false;
        }

        if (!StringUtils.equals(service, other.service)) {
            return false;
        }

        if (!StringUtils.equals(role, other.role)) {
            return false;
        }

        if (!StringUtils.equals(metricname, other.metricname)) {
            return false;
        }

        if (!StringUtils.equals(host, other.host)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // StringBuilder.append prints null fields as the text null.
        return new StringBuilder("MonitorCustomizeEntity [userid=").append(userid).append(", showplace=")
                .append(showplace).append(", metricname=").append(metricname).append(", clusterid=").append(clusterid)
                .append(", service=").append(service).append(", role=").append(role).append(", host=").append(host)
                .append("]").toString();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShowplace() {
        return showplace;
    }

    public void setShowplace(String showplace) {
        this.showplace = showplace;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
