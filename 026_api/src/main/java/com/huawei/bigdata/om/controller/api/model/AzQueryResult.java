/*
 * Carries a list of Azone entries and an int total for XML transfer; JAXB binds the fields
 * directly, and Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-query-result")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzQueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list rather than null, so callers can add entries at once.
     */
    private List<Azone> azones = new ArrayList<>();
    /**
     * Set on its own; nothing here derives it from azones.
     */
    private int totalSize;

}
