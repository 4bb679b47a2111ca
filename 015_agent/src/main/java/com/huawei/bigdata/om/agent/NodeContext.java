/*
 * Per-node state shared across the agent: node identity, configuration, working and data
 * directories, installed processes keyed by name, cluster info, cloud-host metadata and the IP
 * model in use. Setters let that state be replaced at runtime.
 */
package com.huawei.bigdata.om.agent;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.model.IPModel;

import java.util.Map;

public interface NodeContext {

    void setNodeID(NodeID nodeID);

    NodeID getNodeID();

    Configuration getConfig();

    String getNodeWorkingDir();

    void setNodeWorkingDir(String nodeWorkingDir);

    Map<String, Process> getInstalledProcesses();

    String getDataHomeDir();

    Map<String, String> getClusterInfo();

    Map<String, String> getECSMeta();

    void setIpModel(IPModel ipModel);

    IPModel getIpModel();
}
