package com.huawei.bigdata.om.controller.api.common.process;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks the node agent at this IP for the processes running on its host.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProcessRequest {
    private String ip;
}
