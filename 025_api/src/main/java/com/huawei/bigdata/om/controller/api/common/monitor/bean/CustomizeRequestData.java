/*
 * Carries a user's monitor customization request, bound from XML through its fields and
 * serializable as a whole. The operation type selects the scope (dashboard, host, service, role
 * instance, report, static service pool or cluster) and decides which other fields must be filled
 * in. isInvalidRequestData is the check a caller runs before acting on the data: it logs the first
 * problem found and reports whether the request has to be rejected.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "customizeRequestData-definition")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomizeRequestData implements Serializable {
    /**
     * Static, so the logger is not part of the serialized state.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CustomizeRequestData.class);
    private static final long serialVersionUID = 1L;
    /**
     * isInvalidRequestData rejects INIT; every other constant passes once its required fields are
     * present.
     */
    public static enum CustomizeOptType {
        INIT,
        DASHBOARD,
        HOST,
        SERVICE,
        ROLEINSTANCE,
        REPORT,
        STATIC_SERVICE_POOL,
        CLUSTER
    }
    
    @XmlElement(name = "optType")
    private CustomizeOptType optType;
    @XmlElement(name = "useName")
    private String useName;
    /**
     * isInvalidRequestData does not check this field, so a request with no clusterID element
     * passes with 0.
     */
    @XmlElement(name = "clusterID")
    private int clusterID;
    
    @XmlElement(name = "serviceName")
    private String serviceName;
    @XmlElement(name = "role")
    private String role;
    @XmlElement(name = "host")
    private String host;
    @XmlElement(name = "isCustomize")
    private boolean isCustomize;
    @XmlElement(name = "isTop")
    private boolean isTop;
    @XmlElement(name = "metricNameList")
    private List<String> metricNameList;
    @XmlElement(name = "filterServiceList")
    private List<String> filterServiceList;
    
    public CustomizeOptType getOptType() {
        return optType;
    }
    public void setOptType(CustomizeOptType optType) {
        this.optType = optType;
    }
    public String getUseName() {
        return useName;
    }
    public void setUseName(String useName) {
        this.useName = useName;
    }
    public int getClusterID() {
        return clusterID;
    }
    public void setClusterID(int clusterID) {
        this.clusterID = clusterID;
    }
    public String getServiceName() {
        return serviceName;
    }
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public boolean isCustomize() {
        return isCustomize;
    }
    public void setCustomize(boolean isCustomize) {
        this.isCustomize = isCustomize;
    }
    public boolean isTop() {
        return isTop;
    }
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }
    public List<String> getMetricNameList() {
        return metricNameList;
    }
    public void setMetricNameList(List<String> metricNameList) {
        this.metricNameList = metricNameList;
    }
    public List<String> getFilterServiceList() {
        return filterServiceList;
    }
    public void setFilterServiceList(List<String> filterServiceList) {
        this.filterServiceList = filterServiceList;
    }
    
    /**
     * Returns true on the first rule that fails, checked in this order: empty user name, missing
     * type, INIT type, then the fields each type requires; false means every rule passed. For
     * example optType=ROLEINSTANCE with serviceName "svc" and an empty role fails the last rule,
     * and both values are logged. DASHBOARD, REPORT, STATIC_SERVICE_POOL and CLUSTER need only a
     * user name and a type.
     */
    public boolean isInvalidRequestData() {

        // StringUtils.isEmpty treats null and "" alike, so both a missing user name and an empty
        // one are rejected.
        if (StringUtils.isEmpty(this.getUseName())) {
            LOG.error("isInvalidData, the user name is empty.");
            return true;
        }

        // Without this check a null type would fail every comparison below and fall through to
        // false, so the request would be accepted.
        if (this.getOptType() == null) {
            LOG.error("isInvalidData, the opterate type is empty.");
            return true;
        }
        
        if (CustomizeOptType.INIT == this.getOptType()) {
            LOG.error("isInvalidData, the opterate type is INIT.");
            return true;
        }
        
        if (CustomizeOptType.HOST == this.getOptType() && StringUtils.isEmpty(this.getHost())) {
            LOG.error("isInvalidData, the operate is host, the Host is empty.");
            return true;
        }
        
        if (CustomizeOptType.SERVICE == this.getOptType() && StringUtils.isEmpty(this.getServiceName())) {
            LOG.error("isInvalidData, the operate is service, the serviceName is empty.");
            return true;
        }
        
        // A role instance needs both names, and either one being empty is enough to fail.
        if (CustomizeOptType.ROLEINSTANCE == this.getOptType()
            && (StringUtils.isEmpty(this.getServiceName()) || StringUtils.isEmpty(this.getRole()))) {
            LOG.error("isInvalidData, the operate is role instance, the serviceName={} or roleName={} is empty.",
                this.getServiceName(),this.getRole());
            return true;
        }
        
        return false;
    }
    
    /**
     * clusterID is not included in the output.
     */
    public String toString() {
        return "CustomizeRequestData [optType=" + this.optType + ", useName=" + this.useName + ", serviceName="
            + this.serviceName + ", role=" + this.role + ", host=" + this.host + ", isCustomize=" + this.isCustomize
            + ", isTop=" + this.isTop + ", metricNameList=" + this.metricNameList + ", filterServiceList="
            + this.filterServiceList + "]";
    }
}
