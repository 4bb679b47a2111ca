/*
 * Holds a map from string keys to Properties, which starts empty; Lombok generates the accessors,
 * equality, hashing and toString.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class MeticulousMetricPropertiesDispatch {
    private Map<String, Properties> meticulousMetricPropertyMap = new HashMap<>();
}
