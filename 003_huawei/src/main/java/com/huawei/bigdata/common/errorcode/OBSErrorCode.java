/*
 * Maps error code strings returned by OBS onto a smaller set of local outcomes.
 */
package com.huawei.bigdata.common.errorcode;

public enum OBSErrorCode {
    NO_SUCH_AKSK,
    NO_SUCH_BUCKET,
    OBS_RESOURCE_USED,
    AKSK_NULL,
    BUCKETNAME_INVALID,
    OBS_PATH_INVALID,
    OBS_OTHER_ERRORCODE,
    OBS_CONFIG_GET_FAILED,
    OBS_TEMPORARY_KEY_OBTAIN_FAILED,
    SUCCEED;

    /**
     * Compares case-sensitively with the literal first, so null input returns OBS_OTHER_ERRORCODE.
     * Three inputs, "NoSuchKey" among them, return NO_SUCH_AKSK.
     */
    public static OBSErrorCode convertOBSErrorCode(String errorCode) {
        if ("SignatureDoesNotMatch".equals(errorCode)) {
            return OBSErrorCode.NO_SUCH_AKSK;
        } else if ("NoSuchKey".equals(errorCode)) {
            return OBSErrorCode.NO_SUCH_AKSK;
        } else if ("NoSuchBucket".equals(errorCode)) {
            return OBSErrorCode.NO_SUCH_BUCKET;
        } else if ("InvalidAccessKeyId".equals(errorCode)) {
            return OBSErrorCode.NO_SUCH_AKSK;
        } else if ("OperationAborted".equals(errorCode)) {
            return OBSErrorCode.OBS_RESOURCE_USED;
        } else {
            return OBSErrorCode.OBS_OTHER_ERRORCODE;
        }
    }
}
