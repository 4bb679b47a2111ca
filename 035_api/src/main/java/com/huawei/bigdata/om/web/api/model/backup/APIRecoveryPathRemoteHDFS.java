/*
 * Holds the settings for a recovery that reads from a remote HDFS, adding these fields to those
 * inherited from APIRecoveryPathLocalDir: source NameNode IP address, recovery point, queue name,
 * and per-map limits. Each field has a plain getter and setter with no validation. The three
 * string fields start as empty strings and the two int fields start at zero until set. Swagger
 * annotations describe each field for the API documentation.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

/**
 * RemoteHDFS 恢复路径的API
 */
public class APIRecoveryPathRemoteHDFS extends APIRecoveryPathLocalDir
{
    /**
     * 源端NameNode ip地址
     */
    @ApiModelProperty(value = "源端NameNode IP地址")
    private String sourceNameNodeIp = "";

	/**
	 * 设置源端NameNode ip地址
	 *
	 * @param sourceNameNodeIp 源端NameNode ip地址
	 */
	public void setSourceNameNodeIp(String sourceNameNodeIp) {
        // There is no null or format check, so a null argument replaces the empty-string default
        // as is.
        this.sourceNameNodeIp = sourceNameNodeIp;
    }
    public String getSourceNameNodeIp() {
    	return this.sourceNameNodeIp;
    }
    
    /**
     * 恢复点
     */
    @ApiModelProperty(value = "恢复点")
    private String recoveryPoint = "";
    
    /**
     * 设置恢复点
     * @param recoveryPoint 恢复点
     */
    public void setRecoveryPoint(String recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }
    public String getRecoveryPoint() {
    	return this.recoveryPoint;
    } 

    /**
     * 队列名称
     */
    @ApiModelProperty(value = "队列名称")
    private String queueName = "";
    
    /**
     * 最大map数
     */
    @ApiModelProperty(value = "最大map数")
    private int maxMappers;
    
    /**
     *  单个map的最大带宽
     */
    @ApiModelProperty(value = "单个map的最大带宽(MB/s)")
    private int maxMappersBandwidth;
    
    /**
     * 设置队列名称
     * @param queueName 队列名称
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }
    public String getQueueName() {
    	return this.queueName;
    }

    /**
     * 设置最大map数
     * @param maxMappers 最大map数
     */
    public void setMaxMappers(int maxMappers) {
        // Zero or negative counts are stored unchanged, because no range check happens here.
        this.maxMappers = maxMappers;
    }
    public int getMaxMappers() {
    	return this.maxMappers;
    }

    /**
     * 设置 单个map的最大带宽
     * @param maxMappersBandwidth 单个map的最大带宽
     */
    public void setMaxMappersBandwidth(int maxMappersBandwidth) {
        // The annotation gives the unit as MB/s per single map, not for the whole job.
        this.maxMappersBandwidth = maxMappersBandwidth;
    }
    public int getMaxMappersBandwidth() {
    	return this.maxMappersBandwidth;
    } 
}
