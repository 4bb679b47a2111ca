/*
 * Four constants that JAXB writes by name, covering completion, absence, lack of abort support and
 * update mode.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "commandAbortStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public enum CommandAbortStatus {
    COMPLETE,
    NOT_EXIST,
    NOT_SUPPORT_ABORT,
    CLUSTER_IN_UPDATE_MODE
}
