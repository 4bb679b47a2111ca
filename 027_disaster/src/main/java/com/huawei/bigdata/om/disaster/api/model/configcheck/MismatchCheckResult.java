/*
 * Pairs a mismatched flag with detail text; the flag defaults to false.
 */
package com.huawei.bigdata.om.disaster.api.model.configcheck;

import lombok.Data;

@Data
public class MismatchCheckResult {
    private boolean mismatched;
    private String mismatchDetail;
}
