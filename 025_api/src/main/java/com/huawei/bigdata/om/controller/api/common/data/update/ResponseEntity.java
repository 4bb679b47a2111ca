/*
 * Result for one entity in a response: an integer entity type, an id and a return code, written as
 * type, id and retCode elements in that order.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Data
@XmlRootElement(name = "entity")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"entityType", "id", "retCode"})
public class ResponseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "type")
    private int entityType;

    @XmlElement(name = "id")
    private String id;

    // Starts at 0xFF (255), so an entity whose code was never set can be told apart from one set
    // to 0.
    @XmlElement(name = "retCode")
    private int retCode = 0xFF;

}
