/*
 * Checks that the PMS monitoring service answers by sending it one fixed metric record over thrift
 * and expecting a zero result code. getThriftClient binds a client to OMMMonService;
 * sendHeartMsgToServer opens it with the two timeouts, builds the message and judges the reply.
 * Closing the client is left to the caller.
 */
package com.zennorex.plugin.thrift;

import com.zennorex.utils.HeartBeatUtil;

import java.util.ArrayList;
import java.util.List;

import omm.pm.OMMMonData;
import omm.pm.OMMMonDataMsg;
import omm.pm.OMMMonService;
import omm.pm.OMMResponse;
import omm.south.client.ThriftClient;
import omm.south.client.ThriftClientException;

public class PMSThriftClient implements IThriftClient
{

    public static final String THRIFT_HEART = "thrift_heart";

    public static final String HOSTNAME = "OMS01";

    public static final int CON_TIME_OUT = 15000;

    public static final int RCV_TIME_OUT = 15000;

    public static final int OPERATION_SUCCESS = 0;

    /**
     * Built once when the class loads, from THRIFT_HEART; every heartbeat sends this same text as
     * its monitoring payload.
     */
    private static String metricData = "keyName:" + THRIFT_HEART
            + ",value:0,time:0,version:1.0,node:OMS,scopeName:{cltn:storagepool}";

    @Override
    public ThriftClient getThriftClient(String thriftIP, String thriftPort)
    {
        int iThriftPort = Integer.parseInt(thriftPort);
        return new ThriftClient(thriftIP, iThriftPort, OMMMonService.Client.class);
    }

    @Override
    public boolean sendHeartMsgToServer(ThriftClient thriftClient)
    {
        if (null == thriftClient)
        {
            HeartBeatUtil.error("[HeartBeat] sockClient is null.");
            return false;
        }

        OMMMonService.Client client;
        try
        {
            client = (OMMMonService.Client) thriftClient.open(CON_TIME_OUT, RCV_TIME_OUT);
            OMMMonDataMsg dataMsg = generateOMMMonDataMsg();
            OMMResponse result = client.sendMonData(dataMsg);
            // Only OPERATION_SUCCESS (0) counts as alive; a null client, a non-zero code, or any
            // exception from open or sendMonData returns false.
            if (OPERATION_SUCCESS == result.getResultCode())
            {
                return true;
            }

            HeartBeatUtil.error("[HeartBeat] Failed to send thrift heart msg, ResultCode=" + result.getResultCode());
            return false;
        }
        catch (ThriftClientException e)
        {
            HeartBeatUtil.error("[HeartBeat] create thrift client exception" + e);
            return false;
        }
        catch (Exception e)
        {
            HeartBeatUtil.error("[HeartBeat] Exception" + e);
            return false;
        }
    }

    private OMMMonDataMsg generateOMMMonDataMsg()
    {
        OMMMonDataMsg dataMsg = new OMMMonDataMsg();
        dataMsg.setAgentIP(HOSTNAME);
        List<OMMMonData> data = new ArrayList<OMMMonData>();
        OMMMonData ommData = new OMMMonData();
        // The message holds exactly one record, with the agent IP set to HOSTNAME and need-ack set
        // to -1.
        ommData.setNeedAck(-1);
        ommData.setMonData(metricData);
        data.add(ommData);
        dataMsg.setMonDatas(data);
        return dataMsg;
    }

}
