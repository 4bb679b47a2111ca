package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RestartDepends
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "restartDepend")
@XmlRootElement(name = "restart-depends")
public class RestartDepends implements Cloneable {
    /**
     * The XML element is restart-depend; renaming the Java field does not change it.
     */
    @XmlElement(name = "restart-depend", required = true)
    protected List<RestartDepend> restartDepend;

    /**
     * Gets the value of the restartDepend property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRestartDepend().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RestartDepend }
     *
     * @return restartDepends list
     */
    public List<RestartDepend> getRestartDepend() {
        // Created on first access, so callers can add items without calling the setter.
        if (restartDepend == null) {
            restartDepend = new ArrayList<RestartDepend>();
        }
        return this.restartDepend;
    }

    public void setRestartDepend(List<RestartDepend> restartDepend) {
        this.restartDepend = restartDepend;
    }

    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public RestartDepends clone() throws CloneNotSupportedException {
        // super.clone leaves the copy sharing this object's list; the loop below builds a separate
        // list of element clones.
        RestartDepends restartDepends = (RestartDepends) super.clone();
        if (getRestartDepend() == null) {
            return restartDepends;
        }

        List<RestartDepend> tmpDepends  = new ArrayList<>();
        for (RestartDepend depend : getRestartDepend()) {
            tmpDepends.add(depend.clone());
        }
        restartDepends.setRestartDepend(tmpDepends);
        return restartDepends;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // This goes through the getter, so it never prints null. An instance with no list prints
        // as an empty list and keeps that list afterwards.
        return getRestartDepend().toString();
    }
}
