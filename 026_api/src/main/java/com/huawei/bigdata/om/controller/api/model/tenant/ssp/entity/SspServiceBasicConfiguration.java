/*
 * Serializable Lombok bean for one service's configuration items; configurations starts as an
 * empty list.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class SspServiceBasicConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SspConfiguration> configurations = new ArrayList<>();

    private String serviceName;

    private String componentName;

    private String displayName;

    /**
     * The item of this service named resName, or null when the service or the item differs.
     */
    public SspConfiguration getSspConfiguration(String serviceName, String resName) {
        // The service check runs first and calls equals on the argument, so a null argument or a
        // null own serviceName both give null before any item is read.
        if (serviceName == null || !serviceName.equals(this.serviceName)) {
            return null;
        }
        for (SspConfiguration configuration : configurations) {
            // A null resName never matches; when names repeat, the first item in list order wins.
            if (resName != null && resName.equals(configuration.getName())) {
                return configuration;
            }
        }
        return null;
    }
}
