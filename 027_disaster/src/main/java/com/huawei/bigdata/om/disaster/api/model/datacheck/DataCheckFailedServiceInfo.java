/*
 * Holds the data in XML form, bound field by field, with Lombok accessors and equality; every
 * field is a string that stays null until set.
 */
package com.huawei.bigdata.om.disaster.api.model.datacheck;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service whose data check failed, with the reason.
 */
@XmlRootElement(name = "dataCheckFailedServiceInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DataCheckFailedServiceInfo {
    private String serviceName;
    private String componentName;
    private String displayName;
    private String nameService;
    private String errorMsg;
}
