/*
 * Process-wide client that pushes report data messages to a Thrift monitoring service, retrying a
 * failed send. init must set the endpoint before sendData is called, and the single shared
 * instance is reached through getPmReportThriftInstance. Each attempt opens a fresh connection and
 * closes it, so threads sharing the instance only read the endpoint and retry fields.
 */
package com.zennorex.extern.pms.utils;

import omm.pm.OMMMonService;
import omm.pm.OMMReportDataMsg;
import omm.pm.OMMReportResponse;
import omm.south.client.AbstractClient;
import omm.south.client.ThriftClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接 nm 的客户端，负责将上报的监控数据发送至 nm
 */
public class PMReportThriftClient
{
    private static final Logger LOG = LoggerFactory.getLogger(PMReportThriftClient.class);

    /**
     * 构造客户单例
     */
    private static final PMReportThriftClient PM_REPORT_THRIFT = new PMReportThriftClient();

    /**
     * 发送失败重试次数
     */
    private int retryTimes = 3;

    /**
     * 服务端口号
     */
    private int port;

    /**
     * 服务端ip
     */
    private String ip;

    /**
     * 构造方法
     */
    private PMReportThriftClient()
    {
    }

    /**
     * ip,port 初始化
     *
     * @param port 端口号
     * @param ip   NM 主备IP
     */
    public void init(int port, String ip)
    {
        this.ip = ip;
        this.port = port;
    }

    /**
     * 获取单例
     *
     * @return PMReportThriftClient 单例
     */
    static PMReportThriftClient getPmReportThriftInstance()
    {
        return PM_REPORT_THRIFT;
    }

    /**
     * 发送消息
     *
     * @param msg 消息
     */
    void sendData(OMMReportDataMsg msg)
    {
        LOG.debug("Enter send data,msg is {}", msg.toString());
        AbstractClient socketClient = null;
        // Attempts are counted down from retryTimes (3): a non-success reply and a thrown
        // exception each use one attempt, and after the last one the method returns without
        // telling the caller the send failed.
        int remainingTimes = retryTimes;
        while (remainingTimes > 0)
        {
            try
            {
                socketClient = new ThriftClient(ip, port, OMMMonService.Client.class);
                OMMMonService.Client client = (OMMMonService.Client) socketClient.open();
                OMMReportResponse result = client.sendReportData(msg);
                // A reply counts as success only when it is non-null and its result code is 0.
                if (null != result && result.getResultCode() == 0)
                {
                    return;
                }
                else
                {
                    remainingTimes--;
                    LOG.error("send data failed.");
                }
            }
            catch (Exception e)
            {
                remainingTimes--;
                LOG.error("send report data enter e is {}, message is {},tt is {}", e.getCause(), e.getMessage(), e.getLocalizedMessage());
            }
            finally
            {
                // Runs on every attempt, including the successful return, so each opened
                // connection is closed.
                if (socketClient != null)
                {
                    socketClient.close();
                }
            }
        }
    }
}
