/*
 * Records one patch's install state on one host, identified by IP and hostname. The state can be
 * passed as a PatchState directly or as an integer code; the first constructor and the Builder
 * convert that code with PatchState.getByCode. The Builder gathers the fields step by step and
 * calls the code-based constructor from build().
 */
package com.huawei.bigdata.executor.service.beans.patch;

/**
 * Patch安装状态信息
 */
public class HostPatchState {
    /**
     * Patch名称
     */
    private String patchName;

    /**
     * 节点IP
     */
    private String ip;

    /**
     * 节点名称
     */
    private String hostname;

    /**
     * 节点Patch安装状态
     */
    private PatchState patchState;

    /*
    * patch状态构造函数
    * */
    public HostPatchState(String patchName, String ip, String hostname, int stateCode) {
        this.patchName = patchName;
        this.ip = ip;
        this.hostname = hostname;
        // The code is converted once, here; what happens for an unknown code is decided by
        // PatchState.getByCode.
        this.patchState = PatchState.getByCode(stateCode);
    }

    public HostPatchState(String patchName, String ip, String hostname, PatchState patchState) {
        this.patchName = patchName;
        this.ip = ip;
        this.hostname = hostname;
        this.patchState = patchState;
    }

    public String getPatchName() {
        return patchName;
    }

    public String getIp() {
        return ip;
    }

    public String getHostname() {
        return hostname;
    }

    public PatchState getPatchState() {
        return patchState;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPatchState(PatchState patchState) {
        this.patchState = patchState;
    }

    public static class Builder {
        private String patchName;
        private String ip;
        private String hostname;
        /**
         * An int, so it defaults to 0 when patchState(int) is never called, and build() then
         * passes 0 to PatchState.getByCode.
         */
        private int stateCode;

        public Builder patchName(String patchName) {
            this.patchName = patchName;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Builder patchState(int stateCode) {
            this.stateCode = stateCode;
            return this;
        }

        /**
         * Each call creates a new HostPatchState from the current builder values; string fields
         * that were never set stay null.
         */
        public HostPatchState build() {
            return new HostPatchState(patchName, ip, hostname, stateCode);
        }
    }
}
