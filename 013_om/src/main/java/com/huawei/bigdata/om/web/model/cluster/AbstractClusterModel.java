/*
 * Abstract base that gives cluster models a collection of configurations, carries state from
 * AbstractStateModel, and exposes the collection to JAXB as a wrapped list.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.web.model.AbstractStateModel;
import com.huawei.bigdata.om.web.model.Configurable;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Access type NONE binds only annotated members, and XmlTransient keeps this class out of the XML
 * type mapping, so its properties appear inside each subclass's element.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlTransient
public abstract class AbstractClusterModel extends AbstractStateModel implements Configurable {
    /**
     * Starts as an empty list, and the setter replaces this reference with the one passed in.
     */
    private Collection<Configuration> configurations = new ArrayList<Configuration>();

    @Override
    @XmlElementWrapper(name = "configurations")
    @XmlElement(name = "configuration")
    public Collection<Configuration> getConfigurations() {
        return configurations;
    }

    @Override
    public void setConfigurations(Collection<Configuration> configurations) {
        this.configurations = configurations;
    }
}
