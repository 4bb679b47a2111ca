/*
 * Root element holding a flat list of Component entries, with sort reordering that list in place
 * by component name.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "component" })
@XmlRootElement(name = "logtypes")
public class Logtypes {

    @XmlElement(required = true)
    protected List<Component> component;

    public List<Component> getComponent() {
        if (component == null) {
            this.component = new ArrayList<Component>();
        }
        return this.component;
    }

    // Sorts the live list in place, ignoring case, so hdfs, Yarn, HBase becomes HBase, hdfs, Yarn.
    // An empty or never-set list simply stays empty, but a component with a null name makes
    // compareToIgnoreCase throw NullPointerException.
    public void sort() {
        Comparator<Component> sortOrder = new Comparator<Component>() {

            @Override
            public int compare(Component comp1, Component comp2) {
                return comp1.getName().compareToIgnoreCase(comp2.getName());
            }
        };
        Collections.sort(getComponent(), sortOrder);
    }
}
