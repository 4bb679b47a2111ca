/*
 * Request body naming the database user whose password a service should change.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 服务修改数据库密码请求
 */
@Data
public class APIServiceDBPwdModifyRequest {
    @ApiModelProperty(value = "数据库用户名", required = true)
    private String dbUserName;
}
