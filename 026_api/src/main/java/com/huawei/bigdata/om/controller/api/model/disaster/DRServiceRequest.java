/*
 * Serializable Lombok bean that names a service, its component, display name and version, and
 * carries a string-to-string configs map; every field starts null.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class DRServiceRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serviceName;

    private String componentName;

    private String displayName;

    private String nameService;

    private String componentVersion;

    private Map<String, String> configs;
}
