/*
 * Asks for a node's stored facts to be updated. The message pairs a NodeID with a
 * ToBeUpdateNodeInfo. write emits the id and then the info. readFields creates fresh instances
 * through ReflectionUtils and reads them in that same order.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 请求更新节点信息（物理CPU个数、os版本、扩展卡列表）
 */
public class UpdateNodeInfoRequest implements Writable {

    private NodeID nodeID;

    /**
     * Starts as an empty info object, whose strings are empty and whose list has no entries, so
     * only nodeID must be set before write.
     */
    private ToBeUpdateNodeInfo toBeUpdateNodeInfo = new ToBeUpdateNodeInfo();

    public UpdateNodeInfoRequest() {
    }

    public UpdateNodeInfoRequest(NodeID nodeID, ToBeUpdateNodeInfo toBeUpdateNodeInfo) {
        this.nodeID = nodeID;
        this.toBeUpdateNodeInfo = toBeUpdateNodeInfo;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    }

    public ToBeUpdateNodeInfo getToBeUpdateNodeInfo() {
        return toBeUpdateNodeInfo;
    }

    public void setToBeUpdateNodeInfo(ToBeUpdateNodeInfo toBeUpdateNodeInfo) {
        this.toBeUpdateNodeInfo = toBeUpdateNodeInfo;
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        // nodeID has no default and must be set before writing. The id is written first because
        // readFields reads it first.
        nodeID.write(dataOutput);
        toBeUpdateNodeInfo.write(dataOutput);
    }

    @Override
    public void readFields(DataInput dataInput) throws IOException {
        nodeID = ReflectionUtils.newInstance(NodeID.class, null);
        nodeID.readFields(dataInput);
        // A new info object replaces the current one. Its own readFields rebuilds the card list
        // from the stream.
        toBeUpdateNodeInfo = ReflectionUtils.newInstance(ToBeUpdateNodeInfo.class, null);
        toBeUpdateNodeInfo.readFields(dataInput);
    }
}
