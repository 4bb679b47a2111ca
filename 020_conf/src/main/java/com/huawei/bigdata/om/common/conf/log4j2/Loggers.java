/*
 * Binds the Loggers section for JAXB: the named Logger elements first, then the Root element.
 */
package com.huawei.bigdata.om.common.conf.log4j2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <Loggers> of a log4j2 configuration: the named loggers and the root logger.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Loggers", propOrder = {"logger", "root"})
public class Loggers {
    // Each named logger becomes one Logger element, in list order.
    @XmlElement(name = "Logger")
    protected List<Logger> logger;

    @XmlElement(name = "Root")
    protected Root root;

    public List<Logger> getLogger() {
        if (logger == null) {
            logger = new ArrayList<>();
        }
        return logger;
    }

    // Lazily creates Root, so calling this getter is enough to make a Root element appear when
    // written.
    public Root getRoot() {
        if (root == null) {
            root = new Root();
        }
        return root;
    }

    public void setRoot(Root value) {
        this.root = value;
    }
}
