/*
 * A two-valued enum whose constants are YES and NO.
 */
package com.huawei.bigdata.om.web.api.model.az;

public enum APIAzAvailableRoleState {
    YES, NO
}
