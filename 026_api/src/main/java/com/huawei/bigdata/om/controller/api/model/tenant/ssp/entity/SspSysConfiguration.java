package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system-wide settings of the service pools.
 */
@Data
public class SspSysConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SspConfiguration> configurations = new ArrayList<>();

    /**
     * The names of the settings, in order (for the audit log).
     */
    public List<String> fetchItemNames() {
        List<String> names = new ArrayList<>();
        for (SspConfiguration configuration : configurations) {
            names.add(configuration.getName());
        }
        return names;
    }
}
