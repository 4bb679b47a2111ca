/*
 * Serializable holder for one allocation setting: name, value, vConf, vType, vUnit, a description
 * and an approximate flag. The strings start empty and the flag starts false. It has no JAXB
 * annotations of its own.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;

public class SspAllocationConfigDefinition implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name = "";
    private String value = "";
    private String vConf = "";
    private String vType = "";
    private String vUnit = "";
    private boolean approximate = false;
    private String description = "";
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    /**
     * getvConf and getVConf, and their setters, share the single vConf field, so both getters
     * return whatever was last written through either spelling.
     */
    public String getvConf() {
        return vConf;
    }
    public void setvConf(String vConf) {
        this.vConf = vConf;
    }
    public String getvType() {
        return vType;
    }
    public void setvType(String vType) {
        this.vType = vType;
    }
    /**
     * The same value under the name the role and node configurations are called with.
     */
    public String getVConf() {
        return vConf;
    }

    public void setVConf(String vConf) {
        this.vConf = vConf;
    }

    /**
     * Bean introspection names this property VConf, because a name starting with two capitals is
     * kept as it is, while getvType yields vType. A tool that binds by property name therefore
     * finds whichever spelling it asks for.
     */
    public String getVType() {
        return vType;
    }

    public void setVType(String vType) {
        this.vType = vType;
    }

    public String getvUnit() {
        return vUnit;
    }
    public void setvUnit(String vUnit) {
        this.vUnit = vUnit;
    }
    public boolean isApproximate() {
        return approximate;
    }
    public void setApproximate(boolean approximate) {
        this.approximate = approximate;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
