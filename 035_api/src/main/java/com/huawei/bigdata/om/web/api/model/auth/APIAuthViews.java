/*
 * Wraps the list of permission views returned by the API, starting empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthViews {

    @ApiModelProperty("权限视图列表")
    private List<APIAuthView> authViews = new ArrayList<>();
}
