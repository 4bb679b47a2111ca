/*
 * Lombok's @Data generates the accessors for this certificate description, which carries format,
 * subject, key, validity and dependency details but no password. Every String field starts as an
 * empty string, so an unset value serializes as "" rather than null.
 */
package com.huawei.bigdata.om.web.api.model.cert;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 证书信息信息结构。不包含与安全相关的证书口令
 */
@Data
public class APICertificate
{
    @ApiModelProperty(value = "证书格式")
    private String certFormat = "";

    @ApiModelProperty(value = "证书主体信息")
    private String subjectName = "";

    @ApiModelProperty(value = "扩展项")
    private String strExtentions = "";

    @ApiModelProperty(value = "生成密钥对的算法")
    private String keyAlgorithm = "";

    /**
     * Primitive int, so an unset key size reads as 0 rather than null.
     */
    @ApiModelProperty(value = "生成密钥对的长度")
    private int keySize;

    @ApiModelProperty(value = "证书起始时间")
    private String notBefore = "";

    @ApiModelProperty(value = "证书截止时间")
    private String notAfter = "";

    @ApiModelProperty(value = "描述")
    private String description = "";

    @ApiModelProperty(value = "依赖的部件名称")
    private String dependServiceName = "";

    @ApiModelProperty(value = "依赖证书名称")
    private String dependCertName = "";

    @ApiModelProperty(value = "依赖证书格式")
    private String dependCertFormat = "";

    @ApiModelProperty(value = "依赖类型")
    private String dependType = "";
}
