package com.huawei.bigdata.om.disaster.api.model.synchronize;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Service information that changed on one side and is pushed to the DR config.
 */
@XmlRootElement(name = "serviceInfoUpdateRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ServiceInfoUpdateRequest {
    private String nameService;
    private Map<String, String> configs = new HashMap<>();
}
