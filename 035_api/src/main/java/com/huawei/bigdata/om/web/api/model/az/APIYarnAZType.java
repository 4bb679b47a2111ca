/*
 * Three-state Yarn AZ flag, with UNKNOWN alongside TRUE and FALSE.
 */
package com.huawei.bigdata.om.web.api.model.az;

public enum APIYarnAZType {
    TRUE, FALSE, UNKNOWN
}
