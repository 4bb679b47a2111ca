/*
 * Holds a set of OMS configuration properties as one serializable object, with getters and setters
 * generated by Lombok.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import lombok.Data;

import java.io.Serializable;
import java.util.Properties;

@Data
public class OMSConfigs implements Serializable {
    private static final long serialVersionUID = 1L;

    private Properties configs;
}
