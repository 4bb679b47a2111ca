/*
 * Reports whether a node registration succeeded, sent on the wire as a single boolean.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

/**
 * 节点注册回复
 */
public class NodeRegistrationResponse implements Writable {

    /**
     * Defaults to false, so an instance built without arguments reads as a failed registration
     * until readFields or the constructor sets it.
     */
    private boolean registrationSuccess;

    public NodeRegistrationResponse() {
    }

    public NodeRegistrationResponse(boolean registrationSuccess) {
        this.registrationSuccess = registrationSuccess;
    }

    public boolean isRegistrationSuccess() {
        return registrationSuccess;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        dataoutput.writeBoolean(registrationSuccess);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        registrationSuccess = datainput.readBoolean();
    }

}
