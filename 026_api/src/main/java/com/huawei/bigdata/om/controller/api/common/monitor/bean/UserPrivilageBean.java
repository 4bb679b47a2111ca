package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class UserPrivilageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    // the controller's answer for a name without privileges carries no list: none
    private List<String> privilages = new ArrayList<>();
}
