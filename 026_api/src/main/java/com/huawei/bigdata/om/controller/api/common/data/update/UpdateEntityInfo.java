/*
 * XML wrapper for an updateEntityInfo element that holds a set of update entities and then a list
 * of target pack names. Both are marked required, and @Data supplies the accessors, equals and
 * hashCode.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"entities", "updateTargetPackList"})
@XmlRootElement(name = "updateEntityInfo")
public class UpdateEntityInfo {
    @XmlElement(required = true)
    private Entities<UpdateEntity> entities;

    // A new instance starts with an empty list rather than null.
    @XmlElement(required = true)
    private List<String> updateTargetPackList = new ArrayList<>();
}
