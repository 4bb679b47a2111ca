/*
 * Host isolation lifecycle states, each holding a string code equal to its constant name, so
 * fromCode turns a stored code back into a constant.
 */
package com.huawei.bigdata.om.controller.api.common;

public enum HostIsolationState {
    /**
     * 节点隔离状态
     *
     */
    WAIT_ISOLATION("WAIT_ISOLATION"),
    ISOLATING("ISOLATING"),
    ISOLATED("ISOLATED"),
    DETACH_FAILED("DETACH_FAILED"),

    WAIT_ATTACH("WAIT_ATTACH"),
    ATTACHING("ATTACHING"),
    ATTACHED("ATTACHED"),
    ATTACH_FAILED("ATTACH_FAILED"),
    INSTANCE_STARTING("INSTANCE_STARTING"),
    INSTANCE_STARTED("INSTANCE_STARTED"),
    INSTANCE_START_FAILED("INSTANCE_START_FAILED"),
    RECOVERED("RECOVERED");
    private final String code;

    HostIsolationState(String code) {
        this.code = code;
    }

    /**
     * Scans every constant in order and returns null, not an exception, when no code matches; a
     * null argument also yields null, because equals on the non-null stored code is then false.
     */
    public static HostIsolationState fromCode(String code) {
        HostIsolationState[] states = HostIsolationState.values();
        for (HostIsolationState state : states) {
            if (state.code.equals(code)) {
                return state;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
