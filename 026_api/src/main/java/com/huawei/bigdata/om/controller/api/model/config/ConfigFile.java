package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;

/**
 * A configuration file of an instance as browsed on its node: its name and its text.
 */
@Data
public class ConfigFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String content;
}
