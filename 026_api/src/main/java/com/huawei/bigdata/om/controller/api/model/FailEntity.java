/*
 * Records a failed entity name with its operation type as two strings, marshalled to XML and
 * cloneable through a shallow field copy.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element is FailEntity with a capital F, while the inner field element is failEntity, so
 * XML must use both spellings as written.
 */
@XmlRootElement(name = "FailEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class FailEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "failEntity")
    private String failEntity;

    @XmlElement(name = "operationType")
    private String operationType;

    /**
     * @return the failEntity
     */
    public String getFailEntity() {
        return failEntity;
    }

    /**
     * @param failEntity
     *            the failEntity to set
     */
    public void setFailEntity(String failEntity) {
        this.failEntity = failEntity;
    }

    /**
     * @return the operationType
     */
    public String getOperationType() {
        return operationType;
    }

    /**
     * @param operationType
     *            the operationType to set
     */
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Object.clone copies both fields by reference; because String is immutable the copy is
     * independent. The class implements Cloneable, so the declared exception does not arise here.
     */
    @Override
    public FailEntity clone() throws CloneNotSupportedException {
        return (FailEntity) super.clone();
    }
}
