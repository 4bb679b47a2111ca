package com.huawei.bigdata.om.disaster.api.model.synchronize;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Cluster information that changed on one side and is pushed to the DR config.
 */
@XmlRootElement(name = "clusterInfoUpdateRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ClusterInfoUpdateRequest {
    private String clusterName;
    private List<String> hosts = new ArrayList<>();
}
