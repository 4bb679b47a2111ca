/*
 * Lists outcome categories for object storage operations and maps raw error-code strings onto
 * them. Only convertOBSErrorCode performs the mapping, and it can return four of the ten
 * constants.
 */
package com.huawei.bigdata.common.util.errorcode;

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
     * Matching is exact and case-sensitive, and the first match wins. Null or any unlisted string
     * falls through to OBS_OTHER_ERRORCODE. Three different inputs all give NO_SUCH_AKSK.
     */
    public static OBSErrorCode convertOBSErrorCode(String errorCode){
        if ("SignatureDoesNotMatch".equals(errorCode)) {
            return NO_SUCH_AKSK;
        }
        if ("NoSuchKey".equals(errorCode)) {
            return NO_SUCH_AKSK;
        }
        if ("NoSuchBucket".equals(errorCode)) {
            return NO_SUCH_BUCKET;
        }
        if ("InvalidAccessKeyId".equals(errorCode)) {
            return NO_SUCH_AKSK;
        }
        if ("OperationAborted".equals(errorCode)) {
            return OBS_RESOURCE_USED;
        }
        return OBS_OTHER_ERRORCODE;
    }


}
