/*
 * Identifies a disaster-recovery cluster by id, name, manager IP and pairing user, JAXB-mapped by
 * field under drCluster.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "drCluster")
@XmlAccessorType(XmlAccessType.FIELD)
public class DRClusterInfo {
    private int clusterId;
    private String clusterName;
    private String managerIp;
    private String clusterUserName;// 配对的用户
}
