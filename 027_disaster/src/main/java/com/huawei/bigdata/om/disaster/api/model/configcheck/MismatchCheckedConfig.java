package com.huawei.bigdata.om.disaster.api.model.configcheck;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configs a plug-in asks to compare between the two sides.
 */
@XmlRootElement(name = "mismatchCheckedConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MismatchCheckedConfig {
    private Map<String, String> configs = new HashMap<>();
}
