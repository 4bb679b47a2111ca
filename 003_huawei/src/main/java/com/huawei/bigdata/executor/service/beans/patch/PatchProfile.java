/*
 * Summarizes one patch for a listing: its name and PatchState, the hosts to skip, and whether it
 * can be installed or uninstalled. Jackson maps these fields to the JSON names packageName,
 * status, skipHosts, installable and uninstallable.
 */
package com.huawei.bigdata.executor.service.beans.patch;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * Patch 属性信息，主要用于查询列表状态
 */
public class PatchProfile {
    /**
     * Patch名
     */
    @JsonProperty("packageName")
    private String patchName;

    /**
     * patch安装状态
     */
    @JsonProperty("status")
    private PatchState patchState;

    /**
     * 不需要安装此Patch的节点
     */
    @JsonProperty("skipHosts")
    private Collection<HostInfo> skipHosts;

    /**
     * 是否可以安装此Patch
     */
    @JsonProperty("installable")
    private boolean installable;

    /**
     * 是否可以卸载此patch
     */
    @JsonProperty("uninstallable")
    private boolean uninstallable;

    /**
     * installable and uninstallable are separate flags; nothing here keeps them consistent with
     * each other or with patchState.
     */
    public boolean isInstallable() {
        return installable;
    }

    public void setInstallable(boolean installable) {
        this.installable = installable;
    }

    public boolean isUninstallable() {
        return uninstallable;
    }

    public void setUninstallable(boolean uninstallable) {
        this.uninstallable = uninstallable;
    }

    /**
     * The only constructor takes just name and state, so skipHosts stays null and both flags stay
     * false until their setters are called.
     */
    public PatchProfile(String patchName, PatchState patchState) {
        this.patchName = patchName;
        this.patchState = patchState;
    }

    public String getPatchName() {
        return patchName;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public PatchState getPatchState() {
        return patchState;
    }

    public void setPatchState(PatchState patchState) {
        this.patchState = patchState;
    }

    public void setSkipHosts(Collection<HostInfo> skipHosts) {
        this.skipHosts = skipHosts;
    }

    public Collection<HostInfo> getSkipHosts() {
        return skipHosts;
    }
}
