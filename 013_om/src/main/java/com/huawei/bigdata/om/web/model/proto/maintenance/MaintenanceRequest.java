/*
 * Carries a maintenance command string and the ids of the instances it targets, on top of Request.
 */
package com.huawei.bigdata.om.web.model.proto.maintenance;

import com.huawei.bigdata.om.web.model.proto.Request;

import java.util.ArrayList;

public class MaintenanceRequest extends Request {
    private String operationCmd;

    /**
     * Typed as ArrayList rather than List, so the setter accepts only that concrete class; null
     * until set.
     */
    private ArrayList<String> instanceIdList;

    public String getOperationCmd() {
        return operationCmd;
    }

    public void setOperationCmd(String operationCmd) {
        this.operationCmd = operationCmd;
    }

    public ArrayList<String> getInstanceIdList() {
        return instanceIdList;
    }

    public void setInstanceIdList(ArrayList<String> instanceIdList) {
        this.instanceIdList = instanceIdList;
    }
}
