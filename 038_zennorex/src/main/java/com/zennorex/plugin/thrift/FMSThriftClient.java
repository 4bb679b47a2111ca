/*
 * Checks that the FMS thrift service answers by sending it an empty alarm batch and treating its
 * invalid-parameter reply as proof that the service is up. getThriftClient binds a client to
 * FmsService; sendHeartMsgToServer opens it with the two timeouts, sends the message and returns
 * true only for return code 2. Closing the client is left to the caller.
 */
package com.zennorex.plugin.thrift;

import com.zennorex.utils.HeartBeatUtil;

import java.util.ArrayList;

import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.fm.Response;
import omm.south.client.ThriftClient;
import omm.south.client.ThriftClientException;

public class FMSThriftClient implements IThriftClient
{

    public static final int CODE_TOFMA_INVALID_PARAM = 2;

    public static final int CON_TIME_OUT = 15000;

    public static final int RCV_TIME_OUT = 15000;

    @Override
    public ThriftClient getThriftClient(String thriftIP, String thriftPort)
    {

        // A non-numeric port throws NumberFormatException out of this method, since nothing here
        // catches it.
        int iThriftPort = Integer.parseInt(thriftPort);

        return new ThriftClient(thriftIP, iThriftPort, FmsService.Client.class);
    }

    @Override
    public boolean sendHeartMsgToServer(ThriftClient thriftClient)
    {

        if (null == thriftClient)
        {
            HeartBeatUtil.error("[HeartBeat] sockClient is null.");
            return false;
        }

        FmsService.Client client;

        try
        {
            client = (FmsService.Client) thriftClient.open(CON_TIME_OUT, RCV_TIME_OUT);
            AlarmsMsg dataMsg = generateAlarmsMsg();
            // Every other return code, including 0, counts as failure, as does any exception from
            // open or from the call.
            Response result = client.sendAlarmtoFMS(dataMsg);

            // 空告警消息被服务端判为参数非法，说明服务可达
            if (CODE_TOFMA_INVALID_PARAM == result.retCode)
            {
                return true;
            }
            HeartBeatUtil.error("[HeartBeat] Failed to send thrift heart msg, ResultCode=" + result.retCode);
            return false;
        }
        catch (ThriftClientException e)
        {
            HeartBeatUtil.error("[HeartBeat] create thrift client exception" + e);
            return false;
        }
        catch (Exception e)
        {
            HeartBeatUtil.error("[HeartBeat] Exception:" + e);
            return false;
        }
    }

    private AlarmsMsg generateAlarmsMsg()
    {
        AlarmsMsg alarmMsg = new AlarmsMsg();
        alarmMsg.agentIP = "";
        alarmMsg.agentPort = -1;
        alarmMsg.alarms = new ArrayList<>();
        return alarmMsg;
    }

}
