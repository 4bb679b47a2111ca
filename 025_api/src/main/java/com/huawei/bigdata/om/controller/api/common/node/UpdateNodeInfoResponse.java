/*
 * Reports whether a node info update succeeded, sent on the wire as a single boolean. Unlike the
 * other responses, it also has a setter.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

/**
 * 更新节点信息的请求结果
 */
public class UpdateNodeInfoResponse implements Writable {

    /**
     * Defaults to false, so a response built without arguments reads as a failure until it is set.
     */
    private boolean updateNodeInfoSuccess;

    public UpdateNodeInfoResponse() {
    }

    public UpdateNodeInfoResponse(boolean updateNodeInfoSuccess) {
        this.updateNodeInfoSuccess = updateNodeInfoSuccess;
    }

    public boolean isUpdateNodeInfoSuccess() {
        return updateNodeInfoSuccess;
    }

    public void setUpdateNodeInfoSuccess(boolean updateNodeInfoSuccess) {
        this.updateNodeInfoSuccess = updateNodeInfoSuccess;
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeBoolean(updateNodeInfoSuccess);
    }

    @Override
    public void readFields(DataInput dataInput) throws IOException {
        // Reads the single boolean that write produced.
        updateNodeInfoSuccess = dataInput.readBoolean();
    }

}
