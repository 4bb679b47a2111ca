/*
 * JAXB-bound holder, marshalled from its fields under the root element servicePairInfo, that pairs
 * a master service with its DR service and adds a group count and two config check results; Lombok
 * generates the accessors.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import com.huawei.bigdata.om.disaster.api.model.protect.DRService;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "servicePairInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ServicePairInfo {
    private DRService masterService;

    private DRService drService;

    private int groupCount;

    private ConfigExpiredCheckResult configExpiredCheckResult;

    private KeyConfigCheckResult mismatchKeyConfigCheckResult;
}
