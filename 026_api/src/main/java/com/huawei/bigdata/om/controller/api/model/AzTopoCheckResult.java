/*
 * Top of a check result: one service name over per-role results, each holding its own
 * RoleCheckResultModel list.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-topocheck-result")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzTopoCheckResult {

    /**
     * Defaults to an empty string, so a result never carries a null name unless a setter passes
     * one.
     */
    private String serviceName = "";

    private List<AzRoleTopoCheckResult> roleTopoCheckResultList = new ArrayList<>();
}
