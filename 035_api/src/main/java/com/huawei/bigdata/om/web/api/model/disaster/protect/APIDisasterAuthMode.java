/*
 * Names the two authorization modes, ACL and RANGER, for disaster-protection models.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

public enum APIDisasterAuthMode {
    ACL, RANGER
}
