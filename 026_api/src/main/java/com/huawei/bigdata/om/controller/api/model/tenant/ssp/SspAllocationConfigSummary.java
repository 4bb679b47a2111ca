/*
 * Binds a list of categorised allocation configurations to an ssp-allocation-config element.
 * fetchComponentNames merges each configuration's own name set into one distinct set, and
 * getSspAllocationConfigByCategory picks one configuration by its category.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

/**
 * SSP虚拟集群资源概览
 */
@XmlRootElement(name = "ssp-allocation-config")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspAllocationConfigSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each list entry is written as a repeated configuration child element.
     */
    @XmlElement(name = "configuration")
    private List<SspAllocationConfig> configurations = new ArrayList<>();

    /**
     * 获取
     * 
     * @return 返回 configurations。
     */
    public List<SspAllocationConfig> getConfigurations() {
        return configurations;
    }

    /**
     * 设置
     * 
     * @param configurations 要设置的 configurations。
     */
    public void setConfigurations(List<SspAllocationConfig> configurations) {
        this.configurations = configurations;
    }

    /**
     * 获取集群下所有有效组件名字，组件名字不重复
     * 
     * @return
     */
    public Set<String> fetchComponentNames() {
        // Returns null, not an empty set, when there are no configurations, unlike the
        // per-configuration method, so callers must check for null.
        if (configurations == null || configurations.isEmpty()) {
            return null;
        }

        Set<String> componentNames = new HashSet<>();
        Set<String> tempComponentNames = null;
        for (SspAllocationConfig sspAllocationConfig : configurations) {
            tempComponentNames = sspAllocationConfig.fetchComponentNames();
            // Per-configuration sets are already trimmed and deduplicated; the HashSet also drops
            // names repeated across categories.
            if (tempComponentNames == null || tempComponentNames.isEmpty()) {
                continue;
            }
            componentNames.addAll(tempComponentNames);
        }
        return componentNames;
    }

    /**
     * Returns null for an empty category argument or an empty list; otherwise the first
     * configuration whose trimmed category equals the untrimmed argument, for example stored "
     * base " matches "base".
     */
    public SspAllocationConfig getSspAllocationConfigByCategory(
            String category) {
        if (configurations == null || configurations.isEmpty()
                || StringUtils.isEmpty(category)) {
            return null;
        }

        for (SspAllocationConfig sspAllocationConfig : configurations) {
            if (sspAllocationConfig.getCategory().trim().equals(category)) {
                return sspAllocationConfig;
            }
        }
        return null;
    }
}
