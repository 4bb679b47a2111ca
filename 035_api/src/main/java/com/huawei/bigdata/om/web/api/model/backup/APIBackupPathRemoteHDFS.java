/*
 * Extends the local-disk parameters with what a remote HDFS target needs: a NameNode IP, a target
 * name service, queue and mapper limits, and an IP mode. It repeats the queue, mapper and IP mode
 * fields of the NFS type rather than sharing them, because both classes extend only the local-disk
 * class.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import com.huawei.bigdata.om.web.api.model.tool.IPMode;

import io.swagger.annotations.ApiModelProperty;

/**
 * 远程集群HDFS备份路径参数
 * 
 *
 */
public class APIBackupPathRemoteHDFS extends APIBackupPathLocalDir
{
    @ApiModelProperty("目的端NameNode IP地址")
    private String targetNameNodeIp = "";

    public void setTargetNameNodeIp(String targetNameNodeIp)
    {
        this.targetNameNodeIp = targetNameNodeIp;
    }
    
    public String getTargetNameNodeIp()
    {
        return targetNameNodeIp;
    }
    
    /**
     * Unlike the other strings here, this field has no initializer, so it is null until set. It is
     * separate from the inherited nameService, and the two may hold different values.
     */
    @ApiModelProperty("目的端的NameService")
    private String targetNameService;
    
    public void setTargetNameService(String targetNameService)
    {
        this.targetNameService = targetNameService;
    }
    
    public String getTargetNameService()
    {
        return targetNameService;
    }
    
    @ApiModelProperty("队列名称")
    private String queueName = "";
    
    /**
     * Both mapper limits default to 0 when not set.
     */
    @ApiModelProperty("最大map数")
    private int maxMappers;
    
    @ApiModelProperty("单个map的最大带宽(MB/s)")
	private int maxMappersBandwidth;
    
    public void setQueueName(String queueName)
	{
		this.queueName = queueName;
	}
    
    public String getQueueName()
	{
		return queueName;
	}
    
    public void setMaxMappers(int maxMappers)
	{
		this.maxMappers = maxMappers;
	}
    
	public int getMaxMappers()
	{
		return maxMappers;
	}
    
    public void setMaxMappersBandwidth(int maxMappersBandwidth)
	{
		this.maxMappersBandwidth = maxMappersBandwidth;
	}
    
    public int getMaxMappersBandwidth()
	{
		return maxMappersBandwidth;
	}
    
    @ApiModelProperty("Ip模式")
    private IPMode ipMode = IPMode.IPv4;

    public void setIpMode(IPMode ipMode)
    {
        this.ipMode = ipMode;
    }
    
    public IPMode getIpMode()
    {
        return this.ipMode;
    }
}
