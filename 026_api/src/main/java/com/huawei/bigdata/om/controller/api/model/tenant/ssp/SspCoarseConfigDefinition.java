/*
 * Describes one component's coarse-grained estimate as four strings, a component name, a value and
 * the vConf and vType settings, bound as child elements named after the fields. It is cloned by
 * SspCoarseConfig when that class copies its component list.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "component")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspCoarseConfigDefinition implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as an empty string, so the getters return "" rather than null until a
     * setter stores a null.
     */
    private String componentName = "";

    private String value = "";

    private String vConf = "";

    private String vType = "";

    public String getComponentName() {
        return componentName;
    }

    /**
     * 设置 
     *
     * @param componentName 要设置的 componentName。
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getvType() {
        return vType;
    }

    /**
     * 设置 
     *
     * @param vType 要设置的 vType。
     */
    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getvConf() {
        return vConf;
    }

    /**
     * 设置 
     *
     * @param vConf 要设置的 vConf。
     */
    public void setvConf(String vConf) {
        this.vConf = vConf;
    }

    /**
     * A shallow copy is a full copy here because every instance field is an immutable String; the
     * method is protected but callable from SspCoarseConfig, which shares the package.
     */
    @Override
    protected SspCoarseConfigDefinition clone()
            throws CloneNotSupportedException {
        return (SspCoarseConfigDefinition) super.clone();
    }

    @Override
    public String toString() {
        return "SspCoarseConfigDefinition [componentName=" + componentName + ", value=" + value + ", vConf=" + vConf
                + ", vType=" + vType + "]";
    }

    public String getValue() {
        return value;
    }

    /**
     * 设置 value
     *
     *
     * @param value 要设置的 value。
     */
    public void setValue(String value) {
        this.value = value;
    }

}
