/*
 * Lists the operations that can be requested on an AZ, plus UNKNOWN, with JAXB annotations that
 * name it as an XML root element.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "az-operation-type")
@XmlAccessorType(XmlAccessType.FIELD)
public enum AzOperationType {

    AZ_TURN_ON,

    AZ_ADD_CONFIG,

    AZ_MODIFY_CONFIG,

    AZ_TURN_OFF,

    UNKNOWN;

}
