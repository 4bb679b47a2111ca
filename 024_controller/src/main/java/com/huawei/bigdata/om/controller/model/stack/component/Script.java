package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * acs script node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "script")
public class Script implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * FIELD access binds the fields directly. name, args, path and timeout have no setters, so
     * they are filled only by unmarshalling, by subclasses or by package code.
     */
    @XmlAttribute(required = true)
    protected String name;

    @XmlAttribute(required = true)
    protected String args;

    @XmlAttribute
    protected String path;

    @XmlAttribute(required = false)
    protected String model;

    /**
     * Stays 0 when the attribute is absent from the XML.
     */
    @XmlAttribute(required = false)
    protected int timeout = 0;

    /**
     * A shallow copy is enough here because every field is a String or an int.
     */
    @Override
    public Script clone() throws CloneNotSupportedException {
        return (Script) super.clone();
    }

    /**
     * get script name
     *
     * @return script name
     */
    public String getName() {
        return name;
    }

    /**
     * get call parameter
     *
     * @return call parameter
     */
    public String getArgs() {
        return args;
    }

    /**
     * get script path
     *
     * @return script path
     */
    public String getPath() {
        return path;
    }

    /**
     * get model
     *
     * @return model
     */
    public String getModel() {
        return model;
    }

    /**
     * set model
     *
     * @param model
     *            model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * get timeout
     *
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

}
