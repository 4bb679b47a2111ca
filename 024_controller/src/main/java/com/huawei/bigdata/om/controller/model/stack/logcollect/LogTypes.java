/*
 * JAXB root model for a logtypes document, listing components as repeated component elements.
 * Callers can reorder the list in place with sort, which affects the order in which the components
 * are later marshalled.
 */
package com.huawei.bigdata.om.controller.model.stack.logcollect;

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
@XmlType(name = "", propOrder = {"component"})
@XmlRootElement(name = "logtypes")
public class LogTypes
{
    @XmlElement(required = true)
    protected List<Component> component;

    /**
     * Gets the value of the component property.
     */
    public List<Component> getComponent()
    {
        if (component == null)
        {
            component = new ArrayList<>();
        }
        return component;
    }

    /**
     * sort components by name, ignoring case
     */
    public void sort()
    {
        // Compares by name, ignoring case. For example, "hdfs", "HBase" and "Yarn" sort as HBase,
        // hdfs, Yarn, because 'b' comes before 'd' and 'h' comes before 'y'.
        Comparator<Component> sortOrder = new Comparator<Component>()
        {
            public int compare(Component comp1, Component comp2)
            {
                return comp1.getName().compareToIgnoreCase(comp2.getName());
            }
        };

        // Sorts the stored list in place. Collections.sort is stable, so names that differ only in
        // case keep their existing relative order.
        Collections.sort(this.getComponent(), sortOrder);
    }
}
