/*
 * Request body for a pair check against a peer cluster, carrying the services to check and the
 * peer's address and login; JAXB maps its fields directly to XML under setPairCheckRequest.
 */
package com.huawei.bigdata.om.disaster.api.model.paircheck;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.ToString;

@Data
@XmlRootElement(name = "setPairCheckRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetPairCheckRequest extends Response {
    private List<SetPairCheckService> services=new ArrayList<>();
    private int peerClusterId;
    private String disasterClusterIP;
    private String disasterClusterUser;
    /**
     * Kept out of the Lombok-generated toString, so logging the request does not print the
     * password.
     */
    @ToString.Exclude
    private String disasterClusterPwd;
}
