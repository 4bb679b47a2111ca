/*
 * Holds the details a node sends when it registers: business IP, host name, node name, CPU
 * architecture and OS version. It is a mutable Writable bean. write and readFields encode the five
 * strings in one fixed order, so both ends must agree on that order, and toString lists all five
 * for logs.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * OMS节点注册信息
 */
public class OMSNodeRegistrationInfo implements Writable {

    /**
     * All five fields start null when the no-argument constructor is used, and each is filled by a
     * setter or by readFields.
     */
    private String businessIp;

    private String hostName;

    private String nodeName;
    // cpu架构
    private String cpuArchitecture;
    // os版本
    private String osVersion;

    public OMSNodeRegistrationInfo() {
    }

    /**
     * The parameter order matches the wire order used by write and readFields.
     */
    public OMSNodeRegistrationInfo(String businessIp, String hostName, String nodeName, String cpuArchitecture, String osVersion) {
        this.businessIp = businessIp;
        this.hostName = hostName;
        this.nodeName = nodeName;
        this.cpuArchitecture = cpuArchitecture;
        this.osVersion = osVersion;
    }

    public String getBusinessIp() {
        return businessIp;
    }

    public void setBusinessIp(String businessIp) {
        this.businessIp = businessIp;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // The five strings go out in declaration order. A new field must be appended at the same
        // position here and in readFields, or every later field is read into the wrong slot.
        WritableUtils.writeString(dataoutput, businessIp);
        WritableUtils.writeString(dataoutput, hostName);
        WritableUtils.writeString(dataoutput, nodeName);
        WritableUtils.writeString(dataoutput, cpuArchitecture);
        WritableUtils.writeString(dataoutput, osVersion);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // Reads the strings back in exactly the order write produced them. Each call replaces the
        // current value, so an instance can be reused for several reads.
        businessIp = WritableUtils.readString(datainput);
        hostName = WritableUtils.readString(datainput);
        nodeName = WritableUtils.readString(datainput);
        cpuArchitecture = WritableUtils.readString(datainput);
        osVersion = WritableUtils.readString(datainput);
    }

    @Override
    public String toString() {
        // Prints every field, including nulls, as plain text for logging.
        return "OMSNodeRegistrationInfo [businessIp=" + businessIp + ", hostName=" + hostName + ", nodeName=" + nodeName
                + ", cpuArchitecture=" + cpuArchitecture + ", osVersion=" + osVersion + "]";
    }

}
