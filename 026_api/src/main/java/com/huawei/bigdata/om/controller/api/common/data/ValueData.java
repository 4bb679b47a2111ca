package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

/**
 * One named item of a config value that holds a JSON list, such as a peer realm:
 * {"name":"REALM","data":"kdc-ip:port"}.
 */
@Data
public class ValueData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String data;

    public String nameOf() {
        return name;
    }

    public String valueOf() {
        return data;
    }
}
