/*
 * Carries the five string parts of the composite key for MonitorCustomizeEntity. It has only the
 * implicit no-argument constructor, so it is filled field by field through its setters.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class MonitorCustomizePrimaryKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userid;

    private String showplace;

    private String metricname;

    private String clusterid;

    private String service;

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

    public String getMetricname() {
        return metricname;
    }

    public void setMetricname(String metricname) {
        this.metricname = metricname;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getClusterid() {
        return clusterid;
    }

    /**
     * The setter is named setClusterId while the getter is getClusterid.
     * MonitorCustomizeEntity.getPrimaryKey calls this spelling, so renaming it means updating that
     * caller too.
     */
    public void setClusterId(String clusterId) {
        this.clusterid = clusterId;
    }

    @Override
    public String toString() {
        // String concatenation prints any unset key part as the text null.
        return "MonitorCustomizePrimaryKey [userid=" + userid + ", showplace=" + showplace + ", metricname=" + metricname
                + ", clusterid=" + clusterid + ", service=" + service + "]";
    }
}
