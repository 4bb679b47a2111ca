/*
 * One service entry inside AzTopoCheckCondition, naming the service and listing the role models
 * whose instances are checked.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-checktopo-service")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzTopoCheckService {

    private String serviceName = "";
    /**
     * Starts empty, so a service with no role elements yields an empty list, not null.
     */
    private List<AzTopoCheckRoleModel> azTopoCheckRoleModelList = new ArrayList<>();
}
