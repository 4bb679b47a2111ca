/*
 * Four health levels an AZ summary can report; UNKNOWN is its default.
 */
package com.huawei.bigdata.om.web.api.model.az;

public enum APIAzBasicInfoModelHealthState {
    /**集群健康*/
    HEALTHY,
    
    /**集群亚健康*/
    SUBHEALTHY,
    
    /**集群不健康*/
    UNHEALTHY,
    
    /**集群状态未知*/
    UNKNOWN
}
