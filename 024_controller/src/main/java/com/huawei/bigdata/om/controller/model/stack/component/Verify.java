/*
 * Maps a verify XML element with two optional attributes, checkstandby and checkservice, onto
 * fields, with accessors and a copy method.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 角色实例健康检查配置
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "verify")
public class Verify implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Boolean, so a missing attribute yields null, a third state distinct from
     * true and false.
     */
    @XmlAttribute(required = false)
    protected Boolean checkstandby;

    /**
     * Null when the attribute is absent; the value is stored as given, with no checks.
     */
    @XmlAttribute(required = false)
    protected String checkservice;

    /**
     * get checkstandby
     *
     * @return checkstandby
     */
    public Boolean getCheckstandby() {
        return checkstandby;
    }

    /**
     * set checkstandby
     *
     * @param checkstandby
     *            checkstandby
     */
    public void setCheckstandby(final Boolean checkstandby) {
        this.checkstandby = checkstandby;
    }

    /**
     * get checkservice
     *
     * @return checkservice
     */
    public String getCheckservice() {
        return checkservice;
    }

    /**
     * set checkservice
     *
     * @param checkservice
     *            checkservice
     */
    public void setCheckservice(final String checkservice) {
        this.checkservice = checkservice;
    }

    @Override
    public Verify clone() throws CloneNotSupportedException {
        // The shallow copy is independent because Boolean and String are immutable; a setter
        // called on the copy changes only the copy's reference.
        return (Verify) super.clone();
    }

}
