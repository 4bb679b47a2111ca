/*
 * Describes storage for one nameservice as int total and used figures plus a unit string; outside
 * code builds it through the Lombok builder, while JAXB uses the no-args constructor.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "azStorage")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AzStorage implements Serializable {
    private String nameservice;
    /**
     * Fields left unset on the builder stay null or 0, so a total of 0 may also mean not supplied.
     */
    private int total;
    private int used;
    private String unit;
}
