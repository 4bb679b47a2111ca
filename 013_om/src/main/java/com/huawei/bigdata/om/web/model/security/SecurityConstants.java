/*
 * Holds fixed success and failure message texts for operations, each with a matching resource ID
 * string.
 */
package com.huawei.bigdata.om.web.model.security;

public class SecurityConstants {
    public static final String OPREATION_RESULT_SUCCESS = "Operation succeeded.";

    public static final String OPREATION_RESULT_FAILURE = "Operation failed.";

    public static final String OPREATION_RESULT_SUCCESS_ID = "RESID_OM_ROLE_0007";

    public static final String OPREATION_RESULT_FAILURE_ID = "RESID_OM_ROLE_0008";
}
