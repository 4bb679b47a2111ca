/*
 * Groups one service's per-AZ health rates under XML element azone-healthy-rates, built by Lombok
 * or JAXB.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@Builder
@XmlRootElement(name = "azone-healthy-rates")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HealthyRatesModel {
    private String serviceName;

    /**
     * Builder-made instances get an empty list when healthyRates is not set, instead of null.
     */
    @Builder.Default
    private List<HealthyRate> healthyRates = new ArrayList<>();
}
