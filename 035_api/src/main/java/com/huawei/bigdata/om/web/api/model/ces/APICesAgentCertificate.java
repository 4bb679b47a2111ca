/*
 * Wraps a single certificate string; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.ces;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APICesAgentCertificate {
    @ApiModelProperty("certificate")
    private String certificate;
}
