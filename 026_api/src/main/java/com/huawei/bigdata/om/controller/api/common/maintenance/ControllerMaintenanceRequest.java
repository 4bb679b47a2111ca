package com.huawei.bigdata.om.controller.api.common.maintenance;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ControllerMaintenanceRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String id;

    private List<String> instanceIdList;

    private String operationCmd;

    private String operationType;

    private long recvTime;

    private boolean useForConfigure;

    private String stack;

    private boolean valid;
}
