/*
 * Holds the health state and rate of one HDFS name service, nested as a list inside AzDetailInfo.
 * It uses the same Lombok and JAXB setup: a public no-arg constructor for JAXB, and a
 * package-private all-args one for the builder.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@Setter
@ToString
@EqualsAndHashCode
@XmlRootElement(name = "az-hdfs-detail-info")
@XmlAccessorType(XmlAccessType.FIELD)
public class AzHDFSDetailInfo {

    private String nameService;

    private String healthyState;

    private String healthyRate;

    public AzHDFSDetailInfo(){

    }
    /**
     * The parameters follow field declaration order, which the generated builder relies on.
     */
    AzHDFSDetailInfo(String nameService,String healthyState,String healthyRate){
        this.nameService = nameService;
        this.healthyState = healthyState;
        this.healthyRate = healthyRate;
    }
}
