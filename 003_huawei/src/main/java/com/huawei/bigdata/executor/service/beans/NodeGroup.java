/*
 * Maps node group constants to lowercase strings. toString and getValue both return that string;
 * for example, CORE_NODE_DEFAULT_GROUP gives "core_node_default_group".
 */
package com.huawei.bigdata.executor.service.beans;

public enum NodeGroup {
    CORE_NODE_DEFAULT_GROUP("core_node_default_group"),
    CORE_NODE_ANALYSIS_GROUP("core_node_analysis_group"),
    CORE_NODE_STREAMING_GROUP("core_node_streaming_group"),
    TASK_NODE_DEFAULT_GROUP("task_node_default_group"),
    TASK_NODE_ANALYSIS_GROUP("task_node_analysis_group"),
    TASK_NODE_STREAMING_GROUP("task_node_streaming_group");

    private String value;

    NodeGroup(String nodeGroup) {
        value = nodeGroup;
    }

    @Override
    public String toString() {
        return value;
    }

    public String getValue() {
        return value;
    }

}
