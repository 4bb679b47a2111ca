/*
 * Describes a patch by name, the versions it applies to, and ordered lists of install and
 * uninstall step names. Each list is stored and returned as given, with no copy and no lazy
 * creation, so a list that was never set reads as null.
 */
package com.huawei.bigdata.executor.service.beans.patch;

import java.util.List;

public class PatchDefinition {
    private String patchName;
    private List<String> applicableVersions;
    private List<String> installSteps;
    private List<String> uninstallSteps;

    public String getPatchName() {
        return patchName;
    }

    public List<String> getApplicableVersions() {
        return applicableVersions;
    }

    public List<String> getInstallSteps() {
        return installSteps;
    }

    public List<String> getUninstallSteps() {
        return uninstallSteps;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public void setApplicableVersions(List<String> applicableVersions) {
        this.applicableVersions = applicableVersions;
    }

    public void setInstallSteps(List<String> installSteps) {
        this.installSteps = installSteps;
    }

    public void setUninstallSteps(List<String> uninstallSteps) {
        this.uninstallSteps = uninstallSteps;
    }
}
