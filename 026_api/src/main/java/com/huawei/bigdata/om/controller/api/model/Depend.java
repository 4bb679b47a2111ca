package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Depend implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mode;

    private String policy;

    private String role;

    private String service;
}
