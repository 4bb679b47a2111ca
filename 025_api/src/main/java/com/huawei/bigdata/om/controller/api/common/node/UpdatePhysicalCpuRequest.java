/*
 * Asks for a node's total physical CPU count to be updated, sent as the NodeID followed by the
 * count as a string. readFields creates a fresh NodeID through ReflectionUtils and reads both
 * values back in the order write used.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 请求更新节点的物理CPU总个数
 */
public class UpdatePhysicalCpuRequest implements Writable {
    private NodeID nodeID;
    /**
     * The count is kept and sent as text, so nothing here checks that it is a number.
     */
    private String physicalCpuSum;

    public UpdatePhysicalCpuRequest() {
    }

    public UpdatePhysicalCpuRequest(NodeID nodeID, String physicalCpuSum) {
        this.nodeID = nodeID;
        this.physicalCpuSum = physicalCpuSum;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    }

    public String getPhysicalCpuSum() {
        return physicalCpuSum;
    }

    public void setPhysicalCpuSum(String physicalCpuSum) {
        this.physicalCpuSum = physicalCpuSum;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // Precondition: nodeID must be set, because the no-argument constructor leaves it null.
        // The id goes first because readFields reads it first.
        nodeID.write(dataoutput);
        WritableUtils.writeString(dataoutput, physicalCpuSum);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // A new NodeID replaces any earlier one, and the count string is read after it.
        nodeID = ReflectionUtils.newInstance(NodeID.class, null);
        nodeID.readFields(datainput);
        physicalCpuSum = WritableUtils.readString(datainput);
    }
}
