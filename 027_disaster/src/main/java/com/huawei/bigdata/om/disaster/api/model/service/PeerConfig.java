package com.huawei.bigdata.om.disaster.api.model.service;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configs one side of a service pair gives the other.
 */
@XmlRootElement(name = "peerConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class PeerConfig {
    private Map<String, String> configs = new HashMap<>();
}
