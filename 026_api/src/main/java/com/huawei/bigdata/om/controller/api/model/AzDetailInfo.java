/*
 * Holds the health of one AZ as XML-bindable data: its name, an overall health string, YARN health
 * state and rate, a list of per-name-service HDFS entries and a list of unhealthy reasons. Lombok
 * generates the getters, setters, builder, toString and equals/hashCode. Because access is FIELD,
 * JAXB reads and writes the fields directly, and the public no-arg constructor lets JAXB create
 * instances.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.List;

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
@XmlRootElement(name = "az-detail-info")
@XmlAccessorType(XmlAccessType.FIELD)
public class AzDetailInfo {

    private String azName;

    private String healthyInfo;

    private String yarnHealthyState;

    private String yarnHealthyRate;

    private List<AzHDFSDetailInfo> hdfsDetailInfos;

    private List<String> unhealthyReason;

    private String azPracticeStatus;

    public AzDetailInfo(){

    }
    AzDetailInfo(String azName,
                 String healthyInfo, String yarnHealthyState, String yarnHealthyRate,
                        List<AzHDFSDetailInfo> hdfsDetailInfos,List<String> unhealthyReason,String azPracticeStatus){
        this.azName = azName;
        this.healthyInfo = healthyInfo;
        this.yarnHealthyState = yarnHealthyState;
        this.yarnHealthyRate = yarnHealthyRate;
        this.hdfsDetailInfos = hdfsDetailInfos;
        this.unhealthyReason = unhealthyReason;
        this.azPracticeStatus = azPracticeStatus;
    }
}
