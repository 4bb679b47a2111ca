/*
 * Carries a single certificate string as the JAXB root element "resDomainCertificateRequest", and
 * Lombok's @Data generates its getter, setter, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model.ces;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "resDomainCertificateRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class ResDomainCertificateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String certificate;
}
