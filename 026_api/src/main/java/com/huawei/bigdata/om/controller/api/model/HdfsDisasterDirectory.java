/*
 * Describes one HDFS directory under a name service with its recovery setting, bound to XML
 * element azone-hdfs-disaster.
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
@XmlRootElement(name = "azone-hdfs-disaster")
@XmlAccessorType(XmlAccessType.FIELD)
public class HdfsDisasterDirectory {
    private String nameService;

    private String directory;

    private String disasterRecoveryPloy;

}
