/*
 * Binds a config XML element: its property children become a list and its attributes become
 * fields, and some getters return defaults when an attribute is missing. clone() returns a copy
 * with a new property list holding a clone of each property, while super.clone() copies the string
 * and boolean attributes.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
@XmlRootElement(name = "config")
public class Config implements Cloneable {

    @XmlElement(required = false, nillable = false)
    protected List<Property> property;

    @XmlAttribute(required = true)
    protected String category;

    // A primitive initialised to false, so a missing supportShow attribute reads as false.
    @XmlAttribute(required = false)
    protected boolean supportShow = false;

    @XmlAttribute(required = false)
    protected String type;

    @XmlAttribute(required = false)
    protected String format;

    @XmlAttribute(required = false)
    protected String allowExpansion;

    @XmlAttribute(required = false)
    protected String mod;

    @XmlAttribute(required = false)
    protected String osgroup;

    // Creates and stores an empty list on first call, so a config with no property elements yields
    // an empty list, never null.
    public List<Property> getProperty() {
        if (this.property == null) {
            this.property = new ArrayList<Property>();
        }
        return this.property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }

    // Only null maps to "default"; an empty type attribute is returned as the empty string.
    public String getType() {
        if (this.type == null) {
            return "default";
        } else {
            return this.type;
        }
    }

    @Override
    public Config clone()
            throws CloneNotSupportedException {
        Config config = (Config) super.clone();
        List<Property> properties = new ArrayList<Property>();
        config.setProperty(properties);
        // getProperty() has already replaced a null source list with an empty one, so this loop
        // then runs zero times rather than failing.
        if (this.getProperty() != null) {
            for (Property pry : this.getProperty()) {
                properties.add(pry.clone());
            }
        }

        return config;
    }

    // StringUtils.isEmpty covers both null and "", so either gives "false"; any other text, even
    // "no", is returned unchanged.
    public String getAllowExpansion() {
        if (StringUtils.isEmpty(this.allowExpansion)) {
            return Boolean.FALSE.toString();
        } else {
            return this.allowExpansion;
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSupportShow() {
        return supportShow;
    }

    public void setSupportShow(boolean supportShow) {
        this.supportShow = supportShow;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAllowExpansion(String allowExpansion) {
        this.allowExpansion = allowExpansion;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getOsgroup() {
        return this.osgroup;
    }

    public void setOsgroup(String osgroup) {
        this.osgroup = osgroup;
    }
}
