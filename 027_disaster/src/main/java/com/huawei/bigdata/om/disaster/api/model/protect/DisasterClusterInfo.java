/*
 * XML-bound description of one cluster in a disaster recovery pairing, with its services listed as
 * DisasterServiceInfo entries.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.service.DisasterServiceInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "disasterClusterInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterClusterInfo {
    private String name;
    private int clusterId;
    private String version;
    private int nodesCount = 0;
    private String domain;
    private String ipPort;
    /**
     * These defaults apply whenever the XML omits the elements: role DR, auth mode SEC, scheduler
     * SUPERIOR and an empty service list.
     */
    private MasterDRStatus localRole = MasterDRStatus.DR;
    private ClusterAuthMode clusterAuthMode = ClusterAuthMode.SEC;
    private DisasterScheduler scheduler = DisasterScheduler.SUPERIOR;
    private List<DisasterServiceInfo> services = new ArrayList<>();
}
