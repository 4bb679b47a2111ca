/*
 * Asks for a node's operating system version to be updated, sent as the NodeID followed by the
 * version string. readFields creates a fresh NodeID through ReflectionUtils and reads both values
 * in the same order write used.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 请求更新节点的操作系统版本
 */
public class UpdateOSVersionRequest implements Writable {

    private NodeID nodeID;
    private String osVersion;

    public UpdateOSVersionRequest() {
    }

    public UpdateOSVersionRequest(NodeID nodeID, String osVersion) {
        this.nodeID = nodeID;
        this.osVersion = osVersion;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // Precondition: nodeID must be set, because the no-argument constructor leaves it null.
        // The version string follows the id on the wire.
        nodeID.write(dataoutput);
        WritableUtils.writeString(dataoutput, osVersion);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // A new NodeID replaces any earlier one before the version string is read.
        nodeID = ReflectionUtils.newInstance(NodeID.class, null);
        nodeID.readFields(datainput);
        osVersion = WritableUtils.readString(datainput);
    }
}
