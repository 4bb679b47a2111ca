/*
 * Describes one requested operation: its operation type, the update entities it acts on, and the
 * names of target packs. Serialized under operateEntities, with entities wrapped in an entities
 * element.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "operateEntities")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class OperateEntities {

    private OperateType operateType;

    /**
     * Each UpdateEntity is written as an updateEntity element inside one entities wrapper.
     */
    @XmlElementWrapper(name = "entities")
    @XmlElement(name = "updateEntity")
    private List<UpdateEntity> entities;

    /**
     * This list has no wrapper, so each pack name is a repeated updateTargetPackList element.
     * Unlike entities, it is created up front, and its getter does no null check after
     * setUpdateTargetPackList(null).
     */
    @XmlElement(required = false)
    private List<String> updateTargetPackList = new ArrayList<String>();

    public List<UpdateEntity> getEntities() {
        // Lazy creation keeps getEntities non-null even when the XML has no entities element.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return this.entities;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public List<String> getUpdateTargetPackList() {
        return this.updateTargetPackList;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    public void setEntities(List<UpdateEntity> entities) {
        this.entities = entities;
    }

    public void setUpdateTargetPackList(List<String> updateTargetPackList) {
        this.updateTargetPackList = updateTargetPackList;
    }

}
