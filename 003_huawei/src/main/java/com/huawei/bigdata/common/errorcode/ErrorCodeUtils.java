/*
 * Builds and decodes five-digit integer error codes: two digits of action code from
 * ClusterActionType, one category digit, then a sub-code taken from an ErrorCodeWizard constant.
 * genErrorCode and its fixed-action wrappers use the category digit 4, while
 * genUserCausedErrorCode uses 1. Decoding splits a code into its first two and last two digits and
 * looks for a matching description. It tries the sub-code table registered for the action in a
 * static map first, then the Common table. The map is filled once when the class loads and is only
 * read afterward.
 */
package com.huawei.bigdata.common.errorcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Error code utils
 */
public class ErrorCodeUtils {

    /**
     * POD类错误码
     */
    private static final String POD = "4";

    /**
     * USER_CAUSED类错误码
     */
    private static final String USER_CAUSED = "1";

    /**
     * 规定前两位为主错误码的长度
     */
    private static final int MAIN_ERROR_CODE_LENGTH = 2;

    /**
     * 错误码的长度
     */
    private static final int ERROR_CODE_LENGTH = 5;

    /**
     * 主错误码对应的ErrorCodeWizard[]的Map
     */
    private static final Map<String, ErrorCodeWizard[]> ERROR_CODE_MAPPING = new HashMap<>(30);

    static {
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_CREATE.getCode(), ErrorCodeWizard.ClusterCreate.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_EXPAND.getCode(), ErrorCodeWizard.ClusterExpand.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_SHRINK.getCode(), ErrorCodeWizard.ClusterShrink.values());
        // Capacity expand and shrink reuse the node expand and shrink tables, so a sub-code
        // decodes to the same text under actions 13 and 17, and under 14 and 18.
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_EXPAND_CAPACITY.getCode(), ErrorCodeWizard.ClusterExpand.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_SHRINK_CAPACITY.getCode(), ErrorCodeWizard.ClusterShrink.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.JOB_MANAGEMENT.getCode(), ErrorCodeWizard.JobManagement.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.OMS_CLUSTER_START.getCode(), ErrorCodeWizard.OmsClusterStart.values());
        // OMS stop (26) reuses the OMS start table; actions with no entry here, such as 19 or 21,
        // are described from the Common table only.
        ERROR_CODE_MAPPING.put(ClusterActionType.OMS_CLUSTER_STOP.getCode(), ErrorCodeWizard.OmsClusterStart.values());
    }

    /**
     * 错误码pattern
     */
    public static final Pattern ERROR_CODE_PATTERN = Pattern.compile("^\\d{2}+" + POD + "\\d{2}$");

    /**
     * genErrorCode
     *
     * @param actionType actionType
     * @param subErrorCode  subErrorCode
     * @return int
     */
    public static int genErrorCode(ClusterActionType actionType, ErrorCodeWizard subErrorCode) {
        // Example: CLUSTER_CREATE "11" + "4" + sub-code "11" gives the string "11411", parsed to
        // 11411. Integer.parseInt throws NumberFormatException if the joined string is not a valid
        // int.
        return Integer.parseInt(actionType.getCode() + POD + subErrorCode.getErrCode());
    }

    /**
     * 校验是否满足规定格式
     *
     * @param code code
     * @return boolean
     */
    public static boolean checkCompliance(int code) {
        // Accepts only five decimal digits whose middle digit is 4, so 11411 passes while the
        // user-caused 11111 and any negative value fail.
        return ERROR_CODE_PATTERN.matcher(String.valueOf(code)).matches();
    }

    public static int genClusterCreateErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_CREATE, subErrorCode);
    }

    public static int genClusterExpendErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_EXPAND, subErrorCode);
    }

    public static int genClusterShrinkErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_SHRINK, subErrorCode);
    }

    /**
     * Uses the shrink action, so node-delete codes start with 14 and cannot be told apart from
     * shrink codes.
     */
    public static int genNodeDeleteErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_SHRINK, subErrorCode);
    }

    public static int genForceDeleteNodeErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_FORCE_DELETE_NODE, subErrorCode);
    }

    public static int genInstallPatchErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_INSTALL, subErrorCode);
    }

    public static int genUninstallPatchErrorCode(ErrorCodeWizard subErrorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_UNINSTALL, subErrorCode);
    }

    /**
     * 获取错误码的后两位
     *
     * @param errorCode errorCode
     * @return String
     */
    public static String getSubErrorCode(int errorCode) {
        String subErrorCode = "";
        if (errorCode > 0) {
            String errorCodeStr = Integer.toString(errorCode);
            if (errorCodeStr.length() == ERROR_CODE_LENGTH) {
                // Starts after the two main digits and the category digit, so 11411 gives "11". A
                // code that is not positive or not exactly five digits yields the empty string.
                subErrorCode = errorCodeStr.substring(MAIN_ERROR_CODE_LENGTH + 1, errorCodeStr.length());
            }
        }
        return subErrorCode;
    }

    /**
     * 获取错误码的前两位，示例：11411 -> 11
     *
     * @param errorCode errorCode
     * @return String
     */
    public static String getMainErrorCode(int errorCode) {
        String subErrorCode = "";
        if (errorCode > 0) {
            String errorCodeStr = Integer.toString(errorCode);
            if (errorCodeStr.length() == ERROR_CODE_LENGTH) {
                // The local is named subErrorCode but holds the first two digits; for 11411 it is
                // "11", and it stays empty for codes that are not positive five-digit numbers.
                subErrorCode = errorCodeStr.substring(0, MAIN_ERROR_CODE_LENGTH);
            }
        }
        return subErrorCode;
    }

    /**
     * 获取错误码错误描述
     *
     * @param errorCode errorCode
     * @return String
     */
    public static String getErrorCodeDescription(int errorCode) {
        if (errorCode <= 0) {
            return "";
        }
        String subErrorCode = getSubErrorCode(errorCode);
        String mainErrorCode = getMainErrorCode(errorCode);
        // Null when the main code has no registered table, in which case only the Common table is
        // searched.
        ErrorCodeWizard[] errorCodeWizard = ERROR_CODE_MAPPING.get(mainErrorCode);
        if (null != errorCodeWizard) {
            for (ErrorCodeWizard errorCodeWizardItem : errorCodeWizard) {
                // The first matching entry in declaration order wins.
                if (errorCodeWizardItem.getErrCode().equals(subErrorCode)) {
                    return errorCodeWizardItem.getErrDesc();
                }
            }
        }
        // The category digit is never checked, so 11411 and 11111 resolve to the same description.
        List<ErrorCodeWizard[]> commonSubErrorCode = new ArrayList<>();
        commonSubErrorCode.add(ErrorCodeWizard.Common.values());

        for (ErrorCodeWizard[] errorCodeWizardArray : commonSubErrorCode) {
            for (ErrorCodeWizard errorCodeWizardItem : errorCodeWizardArray) {
                if (errorCodeWizardItem.getErrCode().equals(subErrorCode)) {
                    return errorCodeWizardItem.getErrDesc();
                }
            }
        }
        return "";
    }

    /**
     * generate user caused error code
     *
     * @param actionType   actionType
     * @param subErrorCode subErrorCode
     * @return int
     */
    public static int genUserCausedErrorCode(ClusterActionType actionType, ErrorCodeWizard subErrorCode) {
        // Example: CLUSTER_CREATE with sub-code "11" gives 11111, which fails checkCompliance yet
        // still decodes through getErrorCodeDescription.
        return Integer.parseInt(actionType.getCode() + USER_CAUSED + subErrorCode.getErrCode());
    }
}
