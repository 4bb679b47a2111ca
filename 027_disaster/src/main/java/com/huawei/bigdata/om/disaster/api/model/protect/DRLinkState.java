/*
 * Pairs a link status with optional hint text; the status starts as UNKNOWN.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DRLinkState {
    private LinkStatus linkStatus = LinkStatus.UNKNOWN;

    private String hints;
}
