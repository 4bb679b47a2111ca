/*
 * TRUE or FALSE outcome, held as an enum, for APITurnonAzResponse.
 */
package com.huawei.bigdata.om.web.api.model.az;

public enum APITurnonResult {
    TRUE, FALSE;
}
