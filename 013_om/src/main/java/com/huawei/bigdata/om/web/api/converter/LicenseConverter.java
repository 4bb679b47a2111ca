/*
 * Translates license error codes from the controller into an API error code and a message resource
 * ID, then throws them as an exception. Two static maps share the same fourteen keys: one gives
 * the API code, the other gives the message ID. handleErrorCode looks up both maps and picks the
 * exception type from its flag.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.web.api.exception.IllegalOperationException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Process License interface code conversion and corresponding information style
 */
public class LicenseConverter {

    /**
     * Maps a controller error key to the API error code. Any key added here must also be added to
     * CODE_MSG_MAP, or the thrown exception gets a null message ID. One key is literal text rather
     * than a resource ID, so callers must pass exactly that string.
     */
    private static final Map<String, String> CODE_CONVERT_MAP = new HashMap<String, String>() {
        // The anonymous HashMap subclass is Serializable, so it declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;
        {
            put("RESID_OM_LICENSE_CONTROLLER_0009", "18-5000001");
            put("RESID_OM_LICENSE_CONTROLLER_0006", "18-5000002");
            put("RESID_OM_LICENSE_CONTROLLER_0007", "18-5000003");
            put("RESID_OM_LICENSE_CONTROLLER_0012", "18-5000004");
            put("RESID_OM_LICENSE_CONTROLLER_0011", "18-5000006");
            put("RESID_OM_LICENSE_CONTROLLER_0004", "18-5000007");

            put("RESID_OM_LICENSE_CONTROLLER_0010", "18-4000001");
            put("RESID_OM_LICENSE_CONTROLLER_0014", "18-4000002");
            put("RESID_OM_LICENSE_CONTROLLER_0015", "18-4000003");
            put("RESID_OM_LICENSE_CONTROLLER_0005", "18-4000007");

            put("License file not Found.", "18-5000005");
            put("RESID_OM_LICENSE_CONTROLLER_0003", "18-4000006");

            put("RESID_OM_LICENSE_CONTROLLER_0001", "18-4000004");
            put("RESID_OM_LICENSE_CONTROLLER_0002", "18-4000005");
        }
    };

    /**
     * Maps the same keys to the API message resource ID used by the thrown exception.
     */
    private static final Map<String, String> CODE_MSG_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("RESID_OM_LICENSE_CONTROLLER_0009", "RESID_OM_API_LICENSE_0001");
            put("RESID_OM_LICENSE_CONTROLLER_0006", "RESID_OM_API_LICENSE_0002");
            put("RESID_OM_LICENSE_CONTROLLER_0007", "RESID_OM_API_LICENSE_0003");
            put("RESID_OM_LICENSE_CONTROLLER_0012", "RESID_OM_API_LICENSE_0004");
            put("RESID_OM_LICENSE_CONTROLLER_0011", "RESID_OM_API_LICENSE_0006");
            put("RESID_OM_LICENSE_CONTROLLER_0004", "RESID_OM_API_LICENSE_0007");

            put("RESID_OM_LICENSE_CONTROLLER_0010", "RESID_OM_API_LICENSE_0008");
            put("RESID_OM_LICENSE_CONTROLLER_0014", "RESID_OM_API_LICENSE_0009");
            put("RESID_OM_LICENSE_CONTROLLER_0015", "RESID_OM_API_LICENSE_0010");
            put("RESID_OM_LICENSE_CONTROLLER_0005", "RESID_OM_API_LICENSE_0014");

            put("License file not Found.", "RESID_OM_API_LICENSE_0005");
            put("RESID_OM_LICENSE_CONTROLLER_0003", "RESID_OM_API_LICENSE_0013");

            put("RESID_OM_LICENSE_CONTROLLER_0001", "RESID_OM_API_LICENSE_0011");
            put("RESID_OM_LICENSE_CONTROLLER_0002", "RESID_OM_API_LICENSE_0012");
        }
    };

    /**
     * Processing controller return value abnormalities
     * @param errorCode errorCode
     * @param isIllegalReq isIllegalReq
     * @throws IllegalOperationException
     * @throws InternalServerException
     */
    public static void handleErrorCode(String errorCode, boolean isIllegalReq) {
        // Always throws and never returns normally. For example,
        // "RESID_OM_LICENSE_CONTROLLER_0009" with isIllegalReq true throws
        // IllegalOperationException("18-5000001", "RESID_OM_API_LICENSE_0001"). A key missing from
        // the maps makes HashMap.get return null, so both arguments are null.
        if (isIllegalReq) {
            throw new IllegalOperationException(CODE_CONVERT_MAP.get(errorCode), CODE_MSG_MAP.get(errorCode));
        } else {
            throw new InternalServerException(CODE_CONVERT_MAP.get(errorCode), CODE_MSG_MAP.get(errorCode));
        }
    }
}
