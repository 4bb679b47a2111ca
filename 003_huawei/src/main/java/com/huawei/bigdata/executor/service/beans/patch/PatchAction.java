/*
 * Tracks one install or uninstall operation on a patch: its restart type, action type, step
 * progress, running state, sudo credential and its type, and patch type. Each nested enum pairs
 * every constant with an integer code and maps codes back to constants, throwing
 * IllegalArgumentException for an unknown code. PatchType and ComponentsRestartType can also be
 * derived from a PatchRequest. Lombok supplies accessors, a builder and a package-private
 * all-arguments constructor.
 */
package com.huawei.bigdata.executor.service.beans.patch;

import com.huawei.bigdata.common.privacy.PrivacyField;

import java.util.EnumSet;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * patch安装状态管理
 */
@Setter
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PatchAction {

    /**
     * 补丁名称
     */
    private String patchName;

    /**
     * 影响的组件重启类型
     */
    private ComponentsRestartType componentsRestartType;

    /**
     * Patch 操作类型（安装，卸载）
     */
    private PatchActionType actionType;

    /**
     * 当前步骤
     */
    private String currentStep;

    /**
     * 总步骤
     */
    private String steps;

    /**
     * patch 操作状态（运行中，成功，失败）
     */
    private ActionStates actionState;

    /**
     * sudo证书
     */
    @PrivacyField
    private String sudoCertificate;

    /**
     * 证书类型
     */
    private CertificateType sudoCertificateType;

    /**
     * credentials
     */
    @PrivacyField
    private String credentials;

    /**
     * Patch类型
     */
    private PatchType patchType;

    /*补丁操作类型*/
    public enum PatchActionType {
        /**
         * INSTALL
         */
        INSTALL(0),

        /**
         * UNINSTALL
         */
        UNINSTALL(1);

        /**
         * In every enum here the codes match declaration order, but lookups compare these stored
         * codes, not ordinal(), so reordering constants leaves the codes unchanged.
         */
        private int typeCode;

        PatchActionType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }

        /**
         * Streams all constants and returns the one whose typeCode equals code; codes are
         * distinct, so findAny gives at most one match. For example, 1 gives UNINSTALL, while 2
         * throws IllegalArgumentException naming the code.
         */
        public static PatchActionType getByTypeCode(int code) {
            return EnumSet.allOf(PatchActionType.class).stream().filter(i -> i.typeCode == code)
                    .findAny()
                    .orElseThrow(
                            () -> new IllegalArgumentException("Can't find type for code: " + code));
        }
    }

    /*补丁类型*/
    public enum PatchType {
        /**
         * OMM
         */
        OMM(0),

        /**
         * ROOT
         */
        ROOT(1),

        /**
         * BOTH
         */
        ALL(2),

        /**
         * SKIP_ROOT
         */
        SKIP_ROOT(3);

        private int typeCode;

        PatchType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }

        /**
         * Checks in a fixed order. A null type string gives OMM before skipRootInstall is even
         * read. Otherwise skipRootInstall wins, so "ROOT" with skipRootInstall true gives
         * SKIP_ROOT. After that, only an exact, case-sensitive "ROOT" or "ALL" matches, and any
         * other string, such as "root", falls back to OMM.
         */
        public static PatchType getByPatchRequest(PatchRequest patchRequest) {
            // Must come before the switch, because a switch on a null String throws
            // NullPointerException.
            if (patchRequest.getPatchType() == null) {
                return OMM;
            }
            if (patchRequest.isSkipRootInstall()) {
                return SKIP_ROOT;
            }
            switch (patchRequest.getPatchType()) {
                case "ROOT": {
                    return ROOT;
                }
                case "ALL": {
                    return ALL;
                }
                default: {
                    return OMM;
                }
            }
        }

        /**
         * For example, 3 gives SKIP_ROOT; any code outside 0 to 3 throws IllegalArgumentException.
         */
        public static PatchType getByTypeCode(int code) {
            return EnumSet.allOf(PatchType.class).stream().filter(i -> i.typeCode == code)
                    .findAny()
                    .orElseThrow(
                            () -> new IllegalArgumentException("Can't find type for code: " + code));
        }
    }

    /**
     * 证书类型
     */
    public enum CertificateType {
        /**
         * PASSWORD
         */
        PASSWORD(0),

        /**
         * PRIVATEKEY
         */
        PRIVATEKEY(1);

        private int typeCode;

        CertificateType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }

        /**
         * 0 gives PASSWORD and 1 gives PRIVATEKEY; any other code throws.
         */
        public static CertificateType getByTypeCode(int code) {
            return EnumSet.allOf(CertificateType.class).stream().filter(i -> i.typeCode == code)
                    .findAny()
                    .orElseThrow(
                            () -> new IllegalArgumentException("Can't find type for code: " + code));
        }
    }

    /**
     * 补丁状态，运行中/成功/失败
     */
    public enum ActionStates {
        /**
         * RUNNING
         */
        RUNNING(0),

        /**
         * SUCCEED
         */
        SUCCEED(1),

        /**
         * Failed
         */
        FAILED(2);

        private int stateCode;

        ActionStates(int stateCode) {
            this.stateCode = stateCode;
        }

        public int getStateCode() {
            return stateCode;
        }

        /**
         * For example, 2 gives FAILED; any code outside 0 to 2 throws IllegalArgumentException.
         */
        public static ActionStates getByStateCode(int code) {
            return EnumSet.allOf(ActionStates.class).stream().filter(i -> i.stateCode == code)
                    .findAny()
                    .orElseThrow(
                            () -> new IllegalArgumentException("Can't find type for code: " + code));
        }
    }

    /**
     * 补丁安装过程中，涉及的重启类型
     */
    public enum ComponentsRestartType {
        /**
         * NOT_RESTART
         */
        NOT_RESTART(0),

        /**
         * RESTART
         */
        RESTART(1),

        /**
         * ROLLING_RESTART
         */
        ROLLING_RESTART(2);

        private int typeCode;

        ComponentsRestartType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }

        /**
         * Rolling restart takes precedence: rollingRestart true gives ROLLING_RESTART whatever
         * startAfterPatch says. Otherwise startAfterPatch true gives RESTART, and false gives
         * NOT_RESTART.
         */
        public static ComponentsRestartType getByPatchRequest(PatchRequest patchRequest) {
            return patchRequest.isRollingRestart() ? ComponentsRestartType.ROLLING_RESTART :
                    (patchRequest.isStartAfterPatch() ? ComponentsRestartType.RESTART :
                            ComponentsRestartType.NOT_RESTART);
        }

        public static ComponentsRestartType getByTypeCode(int code) {
            return EnumSet.allOf(ComponentsRestartType.class).stream()
                    .filter(i -> i.typeCode == code).findAny()
                    .orElseThrow(
                            () -> new IllegalArgumentException("Can't find type for code: " + code));
        }
    }
}
