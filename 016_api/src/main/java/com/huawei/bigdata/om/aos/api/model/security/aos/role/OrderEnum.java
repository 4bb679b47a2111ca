package com.huawei.bigdata.om.aos.api.model.security.aos.role;

/**
 * Order by enum
 */
public enum OrderEnum {
    ASC,
    DESC,
    /**
     * A third choice, distinct from both ASC and DESC.
     */
    DEFAULT
}
