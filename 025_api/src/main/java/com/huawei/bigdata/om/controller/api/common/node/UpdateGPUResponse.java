/*
 * Reports whether a GPU update succeeded, sent on the wire as a single boolean.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

/**
 * 更新节点的GPU信息的请求结果
 */
public class UpdateGPUResponse implements Writable {

    /**
     * Defaults to false, so an instance built without arguments reads as a failed update until it
     * is set.
     */
    private boolean updateSuccess;

    public UpdateGPUResponse() {
    }

    public UpdateGPUResponse(boolean updateSuccess) {
        this.updateSuccess = updateSuccess;
    }

    public boolean isUpdateSuccess() {
        return updateSuccess;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        dataoutput.writeBoolean(updateSuccess);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        updateSuccess = datainput.readBoolean();
    }

}
