/*
 * Serializable wrapper that carries a single string-to-string map, null until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class MapString implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String,String> map;
}
