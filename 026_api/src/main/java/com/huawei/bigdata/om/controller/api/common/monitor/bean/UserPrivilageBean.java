package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserPrivilageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> privilages;
}
