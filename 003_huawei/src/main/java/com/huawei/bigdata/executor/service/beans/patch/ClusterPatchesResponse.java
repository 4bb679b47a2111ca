/*
 * Wraps a list of PatchProfile entries, set once in the constructor and returned as stored, with
 * no copy.
 */
package com.huawei.bigdata.executor.service.beans.patch;

import java.util.List;

public class ClusterPatchesResponse {
    private List<PatchProfile> patchInfos;

    public ClusterPatchesResponse(List<PatchProfile> patchProfiles) {
        this.patchInfos = patchProfiles;
    }

    public List<PatchProfile> getPatchInfos() {
        return patchInfos;
    }
}
