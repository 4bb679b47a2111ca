/*
 * Holds one role's AZ topology check outcome, keyed by roleName and pairName, with a list of
 * RoleCheckResultModel entries; every field is non-null on construction.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "az-role-topocheck-result")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzRoleTopoCheckResult {

    private String roleName = "";
    private String pairName = "";
    /**
     * Under FIELD access the XML element takes this field's name, so renaming it changes the wire
     * format.
     */
    private List<RoleCheckResultModel> roleCheckReulstModelList = new ArrayList<>();
}
