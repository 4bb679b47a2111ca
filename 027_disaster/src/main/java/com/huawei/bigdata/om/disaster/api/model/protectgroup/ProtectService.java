/*
 * Holds the same four identifying strings as DisasterProtectService, bound to XML, but without a
 * data list.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service in a protect group.
 */
@XmlRootElement(name = "protectService")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectService {
    private String name;
    private String componentName;
    private String displayName;
    private String nameService;
}
