/*
 * Carries one integer licenseState, with accessors and value methods generated by Lombok's @Data.
 */
package com.huawei.bigdata.om.web.model.license;

import lombok.Data;

@Data
public class GetStatusRsponse {
    private int licenseState;
}
