/*
 * Names the two authentication modes, SEC and NO_SEC, that cluster info reports.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

public enum APIDisasterAuthenticationMode {
    SEC, NO_SEC
}
