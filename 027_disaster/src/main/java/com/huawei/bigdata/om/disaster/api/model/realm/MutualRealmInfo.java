/*
 * Carries a domain and a mutual-trust IP and port as plain strings, serialized under the
 * disasterClusterInfo element.
 */
package com.huawei.bigdata.om.disaster.api.model.realm;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "disasterClusterInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class MutualRealmInfo {
    private String domain;

    /**
     * IP and port share one string here; nothing in this class splits or validates it.
     */
    private String mutualTrustIpPort;
}
