package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * One configuration item of a service pool: its name (and localized name), value, value unit,
 * value constraint and description.
 */
@Data
public class SspConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String nameLocale;

    private String value;

    private String valueUnit;

    private String valueConf;

    private String description;

    private String live;
}
