package com.huawei.bigdata.om.web.api.model.tenant;

/**
 * Resource pool relation type
 *
 */
public enum APIResourceRelationType {
    /**
     * Separate from APIResourcePool.ResourcePoolType although the constants match.
     */
    SHARE,
    EXCLUSIVE
}
