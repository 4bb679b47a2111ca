/*
 * JAXB binding for a BoneCP XML file. The root holds one default-config section, which holds
 * property elements in document order. Both getters create an empty section or list on first call,
 * so callers can add properties without null checks. The list returned is the live field, so
 * adding to it changes what is marshalled.
 */
package com.huawei.bigdata.om.common.conf.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A BoneCP connection pool configuration: <bonecp-config><default-config> holding one
 * <property name="...">value</property> per setting.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"defaultConfig"})
@XmlRootElement(name = "bonecp-config")
public class BonecpConfig {
    // Required, so the schema expects the section even when it is empty.
    @XmlElement(name = "default-config", required = true)
    protected DefaultConfig defaultConfig;

    public DefaultConfig getDefaultConfig() {
        // Lazily created. A call on an unmarshalled file without the section adds an empty one.
        if (defaultConfig == null) {
            defaultConfig = new DefaultConfig();
        }
        return defaultConfig;
    }

    public void setDefaultConfig(DefaultConfig value) {
        this.defaultConfig = value;
    }

    /**
     * The <default-config> section.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"property"})
    public static class DefaultConfig {
        @XmlElement(name = "property")
        protected List<Property> property;

        public List<Property> getProperty() {
            // There is no setter. Callers add and remove through this live list, and its order is
            // the output order.
            if (property == null) {
                property = new ArrayList<>();
            }
            return property;
        }
    }
}
