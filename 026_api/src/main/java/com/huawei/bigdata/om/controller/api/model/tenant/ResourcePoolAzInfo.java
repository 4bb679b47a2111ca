/*
 * Carries a resource pool name and its primary availability zone as an XML-bound bean; Lombok
 * generates accessors and a builder, and the public no-arg constructor lets JAXB instantiate it
 * when unmarshalling.
 */
package com.huawei.bigdata.om.controller.api.model.tenant;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * FIELD access makes JAXB bind the private fields directly, so child element names follow the
 * field names; the all-args constructor is package-private, so other packages build instances with
 * the builder.
 */
@XmlRootElement(name = "azone-resourcepool")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
public class ResourcePoolAzInfo {

    /**
     * 资源池名称
     */

    private String resourcePoolName;
    /**
     * 主可用区名称
     */

    private String primaryAzone;

}
