/*
 * Holds the message values reported for license import, validation and activation failures, and
 * for node counts that exceed what is allowed. Two kinds of value sit side by side: keys in the
 * RESID_OM_LICENSE_CONTROLLER_ pattern, and literal English sentences. Callers get no hint of
 * which kind a constant is other than its value, so check the value before showing it directly to
 * a user.
 */
package com.huawei.bigdata.om.controller.api.common.license;

/**
 * Every member is a public static final String initialised with a literal, so each is a
 * compile-time constant that Java copies into the classes that use it. Changing a value therefore
 * only takes effect in callers once they are recompiled. VALIDATE_LICENSE_FAILED and
 * VALIDATE_LICENSE_FAILED_TEMP share the same description but use different keys (0006 and 0008),
 * so pick between them by constant name.
 */
public class ErrorMessage {
    /**
     * License未能导入
     */
    public static final String IMPORT_LICENSE_FAILED = "RESID_OM_LICENSE_CONTROLLER_0004";

    /**
     * 导入相同的License
     */
    public static final String IMPORT_SAME_LICENSE = "RESID_OM_LICENSE_CONTROLLER_0005";

    /**
     * License与集群不匹配
     */
    public static final String LIC_NOT_MATCHES_CLUSTER = "RESID_OM_LICENSE_CONTROLLER_0012";

    /**
     * 文件超过最大大小
     */
    public static final String FILE_SIZE_OVER_2M = "RESID_OM_LICENSE_CONTROLLER_0002";

    /**
     * 文件类型不合法
     */
    public static final String FILE_TYPE_INVALID = "RESID_OM_LICENSE_CONTROLLER_0003";

    /**
     * 上传文件为空
     */
    public static final String IMPORT_FILE_ISNULL = "RESID_OM_LICENSE_CONTROLLER_0001";

    /**
     * License校验失败
     */
    public static final String VALIDATE_LICENSE_FAILED_TEMP = "RESID_OM_LICENSE_CONTROLLER_0008";

    /**
     * License校验失败
     */
    public static final String VALIDATE_LICENSE_FAILED = "RESID_OM_LICENSE_CONTROLLER_0006";

    /**
     * 导入的license文件中ESN号不一致
     */
    public static final String ESN_MISMATH =
        "Failed to import the license file because the ESN number in the license file is inconsistent. Please check the ESN number.";


    /**
     * 导入的产品版本和license中版本不一致
     */
    public static final String VERSION_MISMATH =
        "Failed to import the license file because the license file does not match the product version.";

    /**
     * 激活license失败
     */
    public static final String ACTIVE_LICENSE_FAILED = "RESID_OM_LICENSE_CONTROLLER_0009";

    /**
     * 激活相同的license失败
     */
    public static final String ACTIVE_SAME_LICENSE = "RESID_OM_LICENSE_CONTROLLER_0010";

    /**
     * get license失败
     */
    public static final String GET_LICENSE_FAILED = "RESID_OM_LICENSE_CONTROLLER_0007";

    /**
     * 获取ESN失败
     */
    public static final String GET_ESN_FAILED = "RESID_OM_LICENSE_CONTROLLER_0011";

    /**
     * 未找到License文件
     */
    public static final String FILED_NOT_FOUND = "License file not Found.";

    /**
     * 安装节点数超过默认允许的最大节点数
     */
    public static final String NODES_EXCEEDS_DEFAULT = "The number of installed nodes exceeds the maximum number of nodes that are allowed to be used by default. Only five nodes (excluding OMS nodes) can be installed by default.";


    /**
     * 使用节点数超过license允许值
     */
    public static final String NODES_EXCEEDS_LIMIT = "The number of used nodes exceeds the license capacity.";

    /**
     * Unlike NODES_EXCEEDS_LIMIT, this single sentence covers two causes at once and does not say
     * which one failed. It is a literal sentence, not a RESID key.
     */
    public static final String NODES_EXCEEDS_LIMIT_OR_NOT_IN_VALID_PERIOD =
        "The number of used exceeds the upper limit allowed by the license or the license is not in its validity period.";

    /**
     * license不合法
     */
    public static final String LICENSE_IS_INVAILD = "The license file is invaild.";

    /**
     * 激活license失败：license已过期
     */
    public static final String ACTIVE_LICENSE_FAILED_EXPIRED = "RESID_OM_LICENSE_CONTROLLER_0014";

    /**
     * 激活license失败：使用量已经超过
     */
    public static final String ACTIVE_LICENSE_FAILED_EXCEED = "RESID_OM_LICENSE_CONTROLLER_0015";
}
