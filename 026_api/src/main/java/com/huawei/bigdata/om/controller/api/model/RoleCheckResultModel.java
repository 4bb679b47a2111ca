/*
 * Carries one topology-check outcome, bound to XML as role-topocheck-model: the rule text and a
 * three-valued result.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "role-topocheck-model")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleCheckResultModel {

    public enum RoleTopoCheckResult {
        TRUE,
        FALSE,
        UNKNOWN,
    }

    private String roleRule = "";
    /**
     * Stays UNKNOWN until set, and roleRule stays empty until set.
     */
    private RoleTopoCheckResult checkResult = RoleTopoCheckResult.UNKNOWN;

}
