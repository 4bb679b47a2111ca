package com.huawei.bigdata.om.controller.api.common.backup.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class Catagory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String source;

    private Concurrence concurrence;

    private Data data;

    private PluginClass interfaceClass;

    private Storage storage;
}
