package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Resources of a cluster request beyond its nodes: the floating IP of each instance name.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraResource {
    private Map<String, String> floatIps = new HashMap<>();
}
