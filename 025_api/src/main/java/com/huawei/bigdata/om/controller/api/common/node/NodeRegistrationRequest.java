/*
 * Carries a node registration as a Writable pair: the node's id followed by its OMS registration
 * details. write emits the id and then the info. readFields builds fresh instances through
 * ReflectionUtils and reads them back in the same order, so the two methods fix the wire layout
 * together.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 节点注册请求
 */
public class NodeRegistrationRequest implements Writable {

    private NodeID nodeID;

    private OMSNodeRegistrationInfo omsNode = new OMSNodeRegistrationInfo();

    public NodeRegistrationRequest() {
    }

    public NodeRegistrationRequest(NodeID nodeID, OMSNodeRegistrationInfo omsNode) {
        this.nodeID = nodeID;
        this.omsNode = omsNode;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public OMSNodeRegistrationInfo getOMSNodeRegistrationInfo() {
        return omsNode;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // Precondition: nodeID must be set, because the no-argument constructor leaves it null,
        // unlike omsNode. The id must go first because readFields reads it first.
        nodeID.write(dataoutput);
        omsNode.write(dataoutput);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // New objects replace the old ones, so a reused request keeps nothing from an earlier
        // read.
        nodeID = ReflectionUtils.newInstance(NodeID.class, null);
        nodeID.readFields(datainput);

        omsNode = ReflectionUtils.newInstance(OMSNodeRegistrationInfo.class, null);
        omsNode.readFields(datainput);
    }

}
