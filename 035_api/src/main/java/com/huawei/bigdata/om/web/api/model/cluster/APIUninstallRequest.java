/*
 * Carries the operating system user name and password for an uninstall request; the generated
 * toString leaves out the password.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Data
@ToString(exclude = "osPassword")
@FieldDefaults(level = AccessLevel.PRIVATE)
public class APIUninstallRequest {
    @ApiModelProperty(value = "安装集群需要的操作系统用户名", required = true)
    String osUserName;
    @ApiModelProperty(value = "操作系统密码", required = true)
    String osPassword;
}
