/*
 * Binds an env XML element holding a list of property children; the list getter creates an empty
 * list on first use, and clone() gives the copy its own new list filled with a clone of each
 * property.
 */
package com.huawei.bigdata.om.controller.model.stack.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property" })
@XmlRootElement(name = "env")
public class Env implements Cloneable {

    @XmlElement(required = false, nillable = false)
    protected List<Property> property;

    public Env() {
        super();
    }

    public List<Property> getProperty() {
        if (this.property == null) {
            this.property = new ArrayList<Property>();
        }
        return this.property;
    }

    @Override
    public Env clone()
            throws CloneNotSupportedException {
        // super.clone() would share the property list; replacing it with a new list keeps adds and
        // removes on the copy out of the source.
        Env env = (Env) super.clone();
        List<Property> properties = new ArrayList<Property>();
        env.setProperty(properties);

        if (this.getProperty() != null) {
            for (Property pry : this.getProperty()) {
                properties.add(pry.clone());
            }
        }

        return env;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }
}
