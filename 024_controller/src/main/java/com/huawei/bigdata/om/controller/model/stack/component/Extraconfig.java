package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.</p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence minOccurs="0">
 *         &lt;element ref="configs"/>
 *       &lt;/sequence>
 *       &lt;attribute name="extracmd-name" use="required" type="equivalentExtracmdName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "configs"
})
@XmlRootElement(name = "configs")
public class Extraconfig implements Cloneable, Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    // The hyphenated XML name has to be given explicitly, since a Java field name cannot contain
    // it.
    @XmlAttribute(name = "extracmd-name", required = true)
    protected String extracmdName;

    @XmlElement(name = "configs", required = true)
    protected Configs configs;

    public Configs getConfigs() {
        return configs;
    }

    public void setConfigs(Configs value) {
        this.configs = value;
    }

    public String getExtracmdName() {
        return extracmdName;
    }

    public void setExtracmdName(String value) {
        this.extracmdName = value;
    }

    @Override
    public Extraconfig clone() throws CloneNotSupportedException {
        Extraconfig extraconfig = (Extraconfig)super.clone();
        // Configs is cloned, so edits to the copy's configs do not reach this object. extracmdName
        // is an immutable String and is shared through super.clone.
        Configs configsValue = this.getConfigs() != null ? this.getConfigs().clone() : null;
        extraconfig.setConfigs(configsValue);
        return extraconfig;
    }

    // Parts are joined with no separators: "extraconfig", extracmdName, then each config's name,
    // category and list of values.
    public String toString() {
        String extraconfig = "extraconfig";
        StringBuffer sb = new StringBuffer();

        if (this.configs != null) {
            for (Config config : this.configs.getConfig()) {
                sb.append(config.getName()).append(config.getCategory()).append(config.getValue());
            }
        }

        extraconfig = extraconfig + this.extracmdName + sb.toString();
        return extraconfig;
    }
}
