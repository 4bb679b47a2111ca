/*
 * Describes one data item by name, path, type and protect pattern; JAXB binds it field by field.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "componentData")
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentData {
    private String name;
    private String path;
    private DataType type;
    private ProtectDataPattern dataPattern;
    /**
     * These wrapper Booleans may be null when unset, unlike the primitive allData, which defaults
     * to false.
     */
    private Boolean hasChild;
    private Boolean supportDisaster;
    private String addition;
    private String nameService;
    private boolean allData;
}
