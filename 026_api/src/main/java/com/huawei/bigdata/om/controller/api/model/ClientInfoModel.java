/*
 * Describes one installed client: address, id, path, install user and time, platform, cluster and
 * components.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClientInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientAddr;

    private long clientId;

    private String clientPath;

    private int clusterId;

    /**
     * The raw List and the raw Map below fix no element types, so readers must cast what they take
     * out.
     */
    private List componentList;

    private long installTime;

    private String installUser;

    private String platform;

    private Map version;

    private boolean autoReg;
}
