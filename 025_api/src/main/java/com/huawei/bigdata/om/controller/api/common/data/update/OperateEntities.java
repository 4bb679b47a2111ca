/*
 * Request body naming a stop, start or restart operation. It lists the update entities the
 * operation applies to as updateEntity elements inside an entities wrapper, plus an optional list
 * of target pack names.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "operateEntities")
@XmlAccessorType(XmlAccessType.FIELD)
public class OperateEntities {
    private OperateType operateType;

    @XmlElementWrapper(name = "entities")
    @XmlElement(name = "updateEntity")
    private List<UpdateEntity> entities;

    /**
     * Unlike entities, this list starts out empty at construction, and its getter returns the
     * field unchanged.
     */
    @XmlElement(required = false)
    private List<String> updateTargetPackList = new ArrayList<>();

    /**
     * Creates the list on first access, so callers get an empty list rather than null when the XML
     * had no entities element.
     */
    public List<UpdateEntity> getEntities() {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return entities;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public List<String> getUpdateTargetPackList() {
        return updateTargetPackList;
    }
}
