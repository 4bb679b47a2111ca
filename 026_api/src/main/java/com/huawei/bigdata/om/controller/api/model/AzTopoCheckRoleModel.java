/*
 * One role in a service's check request, naming the role and its pair, carrying rule text in
 * azTopoCheckRule and the instances to check.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-checktopo-rolemodel")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzTopoCheckRoleModel {

    private String roleName = "";
    private String pairName = "";
    /**
     * Stored as plain text; nothing here parses or validates it.
     */
    private String azTopoCheckRule = "";

    private List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList = new ArrayList<>();
}
