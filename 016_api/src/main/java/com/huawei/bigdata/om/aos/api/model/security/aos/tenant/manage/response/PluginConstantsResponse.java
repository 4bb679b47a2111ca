/*
 * Groups two enums: the kind of cluster (physical, logical or unknown) and the transform mode
 * (transform an existing item, create a new one, or unknown).
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

public class PluginConstantsResponse
{
    public static enum ClusterPattern
    {
        /**
         * 物理集群
         */
        Physic,
        /**
         * 逻辑集群
         */
        Logic,
        /**
         * 未知集群
         */
        Unknown
    }

    /**
     * The constant names are used exactly as written, so string lookups must match their case.
     */
    public static enum TransformPatter
    {
        /**
         * 转换
         */
        TransForm,
        /**
         * 新建
         */
        Create,
        /**
         * 未知
         */
        UnKnown
    }
}
