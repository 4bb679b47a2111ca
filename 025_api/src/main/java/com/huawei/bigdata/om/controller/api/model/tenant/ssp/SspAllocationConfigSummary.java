/*
 * Wraps the list of allocation categories, bound by JAXB to an ssp-allocation-config root with one
 * configuration element per SspAllocationConfig. It merges component names across the categories
 * and finds a category by name, handing the per-category name work to SspAllocationConfig.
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

import org.apache.commons.lang.StringUtils;

@XmlRootElement(name = "ssp-allocation-config")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspAllocationConfigSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "configuration")
    private List<SspAllocationConfig> configurations = new ArrayList<SspAllocationConfig>();

    public List<SspAllocationConfig> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<SspAllocationConfig> configurations) {
        this.configurations = configurations;
    }

    /**
     * Returns null, not an empty set, when there are no configurations, but an empty set when
     * configurations exist and name no component, so callers must handle both. The union drops
     * names repeated across categories: categories naming x and y, then y and z, give x, y and z.
     */
    public Set<String> fetchComponentNames() {
        Set<String> componentNames = null;
        if (configurations == null || configurations.isEmpty()) {
            return componentNames;
        }

        componentNames = new HashSet<String>();
        Set<String> tempComponentNames = null;
        for (SspAllocationConfig sspAllocationConfig : configurations) {
            tempComponentNames = sspAllocationConfig.fetchComponentNames();
            if (tempComponentNames != null && !tempComponentNames.isEmpty()) {
                componentNames.addAll(tempComponentNames);
            }

        }

        return componentNames;
    }

    public SspAllocationConfig getSspAllocationConfigByCategory(String category) {
        // A null or empty category returns null at once. Otherwise each stored category is trimmed
        // before an exact comparison with the untrimmed argument, and the first match wins.
        if (configurations == null || configurations.isEmpty() || StringUtils.isEmpty(category)) {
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
