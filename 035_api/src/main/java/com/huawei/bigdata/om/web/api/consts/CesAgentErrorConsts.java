/*
 * Error codes and message keys for the CES agent API, in pairs: each ERROR_CODE constant goes with
 * the ERROR_MESSAGE constant of the same suffix, for use together when a request is rejected.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * CesAgent异常码
 */
public class CesAgentErrorConsts {
    /**
     * Codes run in sequence from 30-4000001 to 30-4000006, and the message keys run alongside them
     * from 0143 to 0148, so a new pair should take the next number in both series.
     */
    public static final String ERROR_CODE_CES_AGENT_PARAM_NULL="30-4000001";
    public static final String ERROR_MESSAGE_CES_AGENT_PARAM_NULL="RESID_OM_API_CES_AGENT_0143";
    public static final String ERROR_CODE_CES_AGENT_ACTION_INVALID="30-4000002";
    public static final String ERROR_MESSAGE_CES_AGENT_ACTION_INVALID="RESID_OM_API_CES_AGENT_0144";
    public static final String ERROR_CODE_CES_AGENT_CONFIG_INVALID="30-4000003";
    public static final String ERROR_MESSAGE_CES_AGENT_CONFIG_INVALID="RESID_OM_API_CES_AGENT_0145";
    public static final String ERROR_CODE_CES_AGENT_CERTIFICATE_PARAM_INVALID="30-4000004";
    public static final String ERROR_MESSAGE_CES_AGENT_CERTIFICATE_PARAM_INVALID="RESID_OM_API_CES_AGENT_0146";
    public static final String ERROR_CODE_CES_AGENT_CERTIFICATE_INVALID="30-4000005";
    public static final String ERROR_MESSAGE_CES_AGENT_CERTIFICATE_INVALID="RESID_OM_API_CES_AGENT_0147";

    /**
     * The last pair keeps its names as they stand, ACTION_ID and ACTION, and takes the next number
     * in each series like the others.
     */
    public static final String ERROR_CODE_CES_AGENT_ACTION_ID = "30-4000006";
    public static final String ERROR_MESSAGE_CES_AGENT_ACTION = "RESID_OM_API_CES_AGENT_0148";
}
