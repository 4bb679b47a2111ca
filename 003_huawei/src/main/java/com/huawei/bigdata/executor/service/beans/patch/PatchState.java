package com.huawei.bigdata.executor.service.beans.patch;

import java.util.EnumSet;

/**
 * PatchState represents the state of a patch on a node.
 */
public enum PatchState {

    /**
     * INSTALLED:  Indicates that the patch is installed on this instance.
     * INSTALLING: Indicates that the patch is being installed on this instance.
     * INSTALL_FAILED:  Indicates that the patch fails to be installed on this instance.
     * UNINSTALL_FAILED:  Indicates that the patch fails to be uninstalled on this instance.
     * UNINSTALLING: Indicates that the patch is being uninstalled on this instance.
     * AVAILABLE:  Indicates that the patch can be installed on this instance.
     * SKIPPED: Indicates that the patch should not be installed on this instance.
     */
    INSTALLED(0), INSTALLING(1), INSTALL_FAILED(2), UNINSTALL_FAILED(3),
    /**
     * getByCode maps these codes back to constants, so each code must stay unique. With
     * duplicates, findAny could return either constant.
     */
    UNINSTALLING(4), AVAILABLE(5), SKIPPED(6);

    private int stateCode;

    PatchState(int code) {
        stateCode = code;
    }

    /**
     * Scans all constants on every call. A code with no match, such as 7, throws
     * IllegalArgumentException.
     */
    public static PatchState getByCode(int code) {
        return EnumSet.allOf(PatchState.class).stream().filter(i -> i.stateCode == code).findAny().
                orElseThrow(() -> new IllegalArgumentException("Can't find state for code: " + code));
    }

    public int getCode() {
        return stateCode;
    }
}
