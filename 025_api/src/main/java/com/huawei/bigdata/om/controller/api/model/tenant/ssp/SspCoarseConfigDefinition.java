/*
 * Holds one component's entry in a coarse-grained SSP configuration: its name with value, vConf
 * and vType strings, each starting empty. There are no field annotations, so JAXB field access
 * writes each field as a child element named after it. SspCoarseConfig looks these entries up by
 * componentName and clones them when it is copied.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "component")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspCoarseConfigDefinition implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String componentName = "";
    private String value = "";
    private String vConf = "";
    
    private String vType = "";
    public String getComponentName() {
        return componentName;
    }
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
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
     * Protected, yet SspCoarseConfig reaches it from the same package. The shallow copy is
     * complete because every field is an immutable String.
     */
    @Override
    protected SspCoarseConfigDefinition clone() throws CloneNotSupportedException {
        return (SspCoarseConfigDefinition) super.clone();
    }
    @Override
    public String toString() {
        return "SspCoarseConfigDefinition [componentName=" + componentName + ", value=" + value + ", vConf=" + vConf
                + ", vType=" + vType + "]";
    }
}
