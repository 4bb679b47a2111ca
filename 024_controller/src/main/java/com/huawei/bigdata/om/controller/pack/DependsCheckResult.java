/*
 * Holds the result of a dependency check: whether the required dependencies are installed and,
 * optionally, the names of missing packs.
 */
package com.huawei.bigdata.om.controller.pack;

import java.util.Set;

public class DependsCheckResult {

    /**
     * Indicate whether all required dependencies are installed
     */
    private boolean isRequiredDependInstalled = false;

    /**
     * Stays null unless the three-argument constructor or setMissingPacks supplies it, so it may
     * be null when read.
     */
    private Set<String> missingPacks;

    /**
     * Leaves the flag false and the missing set null.
     */
    public DependsCheckResult() {
    }

    public DependsCheckResult(boolean isRequiredDependInstalled) {
        this.isRequiredDependInstalled = isRequiredDependInstalled;
    }

    public DependsCheckResult(boolean isRequiredDependInstalled, Set<String> missingPacks) {
        this.isRequiredDependInstalled = isRequiredDependInstalled;
        this.missingPacks = missingPacks;
    }

    public boolean isRequiredDependInstalled() {
        return isRequiredDependInstalled;
    }

    public Set<String> getMissingPacks() {
        return missingPacks;
    }

    public void setRequiredDependInstalled(boolean requiredDependInstalled) {
        this.isRequiredDependInstalled = requiredDependInstalled;
    }

    public void setMissingPacks(Set<String> missingPacks) {
        this.missingPacks = missingPacks;
    }
}
