/*
 * XML request body listing the paired service definitions to modify.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "drServiceModifyRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRServicesModifyRequest {
    /**
     * Starts empty, so a body without entries still yields a usable list.
     */
    List<DRServiceCreateRequest> drServiceList = new ArrayList<>();
}
