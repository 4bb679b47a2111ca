/*
 * Builds an integer error code by concatenating a cluster action code and an ErrorCodeWizard sub
 * code, and reverses this for lookup. getMainErrorCode and getSubErrorCode cut a five-digit value
 * into its two-digit parts. getErrorCodeDescription uses the main part to pick a sub-error table
 * from ERROR_CODE_MAPPING, then falls back to the Common table. The static map is filled once at
 * class load and only read afterwards. Only five-digit values parse back, so a code round-trips
 * only when its sub code is exactly two characters.
 */
package com.huawei.bigdata.common.util.errorcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Error code util class
 * a code is built as 1 + 2 + 3:
 ***1: main error code
 ***2: split tag,fixed length is 1
 ***3: sub error code
 */
public class ErrorCodeUtils {

    /**
     * Separator digit placed between main and sub code; ERROR_CODE_PATTERN requires it in the
     * third position.
     */
    private static final String POD = "4";
    /**
     * Alternative separator for user-caused codes; a code built with it, such as 11103, fails
     * checkCompliance.
     */
    private static final String USER_CAUSED = "1";
    private static final int MAIN_ERROR_CODE_LENGTH = 2;
    /**
     * Two-digit main code, one separator digit and a two-digit sub code make 5 characters in
     * total.
     */
    private static final int ERROR_CODE_LENGTH = MAIN_ERROR_CODE_LENGTH + 1 + 2;

    /**
     * Mapping of error codes
     * main error code to suberror class corresponding to dictionary
     */
    private static final Map<String, ErrorCodeWizard[]> ERROR_CODE_MAPPING = new HashMap<>(30);
    static {
        // Expand and expand-capacity share the ClusterExpand table, shrink and shrink-capacity
        // share ClusterShrink, and OMS start and stop share OmsClusterStart. Actions with no entry
        // get descriptions only through Common.
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_CREATE.getCode(), ErrorCodeWizard.ClusterCreate.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_EXPAND.getCode(), ErrorCodeWizard.ClusterExpand.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_SHRINK.getCode(), ErrorCodeWizard.ClusterShrink.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_EXPAND_CAPACITY.getCode(), ErrorCodeWizard.ClusterExpand.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.CLUSTER_SHRINK_CAPACITY.getCode(), ErrorCodeWizard.ClusterShrink.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.JOB_MANAGEMENT.getCode(), ErrorCodeWizard.JobManagement.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.OMS_CLUSTER_START.getCode(), ErrorCodeWizard.OmsClusterStart.values());
        ERROR_CODE_MAPPING.put(ClusterActionType.OMS_CLUSTER_STOP.getCode(), ErrorCodeWizard.OmsClusterStart.values());
    }

    /**
     * Accepts 11403 but not 11103 or 1140. The input comes from an int, so a leading zero can
     * never appear.
     */
    public static final Pattern ERROR_CODE_PATTERN = Pattern.compile("^\\d{2}+" + POD + "\\d{2}$");

    /**
     * The code consists of five digits in a "2+1+2" combination:
     * a two-digit main error code (the action type), the fixed "4" and a two-digit sub error code.
     */
    public static int genErrorCode(ClusterActionType actionType, ErrorCodeWizard errorCodeWizard) {
        // CLUSTER_CREATE "11" + "4" + sub code "03" gives "11403", which parses to 11403. A
        // non-numeric sub code makes parseInt throw NumberFormatException.
        return Integer.parseInt(actionType.getCode() + POD + errorCodeWizard.getErrCode());
    }

    public static boolean checkCompliance(int errorCode) {
        Matcher matcher = ERROR_CODE_PATTERN.matcher(String.valueOf(errorCode));
        return matcher.matches();
    }

    public static int genClusterCreateErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_CREATE, errorCode);
    }

    public static int genClusterExpendErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_EXPAND, errorCode);
    }

    public static int genClusterShrinkErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_SHRINK, errorCode);
    }

    public static int genForceDeleteNodeErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_FORCE_DELETE_NODE, errorCode);
    }

    public static int genInstallPatchErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_INSTALL, errorCode);
    }

    public static int genUninstallPatchErrorCode(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_UNINSTALL, errorCode);
    }

    public static String getSubErrorCode(int actionCode) {
        String subErrorCode = StringUtils.EMPTY;
        if (actionCode > 0) {
            String actionCodeStr = Integer.toString(actionCode);
            // Any length other than five, such as 1140, yields an empty string. For 11403 the
            // substring from index 3 is "03".
            if (actionCodeStr.length() == ERROR_CODE_LENGTH) {
                // sub error code
                subErrorCode = actionCodeStr.substring(MAIN_ERROR_CODE_LENGTH + 1, actionCodeStr.length());
            }
        }
        return subErrorCode;
    }

    public static String getMainErrorCode(int actionCode) {
        String subErrorCode = StringUtils.EMPTY;
        if (actionCode > 0) {
            String actionCodeStr = Integer.toString(actionCode);
            // For 11403 this returns "11". The separator digit is not checked.
            if (actionCodeStr.length() == ERROR_CODE_LENGTH) {
                // main error code
                subErrorCode = actionCodeStr.substring(0, MAIN_ERROR_CODE_LENGTH);
            }
        }
        return subErrorCode;
    }

    public static String getErrorCodeDescription(int errorCode) {
        if (errorCode <= 0) {
            return StringUtils.EMPTY;
        }

        final String subErrorCode = getSubErrorCode(errorCode);
        final String mainErrorCode = getMainErrorCode(errorCode);

        // An unmapped main code such as "19" gives null, which skips straight to the Common table.
        ErrorCodeWizard[] errorCodeWizard = ERROR_CODE_MAPPING.get(mainErrorCode);

        if (null != errorCodeWizard) {
            for (ErrorCodeWizard code : errorCodeWizard) {
                // The first match wins, so an action-specific entry overrides a Common entry with
                // the same sub code.
                if (code.getErrCode().equals(subErrorCode))
                    return code.getErrDesc();
            }
        }

        List<ErrorCodeWizard[]> commonSubCodeList = new ArrayList<>();
        commonSubCodeList.add(ErrorCodeWizard.Common.values());

        for (ErrorCodeWizard[] errorCodes : commonSubCodeList) {
            for (ErrorCodeWizard code : errorCodes) {
                if (code.getErrCode().equals(subErrorCode))
                    return code.getErrDesc();
            }
        }

        // Reached when neither table holds the sub code.
        return StringUtils.EMPTY;
    }

    /**
     * Cluster Patch install error code
     *
     */

    public static int genClusterPatchInstall(ErrorCodeWizard errorCode) {
        // Produces the same value as genInstallPatchErrorCode.
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_INSTALL, errorCode);
    }

    /**
     * Cluster uninstall Patch error code
     *
     */
    public static int genClusterPatchUninstall(ErrorCodeWizard errorCode) {
        return genErrorCode(ClusterActionType.CLUSTER_PATCH_UNINSTALL, errorCode);
    }

    /**
     * generate user caused error code
     */
    public static int genUserCausedErrorCode(ClusterActionType actionValue, ErrorCodeWizard errCode) {
        // CLUSTER_CREATE with sub code "03" gives 11103. getErrorCodeDescription still resolves
        // it, because it ignores the separator digit.
        return Integer.parseInt(actionValue.getCode() + USER_CAUSED + errCode.getErrCode());
    }
}
