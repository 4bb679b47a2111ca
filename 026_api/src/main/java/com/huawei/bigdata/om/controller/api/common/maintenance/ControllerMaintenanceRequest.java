package com.huawei.bigdata.om.controller.api.common.maintenance;

import lombok.Data;

import java.io.Serializable;

@Data
public class ControllerMaintenanceRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
