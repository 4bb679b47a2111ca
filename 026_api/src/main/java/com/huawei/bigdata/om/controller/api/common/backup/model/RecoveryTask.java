package com.huawei.bigdata.om.controller.api.common.backup.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class RecoveryTask implements Serializable {
    private static final long serialVersionUID = 1L;
}
