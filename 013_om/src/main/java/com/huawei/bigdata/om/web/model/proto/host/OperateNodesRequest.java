/*
 * Adds a restart flag to NodesRequest; it stays false unless set to true.
 */
package com.huawei.bigdata.om.web.model.proto.host;

public class OperateNodesRequest extends NodesRequest {
    private boolean restartFlag = false;

    public boolean isRestartFlag() {
        return restartFlag;
    }

    public void setRestartFlag(boolean restartFlag) {
        this.restartFlag = restartFlag;
    }
}
