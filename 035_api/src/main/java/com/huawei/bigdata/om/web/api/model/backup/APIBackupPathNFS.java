/*
 * Extends the local-disk parameters, including the name service, with a server IP, a queue name, a
 * mapper count, a per-mapper bandwidth limit and an IP mode. Each has a plain getter and setter
 * with no validation.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import com.huawei.bigdata.om.web.api.model.tool.IPMode;

import io.swagger.annotations.ApiModelProperty;

/**
 * NFS协议路径参数
 * 
 *
 */
public class APIBackupPathNFS extends APIBackupPathLocalDir
{
    @ApiModelProperty("服务器IP地址")
    private String serverIp = "";

    public void setServerIp(String serverIp)
    {
        this.serverIp = serverIp;
    }
    
    public String getServerIp()
    {
        return serverIp;
    }
    
    @ApiModelProperty("队列名称")
    private String queueName = "";
    
    /**
     * These fields have no initializer, so both mapper limits read 0 until set.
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
    
    /**
     * Defaults to IPv4, and the server IP string is not checked against this mode.
     */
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
