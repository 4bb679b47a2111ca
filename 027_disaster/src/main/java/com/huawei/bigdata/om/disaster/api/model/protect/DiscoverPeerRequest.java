/*
 * Carries two sets of address, user name and password fields, one prefixed dr and one master, as a
 * JAXB root element bound field by field; Lombok supplies accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "discoverPeerClusterRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class DiscoverPeerRequest {
    private String drClusterAddress;
    private String drClusterUsername;
    private String drClusterPwd;
    private String masterClusterAddress;
    private String masterClusterUsername;
    private String masterClusterPwd;

    @Override
    public String toString() {
        return "DiscoverPeerRequest{" + "drClusterAddress='" + drClusterAddress + '\'' + ", drClusterUsername='"
                + drClusterUsername + '\'' + ", drClusterPwd='******" + '\'' + ", masterClusterAddress='"
                + masterClusterAddress + '\'' + ", masterClusterUsername='" + masterClusterUsername + '\''
                + ", masterClusterPwd='******" + '\'' + '}';
    }
}
