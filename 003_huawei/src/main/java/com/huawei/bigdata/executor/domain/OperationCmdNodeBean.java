/*
 * Describes one node's part in an operation task: task ID, node ID and IP, status, result text and
 * creation time. Each field is bound to a snake_case JSON key through fasterxml Jackson
 * annotations, and the class is a mutable bean with no logic of its own.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 节点操作日志信息
 */
public class OperationCmdNodeBean {

    /**
     * id
     */
    @JsonProperty(value = "id")
    private String id;

    /**
     * task id
     */

    @JsonProperty(value = "task_id")
    private String taskId;

    /**
     * 节点id
     */
    @JsonProperty(value = "node_id")
    private String nodeId;

    /**
     * 节点ip
     */
    @JsonProperty(value = "node_ip")
    private String nodeIp;

    /**
     * 操作状态
     */
    @JsonProperty(value = "status")
    private String status;

    /**
     * 操作结果
     */
    @JsonProperty(value = "result")
    private String result;

    /**
     * 创建操作时间
     */
    @JsonProperty(value = "create_time")
    private long createTime;

    /**
     * The explicit no-argument constructor lets Jackson create an instance before it fills the
     * fields through the annotated properties.
     */
    public OperationCmdNodeBean() {
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    /**
     * Returned as a primitive long, so a create_time missing from the JSON reads as 0; no unit
     * conversion happens here, so the value keeps whatever unit the sender used.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
