package com.huawei.bigdata.om.common.login.util;

import lombok.Data;

/**
 * Address of the web API and the account that logs in to it.
 */
@Data
public class LoginInfoBean {
    private String ip;

    private String userName;

    private String pwd;
}
