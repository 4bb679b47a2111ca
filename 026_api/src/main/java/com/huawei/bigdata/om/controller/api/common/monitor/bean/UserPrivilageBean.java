package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserPrivilageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String privilages;
}
