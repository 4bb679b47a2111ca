/*
 * Holds a single esn string; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.model.license;

import lombok.Data;

@Data
public class GetEsnRsponse {
    private String esn;
}
