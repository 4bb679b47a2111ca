/*
 * Serializable status of the OMS: active and standby host names and addresses, versions, HA and IP
 * models, feature switches and flags.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class OMSStatusInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activeHost;

    private String activeHostIP;

    private String activeHostRealIp;

    private FeatureSwitch featureSwitch;

    private HAModelENUM haModel;

    private IPModel ipModel;

    private String maintenanceMode;

    private String mrsVersion;

    private String patchVersion;

    /**
     * A Double wrapper, so it is null until set; the accessors keep the field's spelling, as in
     * getRuuningTime.
     */
    private Double ruuningTime;

    private String standbyHost;

    private String standbyHostIP;

    private String standbyHostRealIp;

    private String version;

    private boolean dependentOMS;

    private boolean haAllResOK;

    private boolean hcsModel;

    /**
     * Whether the OMS runs on one node or as an active/standby pair.
     */
    public enum HAModelENUM {
        SINGLE, DOUBLE
    }
}
