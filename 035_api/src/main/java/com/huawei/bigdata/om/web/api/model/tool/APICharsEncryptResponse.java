/*
 * Lombok bean that returns the ciphertext produced for a string encryption request.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 描述：字符串加密响应
 */
@Data
public class APICharsEncryptResponse {

    @ApiModelProperty("密文字符串")
    private String cipherText;

}
