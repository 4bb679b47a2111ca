/*
 * Wraps a node identifier string as a Hadoop Writable so it can be written into the binary request
 * messages in this package and read back from them.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * 节点ID
 */
public class NodeID implements Writable {
    private String nodeID;

    /**
     * Leaves the id null until readFields fills it; ReflectionUtils.newInstance builds instances
     * through this constructor.
     */
    public NodeID() {
    }

    public NodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getID() {
        return nodeID;
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // Replaces the held id with the next string on the stream, mirroring write.
        nodeID = WritableUtils.readString(datainput);
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        WritableUtils.writeString(dataoutput, nodeID);
    }

    @Override
    public String toString() {
        return "NodeID [nodeID=" + nodeID + "]";
    }

}
