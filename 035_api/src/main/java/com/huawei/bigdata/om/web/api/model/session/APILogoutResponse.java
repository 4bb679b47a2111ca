/*
 * Response model holding only a redirect URL string.
 */
package com.huawei.bigdata.om.web.api.model.session;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogoutResponse {
    @ApiModelProperty("redirect url")
    private String redirectUrl;
}
