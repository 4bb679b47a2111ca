/*
 * Serializable request that wraps a two-level string map, outer key to inner key-value pairs; the
 * map is null until set.
 */
package com.huawei.bigdata.om.controller.api.common.servicebrowse;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class DisplayNameMapRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String,Map<String,String>> map;
}
