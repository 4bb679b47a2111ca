package com.huawei.bigdata.om.controller.api.common.maintenance;

import com.huawei.bigdata.om.controller.api.model.IPModel;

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

    /**
     * True when the request names the command to run and at least one instance (or node) to run it on.
     */
    public boolean isValid() {
        return operationCmd != null && !operationCmd.isEmpty() && instanceIdList != null && !instanceIdList.isEmpty();
    }

    /**
     * True when the request configures nodes: it is marked so, or every id of the instance list is
     * a node address of the cluster's IP model (instance ids are plain numbers).
     */
    public boolean isUseForConfigure(IPModel ipModel) {
        if (useForConfigure) {
            return true;
        }
        if (instanceIdList == null || instanceIdList.isEmpty()) {
            return false;
        }
        for (String id : instanceIdList) {
            boolean address = id != null && (IPModel.IPV6.equals(ipModel)
                ? id.contains(":") : id.matches("\\d{1,3}(\\.\\d{1,3}){3}"));
            if (!address) {
                return false;
            }
        }
        return true;
    }
}
