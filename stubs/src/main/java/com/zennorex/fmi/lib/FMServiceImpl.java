/*
 * The FM interface's sender (the product's own FMI library, which the tree lacks; kept in stubs/
 * with the FMS Thrift types it hands on to). It sends each alarm to the FMS Thrift service,
 * found at the system properties fms.thrift.host (default 127.0.0.1) and fms.thrift.port
 * (default 21500, the port 042_service's FMS serves it on), framed binary Thrift as the FMS serves it.
 */
package com.zennorex.fmi.lib;

import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Collections;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.fm.Response;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends alarms and events to FMS.
 */
public class FMServiceImpl implements IFMService {
    private static final Logger LOG = LoggerFactory.getLogger(FMServiceImpl.class);

    private static final int TIMEOUT_MS = 15000;

    private static final int FAILED = -1;

    /** FMS's answer to an accepted alarm (NEEDACK_CODE). */
    private static final int ACCEPTED = 1;

    /**
     * 0 when FMS accepted the alarm (FMS answers 1, an acknowledgement to follow), FMS's other
     * answer when it refused it, or -1 when FMS could not be reached.
     */
    @Override
    public int sendAlarm(AlarmInfo alarmInfo) {
        String host = System.getProperty("fms.thrift.host", "127.0.0.1");
        int port = Integer.getInteger("fms.thrift.port", 21500);
        Alarm alarm = new Alarm();
        alarm.setAlarmID((int) alarmInfo.getAlarmId());
        alarm.setAlarmSeverity(alarmInfo.getAlarmLevel());
        alarm.setAlarmCategory(alarmInfo.getAlarmType());
        alarm.setAlarmCause(alarmInfo.getAlarmCause());
        // FMS stores the times as epoch seconds (its dt columns, which the console multiplies by 1000)
        alarm.setOccurTime(System.currentTimeMillis() / 1000L);
        alarm.setMocName(alarmInfo.getMocName());
        alarm.setResourceID(alarmInfo.getResourceID());
        alarm.setLocationInfo(alarmInfo.getLocationInfo());
        alarm.setAdditionalInfo(alarmInfo.getAdditionalInfo());
        AlarmsMsg msg = new AlarmsMsg();
        msg.setAgentIP(host);
        msg.setAgentPort(port);
        msg.setAlarms(Collections.singletonList(alarm));
        try (TTransport transport = new TFramedTransport(new TSocket(host, port, TIMEOUT_MS))) {
            transport.open();
            Response response = new FmsService.Client(new TBinaryProtocol(transport)).sendAlarmtoFMS(msg);
            return response.getRetCode() == ACCEPTED ? 0 : response.getRetCode();
        } catch (TException e) {
            LOG.error("Send alarm {} to FMS at {}:{} failed: {}", alarmInfo.getAlarmId(), host, port, e.getMessage());
            return FAILED;
        }
    }
}
