/*
 * Pairs a package name with its patch names; both fields are set only by the constructor.
 */
package com.huawei.bigdata.om.controller.model.cluster;

import java.util.ArrayList;
import java.util.List;

public class PatchPackageMapping {
    private String packageName;
    private List<String> patches = new ArrayList<String>();

    public PatchPackageMapping(String packageName, List<String> patches) {
        super();
        this.packageName = packageName;
        // Keeps the caller's list itself, replacing the empty default; a null argument yields null
        // patches.
        this.patches = patches;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPatches() {
        return patches;
    }
}
