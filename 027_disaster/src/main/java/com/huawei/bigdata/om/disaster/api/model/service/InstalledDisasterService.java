/*
 * Adds component, version, authentication and protection settings to the basic service info.
 * Lombok equality here ignores the parent's clusterId, serviceName and nameService.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectLocation;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectType;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed disaster service.
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class InstalledDisasterService extends ServiceInfo {
    private String componentName;
    private String displayName;
    private String version;
    private AuthMode authMode;
    private ProtectType protectType;
    private ProtectLocation taskPositionSupport;
    /**
     * Starts empty, so callers can append dependency names without a null check.
     */
    private List<String> dependOn = new ArrayList<>();
    private boolean disableRPO = false;
    private boolean enableTaskQueue = false;
}
