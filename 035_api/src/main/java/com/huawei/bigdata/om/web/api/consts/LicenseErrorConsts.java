/*
 * Pairs each license failure with a text code and a message resource key, all held as public
 * static String constants that callers read directly. Codes in the 18-5000xxx block cover failures
 * while activating, reading, importing or querying a license. Codes in the 18-4000xxx block cover
 * problems with the imported file or the license itself, such as expiry, size, type or a repeat
 * import. Each code constant sits just above its message key, and the two are returned together.
 */
package com.huawei.bigdata.om.web.api.consts;

public class LicenseErrorConsts {
    // 激活失败
    public static final String ERROR_CODE_FAILED_TO_ACTIVATE_LICENSE = "18-5000001";

    public static final String ERROR_MSG_FAILED_TO_ACTIVATE_LICENSE = "RESID_OM_API_LICENSE_0001";

    // 导入的license校验失败
    public static final String ERROR_CODE_FAILED_TO_VERIFY_LICENSE = "18-5000002";

    public static final String ERROR_MSG_FAILED_TO_VERIFY_LICENSE = "RESID_OM_API_LICENSE_0002";

    // 获取License文件错误
    public static final String ERROR_CODE_FAILED_TO_GET_LICENSE = "18-5000003";

    public static final String ERROR_MSG_FAILED_TO_GET_LICENSE = "RESID_OM_API_LICENSE_0003";

    // license的platform类型和当前系统类型不匹配
    public static final String ERROR_CODE_PLATFPRM_MISMATCH = "18-5000004";

    public static final String ERROR_MSG_PLATFPRM_MISMATCH = "RESID_OM_API_LICENSE_0004";

    // 未找到License信息
    public static final String ERROR_CODE_LICENSE_NOT_FIND = "18-5000005";

    public static final String ERROR_MSG_LICENSE_NOT_FIND = "RESID_OM_API_LICENSE_0005";

    // 查询ESN失败
    public static final String ERROR_CODE_FAIL_TO_GET_ESN = "18-5000006";

    public static final String ERROR_MSG_FAIL_TO_GET_ESN = "RESID_OM_API_LICENSE_0006";

    // 导入License异常
    public static final String ERROR_CODE_FAIL_TO_IMPORT_LICENSE = "18-5000007";

    public static final String ERROR_MSG_FAIL_TO_IMPORT_LICENSE = "RESID_OM_API_LICENSE_0007";

    // 查询License信息失败
    public static final String ERROR_CODE_CHECK_STATUS_EXCEPTION = "18-5000008";

    /**
     * The key number does not follow the code suffix here: code 5000008 takes key 0016, while key
     * 0008 belongs to the already-activated case below. Check a key against every constant in this
     * class before reusing it.
     */
    public static final String ERROR_MSG_CHECK_STATUS_EXCEPTION = "RESID_OM_API_LICENSE_0016";

    // 正式版License激活失败，说明此license已经被激活
    public static final String ERROR_CODE_LICENSE_HAS_BEEN_ACTIVATED = "18-4000001";

    public static final String ERROR_MSG_LICENSE_HAS_BEEN_ACTIVATED = "RESID_OM_API_LICENSE_0008";

    // License expired license已过期
    public static final String ERROR_CODE_LICENSE_HAS_EXPIRED = "18-4000002";

    public static final String ERROR_MSG_LICENSE_HAS_EXPIRED = "RESID_OM_API_LICENSE_0009";

    // 导入的licnense集群节点数或vcore超出购买的范围
    public static final String ERROR_CODE_LICENSE_HAS_EXCEEDED = "18-4000003";

    public static final String ERROR_MSG_LICENSE_HAS_EXCEEDED = "RESID_OM_API_LICENSE_0010";

    // 导入的文件为空
    public static final String ERROR_CODE_IMPORT_LICENSE_ISNULL = "18-4000004";

    public static final String ERROR_MSG_IMPORT_LICENSE_ISNULL = "RESID_OM_API_LICENSE_0011";

    // 导入的文件过大
    public static final String ERROR_CODE_FILE_SIZE_OVER_2M = "18-4000005";

    public static final String ERROR_MSG_FILE_SIZE_OVER_2M = "RESID_OM_API_LICENSE_0012";

    // 导入文件类型错误
    public static final String ERROR_CODE_FILE_TYPE_INVALID = "18-4000006";

    public static final String ERROR_MSG_FILE_TYPE_INVALID = "RESID_OM_API_LICENSE_0013";

    // 导入相同的文件
    public static final String ERROR_CODE_IMPORT_SAME_LICENSE = "18-4000007";

    public static final String ERROR_MSG_IMPORT_SAME_LICENSE = "RESID_OM_API_LICENSE_0014";

    //license非法
    public static final String ERROR_CODE_LICENSE_INVALID = "18-4000008";

    /**
     * Keys 0001 to 0017 are all taken except 0015, and the highest codes are 18-5000008 and
     * 18-4000008. A new pair would therefore start at 5000009 or 4000009, with key 0018.
     */
    public static final String ERROR_MSG_LICENSE_INVALID = "RESID_OM_API_LICENSE_0017";
}
