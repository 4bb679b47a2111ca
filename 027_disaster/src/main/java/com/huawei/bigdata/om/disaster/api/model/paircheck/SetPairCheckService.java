/*
 * Per-service entry in a pair check, pairing a local service and its name service with the peer
 * cluster's counterparts.
 */
package com.huawei.bigdata.om.disaster.api.model.paircheck;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 配对检查的服务信息
 */
@Data
@XmlRootElement(name = "setPairCheckService")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetPairCheckService {
    private String name;// service name
    private String nameService;
    private String peerName;// peer clusterName
    private String peerNameService;
    /**
     * Lets each entry in a request or response list carry its own failure reason.
     */
    private String noPassDetail;
}
