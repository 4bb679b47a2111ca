package com.huawei.bigdata.om.controller.api.common.patch;

/**
 * Version of a patch, named after its folder; patches follow the cluster version format.
 */
public class PatchVersoin extends ClusterVersion {
    public PatchVersoin(String version) {
        super(version);
    }
}
