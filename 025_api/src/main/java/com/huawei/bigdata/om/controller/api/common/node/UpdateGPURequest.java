/*
 * Asks for a node's GPU information to be updated. The message holds the target NodeID followed by
 * the GPU list, CUDA version and driver version as strings. write emits the id first and then the
 * three strings. readFields creates a fresh NodeID through ReflectionUtils and reads the fields
 * back in the same order, so the two methods must change together.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 请求更新节点的GPU信息
 */
public class UpdateGPURequest implements Writable {

    private NodeID nodeID;
    /**
     * Holds the whole GPU list as one string, which is sent and received unchanged.
     */
    private String gpuList;
    private String cudaVersion;
    private String driverVersion;

    public UpdateGPURequest() {
    }

    public UpdateGPURequest(NodeID nodeID, String gpuList, String cudaVersion, String driverVersion) {
        this.nodeID = nodeID;
        this.gpuList = gpuList;
        this.cudaVersion = cudaVersion;
        this.driverVersion = driverVersion;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    }

    public String getGpuList() {
        return gpuList;
    }

    public void setGpuList(String gpuList) {
        this.gpuList = gpuList;
    }

    public String getCudaVersion() {
        return cudaVersion;
    }

    public void setCudaVersion(String cudaVersion) {
        this.cudaVersion = cudaVersion;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // Precondition: nodeID must be set, because the no-argument constructor leaves it null.
        // The id is written first because readFields reads it first.
        nodeID.write(dataoutput);
        WritableUtils.writeString(dataoutput, gpuList);
        WritableUtils.writeString(dataoutput, cudaVersion);
        WritableUtils.writeString(dataoutput, driverVersion);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // A new NodeID replaces any earlier one, and the three strings are read in the same order
        // write used.
        nodeID = ReflectionUtils.newInstance(NodeID.class, null);
        nodeID.readFields(datainput);

        gpuList = WritableUtils.readString(datainput);
        cudaVersion = WritableUtils.readString(datainput);
        driverVersion = WritableUtils.readString(datainput);
    }
}
