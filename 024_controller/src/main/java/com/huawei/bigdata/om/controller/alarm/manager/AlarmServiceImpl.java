/*
 * Converts the controller's Alarm objects into AlarmInfo records, then sends them, clears them or
 * checks whether they were raised, and also clears alarm caches held by the PMS monitor and by
 * SuppressionAlarmUtils. Each conversion takes the numeric id and level from a properties map
 * keyed by the alarm type plus "_ID" or "_LEVEL", the moc name from the first ';'-separated part
 * of the source, and the configured resource name. raiseAlarm and clearAlarm pass records through
 * an AlarmFilter and send them; on success they add or remove a key in a map that isAlarmRaised
 * reads under the instance lock. The properties map, a quick-alarm id list and a set of threshold
 * alarm ids are loaded after injection, and cleanAlarmCache retries loading the threshold set
 * while it is still empty.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.agent.alarmcommon.filter.AlarmFilter;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.pm.AlarmThresholdManage;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.util.HandleProperties;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.pms.been.parse.AlarmCleanModel;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Both beans must be created first because init, run right after injection, calls
 * alarmThresholdManage, and cleanAlarmCache relies on monitorPmsService.
 */
@DependsOn({"alarmThresholdManage", "monitorPmsService"})
@Component
public class AlarmServiceImpl implements IAlarmService {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmServiceImpl.class);

    private static final String ALARM_INFO_FILENAME = "alarmInfo.properties";

    private static final String ALARM_QUICK_FILENAME = "alarmQuick.properties";

    // Appended to an alarm type to form the alarmMap key of its level, e.g. type NODE_DOWN reads
    // key NODE_DOWN_LEVEL.
    private static final String LEVELPOST = "_LEVEL";

    // Appended to an alarm type to form the alarmMap key of its numeric id, e.g. NODE_DOWN reads
    // NODE_DOWN_ID.
    private static final String IDPOST = "_ID";

    @Value("${controller.conf.alarm.mocName}")
    private String mocName;

    // Set as the resource id of every generated AlarmInfo, so it is part of each key built by
    // alarmKey.
    @Value("${controller.conf.alarm.resourceName}")
    private String resourceName;

    @Autowired
    private AlarmThresholdManage alarmThresholdManage;

    @Autowired
    private PmAlarmThresholdDao pmAlarmThresholdDao;

    // Stays null until init runs; updateAlarmMap replaces the whole reference instead of changing
    // entries, so a lookup sees either the old map or the new one.
    private Map<String, String> alarmMap = null;

    private List<String> quickAlarmList = new ArrayList<>();

    // Used both as the alarm type of raised alarms and as the value stored in sourceVsAlarmMap;
    // isAlarmRaised only reports true for this value.
    private static final int ALARM_TYPE_THRSH = 0;

    // Returned by getAlarmId when the map is missing or the id entry is absent or not numeric.
    private static final long INVALID_ALARM_ID = -2L;

    // Key in alarmQuick.properties whose comma-separated value lists the quick alarm ids.
    private static final String ALARM_ID = "ALARMID";

    private static final String ALARM_SEPARATOR_COMMA = ",";

    private static final String ALARM_SEPARATOR_UNDERLINE = "_";

    /**
     * 阈值告警缓存
     */
    private List<AlarmThresholdInfo> thresholdAlarmCache = new ArrayList<AlarmThresholdInfo>();

    /**
     * 告警标识对应告警类型的map
     */
    private Map<String, Integer> sourceVsAlarmMap = new HashMap<>();

    // Its checkNeedAlarm decides whether raiseAlarm and clearAlarm send a record at all.
    private final AlarmFilter alarmFilterTool = new AlarmFilter();

    /**
     * 启动时读取告警信息配置文件
     */
    @PostConstruct
    public void init() {
        LOG.info("start to read Properties.");
        // Reads by file path through the common utility, unlike the quick-alarm list, which is
        // read by file name through the controller's HandleProperties.
        alarmMap = com.huawei.bigdata.om.common.utils.HandleProperties.readPropertiesByFilePath(
            AlarmConstants.ALARM_INFO_PROPERTIES);
        initQuickAlarm();
        initThredAlarmCacheInfo();
        LOG.info("end to read Properties.");
    }

    /**
     * 缓存阈值告警的id
     */
    private Set<String> thredsAlarmIdCache = new HashSet<>();
    @Autowired
    private MonitorPmsService monitorPmsService;

    // Returns at once when the set already holds ids, so it only fills the set once;
    // cleanAlarmCache calls it again to retry after an empty start.
    private void initThredAlarmCacheInfo() {
        if (!CollectionUtils.isEmpty(thredsAlarmIdCache)) {
            return;
        }
        LOG.info("init THreasAlarm cache info");
        // Ids from the threshold manager take priority; the database is consulted only when the
        // manager returns nothing.
        List<AlarmThresholdInfo> alarmThresholdInfos = alarmThresholdManage.getAlarmThresholdList();
        if (!CollectionUtils.isEmpty(alarmThresholdInfos)) {
            for (AlarmThresholdInfo alarm : alarmThresholdInfos) {
                // These values are later matched against an alarm model's svAlarmId in
                // getAlarmNeedSendtoPms.
                thredsAlarmIdCache.add(alarm.getAlarmThrCritical());
            }
            return;
        }

        List<PmAlarmThresholdEntity> alarmThresholdEntities = null;
        // A failing query is logged and treated like an empty result, leaving the set empty so a
        // later cleanAlarmCache can retry.
        try {
            alarmThresholdEntities = pmAlarmThresholdDao.retrieveAll();
        } catch (Exception e) {
            LOG.info("Retrieve all alarm threshold entities.exception is", e);
        }
        if (CollectionUtils.isEmpty(alarmThresholdEntities)) {
            return;
        }
        for (PmAlarmThresholdEntity alarm : alarmThresholdEntities) {
            thredsAlarmIdCache.add(alarm.getAlarmthrCritical());
        }
        LOG.info("init THreasAlarm cache info thredsAlarmIdCache is {}", thredsAlarmIdCache);
    }


    /**
     * 读取快速告警id列表
     */
    private void initQuickAlarm() {
        LOG.info("start to init quick alarm.");
        Map<String, String> quickAlarm = HandleProperties.readProperties(ALARM_QUICK_FILENAME);
        // A missing or empty file leaves quickAlarmList empty.
        if (CollectionUtils.sizeIsEmpty(quickAlarm)) {
            return;
        }
        // StringUtils.split drops empty tokens, so "1,,2" yields the two ids 1 and 2.
        String[] alarms = StringUtils.split(quickAlarm.get(ALARM_ID), ALARM_SEPARATOR_COMMA);
        CollectionUtils.addAll(quickAlarmList, alarms);
        LOG.info("end to init quick alarm.");
    }

    public void updateAlarmMap() {
        // Rereads alarmInfo.properties (AlarmServiceManagerImpl writes it under etc/om). Ids and
        // levels of later alarms follow the new content.
        alarmMap = com.huawei.bigdata.om.common.utils.HandleProperties.readPropertiesByFilePath(
            AlarmConstants.ALARM_INFO_PROPERTIES);
    }

    @Override
    public void raiseAlarm(Alarm alarm, int alarmCause) {
        // A null alarm is logged and dropped without sending anything or touching
        // sourceVsAlarmMap.
        if (null == alarm) {
            LOG.error("raiseAlarm failed, alarm is null.");
            return;
        }
        LOG.info("Enter raiseAlarm, alarm = {}.", alarm.toString());
        List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
        // Raised with type 0; the given cause is copied onto the record unless it equals
        // Integer.MAX_VALUE.
        AlarmInfo ommAlarm = generateAlarm(alarm, ALARM_TYPE_THRSH, alarmCause);
        // A record the filter rejects is neither sent nor recorded, so isAlarmRaised keeps
        // answering as before.
        if (!alarmFilterTool.checkNeedAlarm(ommAlarm)) {
            return;
        }
        alarms.add(ommAlarm);
        boolean sendAlarmResult = false;
        // Any Throwable during sending is logged and leaves the result false, so the alarm is not
        // recorded as raised.
        try {
            sendAlarmResult = sendAlarmToOMA(alarms);
        } catch (Throwable e) {
            LOG.error("Exception is {}", e);
        }
        if (sendAlarmResult) {
            // The method itself is not synchronized, so the map update takes the same monitor that
            // isAlarmRaised and raiseEvent hold.
            synchronized (this) {
                sourceVsAlarmMap.put(alarmKey(ommAlarm), ALARM_TYPE_THRSH);
            }
            LOG.info("Alarm raised successfully, alarm = {}.", ommAlarm.toString());
        } else {
            LOG.info("Alarm raised failed, alarm = {}.", ommAlarm.toString());
        }
    }

    // Hands each record to SuppressionAlarmUtils with the flag true and returns true once all are
    // handed over; an exception from the utility propagates to the caller.
    protected boolean sendAlarmToOMA(List<AlarmInfo> alarms) {
        for (AlarmInfo aInfo : alarms) {
            SuppressionAlarmUtils.sendAlarmToOMA(aInfo, true);
        }
        return true;
    }


    @Override
    public synchronized void raiseEvent(Alarm event, String result) {
        if (event == null) {
            LOG.warn("raiseEvent failed, event is null.");
            return;
        }
        LOG.debug("Enter raiseEvent,event = {}.", event.toString());

        // convert OM event into AOM event
        AlarmInfo ommAlarm = generateEvent(event, 2, result);
        // Events take SuppressionAlarmUtils.sendAlarm, skip the AlarmFilter and are not recorded
        // in sourceVsAlarmMap.
        if (SuppressionAlarmUtils.sendAlarm(ommAlarm)) {
            LOG.info("Event raised successfully, event = {}.", ommAlarm.toString());
        } else {
            LOG.info("Event raised failed, event = {}.", ommAlarm.toString());
        }
    }

    @Override
    public boolean clearAlarm(String type, String source) {
        // A clear record is built only from type and source, with type 1 and Integer.MAX_VALUE so
        // no cause is set.
        Alarm rAlarm = new Alarm(type, source, new Date());
        AlarmInfo ommAlarm = generateAlarm(rAlarm, 1, Integer.MAX_VALUE);
        // When the filter rejects the clear, true is returned without sending and the raised key
        // stays in the map.
        if (!alarmFilterTool.checkNeedAlarm(ommAlarm)) {
            return true;
        }
        List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
        alarms.add(ommAlarm);
        // Unlike raiseAlarm, exceptions from sending are not caught here and reach the caller.
        boolean sendResult = sendAlarmToOMA(alarms);
        if (sendResult) {
            // The key is removed only after a successful send, using the same key raiseAlarm
            // stored, so isAlarmRaised then returns false.
            synchronized (this) {
                sourceVsAlarmMap.remove(alarmKey(ommAlarm));
            }
        }
        return sendResult;
    }

    /**
     * Convert OM event into AlarmInfo
     *
     * @param alarm the event to convert
     * @param alarmType the alarm type to set
     * @param operatingResult the operating result, set as additional info
     * @return the converted AlarmInfo
     */
    private AlarmInfo generateEvent(Alarm alarm, int alarmType, String operatingResult) {
        // The operating result always overwrites the additional info, and no alarm cause is set on
        // events.
        AlarmInfo ommAlarm = new AlarmInfo();
        long alarmId = getAlarmId(alarm.getType());
        int alarmLevel = getAlarmLevel(alarm.getType());
        LOG.info("alarmId = {},alarmLevel = {}", alarmId, alarmLevel);
        ommAlarm.setAlarmId(alarmId);
        ommAlarm.setAlarmLevel(alarmLevel);
        ommAlarm.setAlarmType(alarmType);
        ommAlarm.setLocationInfo(alarm.getSource());
        ommAlarm.setMocName(getMocNameFromAlarmSource(alarm));
        ommAlarm.setResourceID(resourceName);
        ommAlarm.setAdditionalInfo(operatingResult);
        return ommAlarm;
    }

    /**
     * Convert OM alarm into AlarmInfo
     *
     * @param alarm the alarm to convert
     * @param alarmType the alarm type to set
     * @param alarmCause the alarm cause, not set when Integer.MAX_VALUE
     * @return the converted AlarmInfo
     */
    private AlarmInfo generateAlarm(Alarm alarm, int alarmType, int alarmCause) {
        AlarmInfo ommAlarm = new AlarmInfo();
        long alarmId = getAlarmId(alarm.getType());
        int alarmLevel = getAlarmLevel(alarm.getType());
        ommAlarm.setAlarmId(alarmId);
        ommAlarm.setAlarmLevel(alarmLevel);
        ommAlarm.setAlarmType(alarmType);
        ommAlarm.setLocationInfo(alarm.getSource());
        ommAlarm.setMocName(getMocNameFromAlarmSource(alarm));
        ommAlarm.setResourceID(resourceName);
        // Additional info is copied only when present, leaving the AlarmInfo default otherwise.
        if (alarm.getAddtionInfo() != null) {
            ommAlarm.setAdditionalInfo(alarm.getAddtionInfo());
        }
        if (alarmCause != Integer.MAX_VALUE) {
            ommAlarm.setAlarmCause(alarmCause);
        }
        return ommAlarm;
    }

    private String getMocNameFromAlarmSource(Alarm alarm) {
        String retStr = "NA";
        if (null == alarm) {
            LOG.error("Input alarm is null.");
            return retStr;
        }
        // The source must be non-null; its first ';'-separated part becomes the moc name, with
        // "Manager" turned into "OMS" and any other value kept as is.
        String[] sourceArray = alarm.getSource().split(";");
        retStr = sourceArray[0];
        if (StringUtils.equals(retStr, "Manager")) {
            retStr = "OMS";
        }
        if (StringUtils.equals(retStr, "NA")) {
            retStr = "NA";
        }
        if (StringUtils.equals(retStr, "controller")) {
            retStr = "controller";
        }

        if (StringUtils.equals(retStr, "AZ")) {
            retStr = "AZ";
        }

        // For node alarm types the third part replaces it, e.g. source "Manager;x;host1" with type
        // NODE_DOWN gives "host1"; a source with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        if (StringUtils.equals(alarm.getType(), "NODE_DOWN")) {
            retStr = sourceArray[2];
        }

        if (StringUtils.equals(alarm.getType(), "DELETE_NODE")) {
            retStr = sourceArray[2];
        }

        if (StringUtils.equals(alarm.getType(), "NODE_RESTART")) {
            retStr = sourceArray[2];
        }

        return retStr;
    }

    private int getAlarmLevel(String type) {
        int iAlarmLevel = -1;
        if (alarmMap != null && !alarmMap.isEmpty()) {
            // A missing key makes parseInt receive null, which throws NumberFormatException, so
            // the method returns -1 as for a non-numeric level.
            String alarmLevel = alarmMap.get(type + LEVELPOST);
            try {
                iAlarmLevel = Integer.parseInt(alarmLevel);
            } catch (NumberFormatException e) {
                LOG.error("cannot change alarmLevel:{} to int", alarmLevel);
            }
            return iAlarmLevel;
        } else {
            LOG.error("cannot get the alarmProperties!!!");
            return iAlarmLevel;
        }
    }

    private long getAlarmId(String type) {
        long lAlarmId = INVALID_ALARM_ID;
        if (alarmMap != null && !alarmMap.isEmpty()) {
            // A missing or non-numeric id entry is logged and yields INVALID_ALARM_ID (-2) instead
            // of failing the conversion.
            String alarmId = alarmMap.get(type + IDPOST);
            try {
                lAlarmId = Long.parseLong(alarmId);
            } catch (NumberFormatException e) {
                LOG.error("cannot change alarmId:{} to long", alarmId);
            }
            return lAlarmId;
        } else {
            LOG.error("cannot get the alarmProperties!!!");
            return lAlarmId;
        }
    }

    @Override
    public synchronized boolean isAlarmRaised(String source, AlarmType alarmType) {
        // Builds the record through the same generateAlarm used by raiseAlarm, so the key matches
        // the one raiseAlarm stored for the same type and source; the cause passed does not enter
        // the key.
        Alarm alarm = new Alarm(alarmType.name(), source, new Date());
        // generate alarmInfo from alarm
        AlarmInfo alarmInfo = generateAlarm(alarm, 0, 256);

        // build the unique alarm key without the raising time
        String alarmIDD = alarmKey(alarmInfo);

        // check whether the alarm key is already recorded
        Integer sentalarmType = sourceVsAlarmMap.get(alarmIDD);
        // raiseAlarm only ever stores ALARM_TYPE_THRSH, so any recorded key reports the alarm as
        // raised.
        if (sentalarmType != null && sentalarmType.equals(ALARM_TYPE_THRSH)) {
            LOG.info("alarm is already sent,alarmInfo = {}", alarmInfo);
            return true;
        }
        return false;
    }

    /**
     * The key of sourceVsAlarmMap, shared by raiseAlarm, clearAlarm and isAlarmRaised.
     */
    private static String alarmKey(AlarmInfo info) {
        // Concatenates without separators and leaves out the time and cause, e.g. id 1001, moc
        // "OMS", resource "res" and location "Manager;a" give "1001OMSresManager;a".
        return info.getAlarmId() + info.getMocName() + info.getResourceID() + info.getLocationInfo();
    }

    @Override
    public String gainHostNameByNodeId(String nodeId) {

        // Null or empty ids are returned unchanged.
        if (StringUtils.isEmpty(nodeId)) {
            return nodeId;
        }

        // 节点id格式为 xxx@hostname
        int index = nodeId.indexOf('@');
        // Keeps the text after the first '@', e.g. "node1@host-a" gives "host-a" and "node1@"
        // gives an empty string; an id without '@' is returned whole.
        if (index >= 0 && index + 1 <= nodeId.length()) {
            nodeId = nodeId.substring(index + 1);
        }
        return nodeId;
    }

    private List<AlarmCleanModel> getAlarmNeedSendtoPms(List<AlarmModel> alarms) {
        List<AlarmCleanModel> pmsAlarms = new ArrayList<AlarmCleanModel>();

        // With no threshold ids known nothing is selected, and cleanAlarmCache then skips the PMS
        // notification.
        if (CollectionUtils.isEmpty(thredsAlarmIdCache)) {
            LOG.warn("thresAlarmIdCache is empty.");
            return pmsAlarms;
        }
        for (AlarmModel alarm : alarms) {
            if (thredsAlarmIdCache.contains(alarm.getSvAlarmId())) {
                AlarmCleanModel alarmCleanModel = convertToPmsAlarmCleanModle(alarm);
                pmsAlarms.add(alarmCleanModel);
            }
        }
        LOG.info("Exit alarm need to send pms,pmsAlarms is {}", pmsAlarms);
        return pmsAlarms;
    }

    private List<AlarmInfo> getNeedCacheClean(List<AlarmModel> alarms) {
        List<AlarmInfo> controllerAlarm = new ArrayList<AlarmInfo>();
        if (null == alarmMap) {
            LOG.error("alarmMap is null.");
            return controllerAlarm;
        }
        // The values include both the _ID and the _LEVEL entries, so a model is selected when its
        // svAlarmId equals any of them.
        List<String> controllerAlarmId = new ArrayList<>(alarmMap.values());
        if (CollectionUtils.isEmpty(controllerAlarmId)) {
            LOG.error("controllerAlarmId is empty.");
            return controllerAlarm;
        }
        for (AlarmModel alarm : alarms) {
            if (controllerAlarmId.contains(alarm.getSvAlarmId())) {
                AlarmInfo alarmCleanModel = convertToAlarmInfo(alarm);
                controllerAlarm.add(alarmCleanModel);
            }
        }
        LOG.info("Exit get need cache clean. controllerAlarm is {}", controllerAlarm);
        return controllerAlarm;
    }


    private AlarmCleanModel convertToPmsAlarmCleanModle(AlarmModel alarm) {
        AlarmCleanModel alarmCleanModel = new AlarmCleanModel();
        alarmCleanModel.setMocName(alarm.getSvMoc());
        alarmCleanModel.setResourceID(alarm.getSvDn());
        alarmCleanModel.setSvAlarmId(alarm.getSvAlarmId());
        alarmCleanModel.setSvLocationInfo(alarm.getSvLocationInfo());
        return alarmCleanModel;
    }

    private AlarmInfo convertToAlarmInfo(AlarmModel alarm) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setMocName(alarm.getSvMoc());
        alarmInfo.setResourceID(alarm.getSvDn());
        // Parses svAlarmId as a long; a non-numeric id throws NumberFormatException out of
        // cleanAlarmCache.
        alarmInfo.setAlarmId(Long.parseLong(alarm.getSvAlarmId()));
        alarmInfo.setLocationInfo(alarm.getSvLocationInfo());
        return alarmInfo;
    }

    public int cleanAlarmCache(List<AlarmModel> alarms) {
        // Fills the threshold id set first if it is still empty, since the PMS selection below
        // depends on it.
        initThredAlarmCacheInfo();

        // pms 的缓存清理：阈值告警
        List<AlarmCleanModel> pmsAlarm = getAlarmNeedSendtoPms(alarms);
        int pmsResult = 0;
        if (!CollectionUtils.isEmpty(pmsAlarm)) {
            // Only alarms whose id is a known threshold id go to PMS; a non-zero result counts as
            // failure.
            pmsResult = monitorPmsService.notifyAlarmClean(pmsAlarm);
        }

        // controller 的缓存清理：配置文件中的告警
        int controllerResult = 0;
        List<AlarmInfo> controllerAlarm = getNeedCacheClean(alarms);
        if (!CollectionUtils.isEmpty(controllerAlarm)) {
            // Independently of PMS, alarms whose id appears among the alarmMap values are cleared
            // from the SuppressionAlarmUtils cache.
            controllerResult = SuppressionAlarmUtils.cleanCache(controllerAlarm);
        }

        if (pmsResult != 0) {
            LOG.warn("CLean pms alarm cache failed. ");
        }

        if (controllerResult != 0) {
            LOG.warn("CLean controller alarm cache failed. ");
        }

        // Always returns 0; failures on either side are only logged.
        return 0;
    }

    public int cleanAlarmCacheforMaintenanceMode(String type, List<String> valueList) {
        // Both caches are cleared for the given type and values, and the second call runs even
        // when the first reports failure.
        int pmsResult = monitorPmsService.notifyAlarmCleanforMaintenanceMode(type, valueList);
        int controllerResult = SuppressionAlarmUtils.cleanCacheforMaintenanceMode(type, valueList);

        if (pmsResult != 0) {
            LOG.info("Clean pms alarm cache for maintenance mode failed. The type is {}, the valueList is {}. ", type, valueList);
        }

        if (controllerResult != 0) {
            LOG.info("CLean controller alarm cache for maintenance mode failed. The type is {}, the valueList is {}.", type, valueList);
        }

        // Always returns 0; a non-zero result from either side is only logged.
        return 0;
    }

}
