/*
 * Bundles a coarse-grained summary, an allocation summary and a restart flag into one
 * ssp-config-summary document. There are no field annotations, so JAXB writes each field as a
 * child element named after the field.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ssp-config-summary")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspConfigSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to false when never set.
     */
    private boolean restartAffectedComponents;
    /**
     * Both summaries start as empty objects, so their getters give non-null values unless a setter
     * passes null.
     */
    private SspCoarseConfigSummary coarseConfigSummary = new SspCoarseConfigSummary();
    private SspAllocationConfigSummary allocationConfigSummary = new SspAllocationConfigSummary();
    
    public SspCoarseConfigSummary getCoarseConfigSummary() {
        return coarseConfigSummary;
    }
    public void setCoarseConfigSummary(SspCoarseConfigSummary coarseConfigSummary) {
        this.coarseConfigSummary = coarseConfigSummary;
    }
    public SspAllocationConfigSummary getAllocationConfigSummary() {
        return allocationConfigSummary;
    }
    public void setAllocationConfigSummary(SspAllocationConfigSummary allocationConfigSummary) {
        this.allocationConfigSummary = allocationConfigSummary;
    }
    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }
    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }
}
