/*
 * Gives every web model a numeric id and makes subclasses Serializable; XmlTransient folds this
 * class into its subclasses' XML types.
 */
package com.huawei.bigdata.om.web.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the web models: an identifier.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlTransient
public abstract class AbstractModel implements Identifiable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it reads 0 until setId is called.
     */
    private long id;

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }
}
