/*
 * Enumerates four node operation states, which JAXB binds under the nodeOperationState root
 * element.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * config Node state
 *
 */
@XmlRootElement(name = "nodeOperationState")
@XmlAccessorType(XmlAccessType.FIELD)
public enum NodeOperationState {
    NORMAL,
    ISOLATED,
    TRANSIENT,
    SUSPENDED

}
