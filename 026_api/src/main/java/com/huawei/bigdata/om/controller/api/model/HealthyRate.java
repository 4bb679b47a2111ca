/*
 * Pairs an AZ name with its health rate, bound to XML element azone-healthy-rate.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@XmlRootElement(name = "azone-healthy-rate")
@XmlAccessorType(XmlAccessType.FIELD)
public class HealthyRate {

    private String azName;

    /**
     * Held as a String, so any formatting of the rate is done by whoever sets it.
     */
    private String healthyRate;
}
