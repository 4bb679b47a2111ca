/*
 * Carries the result for one entity as an entity XML element: an integer type, an id string and an
 * integer return code, written in that order. It implements Serializable, so it can also pass
 * through Java serialization.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import java.io.Serializable;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "entity")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "entityType",
        "id",
        "retCode"
})
@Data
public class ResponseEntity implements Serializable {

    // A fixed serialVersionUID keeps already-serialized instances readable while the field layout
    // stays compatible.
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "type")
    private int entityType;
    @XmlElement(name = "id")
    private String id;
    // retCode starts at 255 and keeps that value until setRetCode is called, so an entity whose
    // code is never set reports 255, not 0.
    @XmlElement(name = "retCode")
    private int retCode = 255;


    /**
     * 获取entityType属性的值。
     */
    public int getEntityType() {
        return entityType;
    }

    /**
     * 获取id属性的值。
     */
    public String getId() {
        return id;
    }

    /**
     * 获取retCode属性的值。
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * 设置entityType属性的值。
     */
    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * 设置id属性的值。
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 设置retCode属性的值。
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
