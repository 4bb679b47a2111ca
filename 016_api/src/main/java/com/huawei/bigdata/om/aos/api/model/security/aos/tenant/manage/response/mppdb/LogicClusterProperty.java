/*
 * Carries a logical cluster's reserved CPU and memory as two text fields, each marshalled as an
 * element named after its field. No toString is defined, so the default Object form is used.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_property")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterProperty {

    /**
     * Matches the reservedCPU and reservedMEM fields of LogicClusterBasicInfo by name and type;
     * both stay unparsed strings.
     */
    private String reservedCPU;
    private String reservedMEM;

    public LogicClusterProperty() {

    }

    public void setReservedCPU(String reservedCPU) {
        this.reservedCPU = reservedCPU;
    }

    public String getReservedCPU() {
        return this.reservedCPU;
    }

    public void setReservedMEM(String reservedMEM) {
        this.reservedMEM = reservedMEM;
    }

    public String getReservedMEM() {
        return this.reservedMEM;
    }

}
