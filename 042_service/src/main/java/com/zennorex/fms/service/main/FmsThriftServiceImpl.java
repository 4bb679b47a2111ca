package com.zennorex.fms.service.main;

import com.zennorex.fms.service.alarm.pretreat.ProcessPretreatAlarmDispatch;
import com.zennorex.fms.service.alarm.struct.AlarmCategory;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.ArrayList;
import java.util.List;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.fm.Response;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * The Thrift FmsService: takes the alarms and events an agent sends. Alarms go to the agent's
 * pre-process queue, events to the event store queue; alarms and events from a cluster, service
 * or node in maintenance mode are acknowledged and dropped. The answer is 1 (the agent waits for
 * the acknowledgements), 2 for a message without agent address or alarms, and -1 when the queues
 * are full.
 */
public class FmsThriftServiceImpl implements FmsService.Iface {
    private static final AppLogger LOGGER = AppLogger.getInstance(FmsThriftServiceImpl.class);

    /** Clusters in maintenance mode (the part of the location info after "#"). */
    public static List<String> clusterList = new ArrayList<String>();

    /** Services in maintenance mode (ServiceName= in the location info). */
    public static List<String> serviceList = new ArrayList<String>();

    /** Nodes in maintenance mode (HostName= in the location info). */
    public static List<String> nodeNameList = new ArrayList<String>();

    @Override
    public Response sendAlarmtoFMS(AlarmsMsg alarmsMsg) {
        Response response = new Response();
        if (null == alarmsMsg || StringUtils.isBlank(alarmsMsg.agentIP) || alarmsMsg.agentPort <= 0
                || null == alarmsMsg.alarms || alarmsMsg.alarms.isEmpty()) {
            LOGGER.error("[fms] received alarm message is invalid.");
            response.retCode = AlarmConstant.NO_NEEDACK_CODE;
            return response;
        }
        String omaKey = alarmsMsg.agentIP + ":" + alarmsMsg.agentPort;
        FmsModule.getInstance().getSlipWindowManager().getNodeSlipWindow(omaKey, 0);
        List<AlarmHandleModel> alarms = new ArrayList<AlarmHandleModel>();
        List<AlarmHandleModel> events = new ArrayList<AlarmHandleModel>();
        for (Alarm alarm : alarmsMsg.alarms) {
            AlarmHandleModel handleModel = new AlarmHandleModel(alarmsMsg.agentIP, alarmsMsg.agentPort, alarm);
            if (isInMaintenance(alarm.getLocationInfo())) {
                LOGGER.info("[fms] source of alarm is in maintenance mode, discard alarm:{}", handleModel);
                FmsUtil.offerToAlarmAckQueue(alarmsMsg.agentIP, alarmsMsg.agentPort,
                        String.valueOf(alarm.getSequenceNo()));
            } else if (AlarmCategory.EVENT.getValue() == alarm.getAlarmCategory()) {
                events.add(handleModel);
            } else {
                alarms.add(handleModel);
            }
        }
        LOGGER.info("[fms] received {} alarms and {} events from {}.", alarms.size(), events.size(), omaKey);
        boolean accepted = true;
        if (!alarms.isEmpty()) {
            accepted = ProcessPretreatAlarmDispatch.getInstance().addCacheAlarm(omaKey, alarms);
        }
        if (!events.isEmpty()) {
            if (FmsModule.getInstance().getEventQueue().isFull(events.size())) {
                LOGGER.error("[fms] event queue is full, omaKey is {}", omaKey);
                accepted = false;
            } else {
                FmsModule.getInstance().getEventQueue().addAll(events);
            }
        }
        response.retCode = accepted ? AlarmConstant.NEEDACK_CODE : AlarmConstant.CODE_FAIL;
        return response;
    }

    /**
     * True when the location info names a cluster ("#cluster" suffix), service (ServiceName=) or
     * node (HostName=) in maintenance mode.
     */
    private static boolean isInMaintenance(String locationInfo) {
        if (StringUtils.isBlank(locationInfo)) {
            return false;
        }
        int hash = locationInfo.lastIndexOf('#');
        if (hash >= 0 && clusterList.contains(locationInfo.substring(hash + 1).trim())) {
            return true;
        }
        String fields = hash >= 0 ? locationInfo.substring(0, hash) : locationInfo;
        for (String field : fields.split(",")) {
            String[] pair = field.split("=", 2);
            if (pair.length != 2) {
                continue;
            }
            String key = pair[0].trim();
            String value = pair[1].trim();
            if ("ServiceName".equalsIgnoreCase(key) && serviceList.contains(value)) {
                return true;
            }
            if ("HostName".equalsIgnoreCase(key) && nodeNameList.contains(value)) {
                return true;
            }
        }
        return false;
    }
}
