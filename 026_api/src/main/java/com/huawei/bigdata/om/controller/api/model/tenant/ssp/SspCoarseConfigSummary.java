/*
 * Collects the coarse-grained SSP configurations for one cluster, bound by JAXB to an
 * ssp-coarser-config root. The cluster id and name are attributes, and each SspCoarseConfig is a
 * configuration element. Lookup by configuration name walks that list.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * ssp 粗粒度配置集合
 */
@XmlRootElement(name = "ssp-coarser-config")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspCoarseConfigSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The Java field is clusterID but the XML attribute is clusterId; it reads -1 until set.
     */
    @XmlAttribute(name = "clusterId")
    private int clusterID = -1;
    @XmlAttribute(name = "clusterName")
    private String clusterName = "";
    
    @XmlElement(name = "configuration")
    private List<SspCoarseConfig> configurations = new ArrayList<SspCoarseConfig>();
    
    public int getClusterID() {
        return clusterID;
    }

    public void setClusterID(int clusterId) {
        this.clusterID = clusterId;
    }
    
    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public List<SspCoarseConfig> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<SspCoarseConfig> configurations) {
        this.configurations = configurations;
    }
    
    public SspCoarseConfig getSspCoarseConfigByName(String sspCoarseConfigName) {
        // Gives null for a null or empty list or no match. Stored names are trimmed but the
        // argument is not, a null argument never matches, and the first match wins.
        if(configurations == null || configurations.isEmpty()) return null;
        
        for (SspCoarseConfig sspCoarseConfig : configurations) {
            if(sspCoarseConfig.getName().trim().equals(sspCoarseConfigName)) {
                return sspCoarseConfig;
            }
        }
        return null;
    }
}
