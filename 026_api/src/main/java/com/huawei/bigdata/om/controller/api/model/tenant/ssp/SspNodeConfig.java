/*
 * Serializable Lombok bean for one named configuration value tied to an instance and an IP
 * address.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspNodeConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String instanceId;

    private String ipAddress;

    private String name;

    private String value;

    private boolean approximate;

    private String description;

    private String vConf;

    private String vType;

    private String vUnit;

    /**
     * Lombok skips its own getVUnit and setVUnit because these names match them ignoring case, so
     * vUnit is reached only through this pair.
     */
    public String getvUnit() {
        return vUnit;
    }

    public void setvUnit(String vUnit) {
        this.vUnit = vUnit;
    }
}
