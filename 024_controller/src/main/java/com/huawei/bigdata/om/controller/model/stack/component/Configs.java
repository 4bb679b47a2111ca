package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}config" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"config"})
@XmlRootElement(name = "config")
public class Configs implements Cloneable, Serializable {
    // Fixed at 1L; changing it stops previously serialized instances from being read back.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "config", required = true)
    protected List<Config> config;


    /**
     * Gets the value of the config property.
     * <p>
     */
    public List<Config> getConfig() {
        // Creates the list on first access, so this getter never returns null and callers may add
        // to the result directly.
        if (config == null) {
            config = new ArrayList<>();
        }
        return this.config;
    }

    /**
     * Sets config list
     *
     */
    public void setConfig(List<Config> config) {
        this.config = config;
    }

    @Override
    public Configs clone() throws CloneNotSupportedException {
        // The new list is set on the clone first and filled afterwards, which works because it is
        // the same object. A null source list gives an empty one; a null entry throws
        // NullPointerException.
        Configs myclone = (Configs) super.clone();
        List<Config> configList = new ArrayList<>();
        myclone.setConfig(configList);
        if (this.getConfig() != null) {
            for (Config configuration : this.getConfig()) {
                configList.add(configuration.clone());
            }
        }
        return myclone;
    }
}
