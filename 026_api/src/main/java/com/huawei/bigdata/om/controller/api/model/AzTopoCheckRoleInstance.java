/*
 * One role instance in a check request, given by its host ip and AZ name, both defaulting to empty
 * strings.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-checktopo-roleinstance")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzTopoCheckRoleInstance {

    private String ip = "";
    private String azName = "";
}
