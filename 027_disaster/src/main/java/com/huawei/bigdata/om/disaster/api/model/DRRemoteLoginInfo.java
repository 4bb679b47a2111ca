package com.huawei.bigdata.om.disaster.api.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What the peer needs to log in to this cluster's hosts without a password.
 */
@XmlRootElement(name = "drRemoteLoginInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRRemoteLoginInfo {
    private String userName;
    private String publicKey;
    private List<String> hosts = new ArrayList<>();
}
