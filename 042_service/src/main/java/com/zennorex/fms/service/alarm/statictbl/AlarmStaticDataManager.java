/*
 * Caches the fault-management static tables (alarm definitions, location info, additional info,
 * resource values, event definitions and mask rules) in memory for lookup by id. The single
 * instance is built eagerly when the class initializes, and its constructor loads every table at
 * once. The constructor, the retry task and any outside caller all go through loadData. loadData
 * clears the caches, fills each one from its query and clears everything again if any fill fails,
 * so readers see either a full set or empty maps. If the first load fails, a background task
 * retries every five seconds until a load succeeds.
 */
package com.zennorex.fms.service.alarm.statictbl;

import com.zennorex.extern.fms.model.AlarmAdditionalInfo;
import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmLocationInfo;
import com.zennorex.extern.fms.model.AlarmMaskRule;
import com.zennorex.extern.fms.model.AlarmResInfo;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.event.statictbl.EventDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.QueryOperator;

public final class AlarmStaticDataManager {
    /** 日志相关变量 **/
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmStaticDataManager.class);

    /**
     * Created during class initialization, so the first use of the class runs every table query on
     * that thread.
     */
    private static AlarmStaticDataManager instance = new AlarmStaticDataManager();

    private Map<String, AlarmDefinition> alarmDefinitionMap = null;

    private Map<String, List<AlarmLocationInfo>> alarmLocationInfoMap = null;

    private Map<String, List<AlarmAdditionalInfo>> alarmAddationalInfoMap = null;

    private Map<String, Map<String, AlarmResInfo>> alarmResInfoMap = null;

    private Map<String, EventDefinition> eventDefinitionMap = null;

    private List<String> maskExtAlarmLst = null;

    private List<String> serviceLst = null;

    /**
     * Only used when the constructor's first load fails. It is a single thread, so retry runs
     * never overlap with each other.
     */
    private ScheduledExecutorService reloadDataPool = Executors.newSingleThreadScheduledExecutor();

    /**
     * Each run calls loadData and shuts the pool down after the first success. A failed or
     * throwing run leaves the schedule active, so it tries again after the next delay.
     */
    private Runnable reloadDataTask = new Runnable() {
        public void run() {
            try {
                if (loadData() && null != reloadDataPool) {
                    reloadDataPool.shutdown();
                    LOGGER.info("[fms] reloadData static data tbl success! reloadDataPool shutdown!");
                }
            }
            catch (Exception e) {
                LOGGER.error("[fms] loadData occur Exception.", e);
            }
        }
    };

    private AlarmStaticDataManager() {
        // The definition map is a ConcurrentHashMap while the rest are plain HashMaps. All of them
        // are filled only inside the synchronized loadData.
        alarmDefinitionMap = new ConcurrentHashMap<String, AlarmDefinition>();
        alarmLocationInfoMap = new HashMap<String, List<AlarmLocationInfo>>();
        alarmResInfoMap = new HashMap<String, Map<String, AlarmResInfo>>();
        alarmAddationalInfoMap = new HashMap<String, List<AlarmAdditionalInfo>>();
        eventDefinitionMap = new HashMap<String, EventDefinition>();
        maskExtAlarmLst = new ArrayList<String>();
        // No retry runs when this first load succeeds, so a later table change is only seen if
        // loadData is called again.
        if (loadData() == false) {
            LOGGER.info("[fms] reloadData static data tbl failed! start startReloadTask!");
            startReloadTask();
        }
        else {
            LOGGER.info("[fms] reloadData static data tbl success!");
        }
    }

    public static AlarmStaticDataManager getInstance() {
        return instance;
    }

    /**
     * Keys each definition by its alarm id. A duplicate id keeps the last row returned. As a
     * ConcurrentHashMap, it throws NullPointerException on a null id.
     */
    private boolean fillAlarmDefinitionMap() {
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_ALARM_DEFINITION", null, "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillAlarmDefinitionMap query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillAlarmDefinitionMap:AlarmDefinitionTbl is null!");
            return false;
        }

        List<AlarmDefinition> alarmDefinitionList = query.getResultList(AlarmDefinition.class);

        // An empty table counts as a failure here, which makes the whole loadData fail and clear
        // every cache.
        if (null == alarmDefinitionList || true == alarmDefinitionList.isEmpty()) {
            LOGGER.error("[fms]: fillAlarmDefinitionMap:getResultList failed!");
            return false;
        }

        for (AlarmDefinition curAlarmDefinition : alarmDefinitionList) {
            alarmDefinitionMap.put(curAlarmDefinition.getSvAlarmId(), curAlarmDefinition);
        }
        return true;
    }

    /**
     * Groups location rows into one list per alarm id. Because the query orders by ID ascending
     * and rows are appended, each list keeps ID order. For rows with ID 1 and 3 for alarm A and ID
     * 2 for B, the result is A→[1,3] and B→[2].
     */
    private boolean fillAlarmLocationInfoMap() {
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_ALARM_LOCATIONINFO ORDER BY ID ASC", null,
                "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillAlarmLocationInfoMap query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillAlarmLocationInfoMap:AlarmLocationInfo is null!");
            return false;
        }

        List<AlarmLocationInfo> alarmLocationInfoList = query.getResultList(AlarmLocationInfo.class);
        if (null == alarmLocationInfoList || true == alarmLocationInfoList.isEmpty()) {
            LOGGER.error("[fms] fillAlarmLocationInfoMap:getResultList failed!");
            return false;
        }

        List<AlarmLocationInfo> tmpLocationInfoList = null;
        String strAlarmId = null;
        for (AlarmLocationInfo curAlarmLocationInfo : alarmLocationInfoList) {
            strAlarmId = curAlarmLocationInfo.getSvAlarmId();
            // The first row for an id creates its list. Later rows for that id are appended to the
            // same list.
            if (false == alarmLocationInfoMap.containsKey(strAlarmId)) {
                tmpLocationInfoList = new ArrayList<AlarmLocationInfo>();
                tmpLocationInfoList.add(curAlarmLocationInfo);
                alarmLocationInfoMap.put(curAlarmLocationInfo.getSvAlarmId(), tmpLocationInfoList);
            }
            else {
                alarmLocationInfoMap.get(strAlarmId).add(curAlarmLocationInfo);
            }
        }
        return true;
    }

    /**
     * Builds one list per alarm id in the same way as the location info, in ascending ID order,
     * and rejects an empty table.
     */
    private boolean fillAlarmAdditionalInfoMap() {
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_ALARM_ADDITIONALINFO ORDER BY ID ASC", null,
                "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillAlarmAdditionalInfoMap query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillAlarmAdditionalInfoMap:query is null!");
            return false;
        }

        List<AlarmAdditionalInfo> alarmAdditionalInfoList = query.getResultList(AlarmAdditionalInfo.class);
        if (null == alarmAdditionalInfoList || true == alarmAdditionalInfoList.isEmpty()) {
            LOGGER.error("[fms] fillAlarmAdditionalInfoMap: getResultList failed!");
            return false;
        }

        List<AlarmAdditionalInfo> tmpAdditionalInfoList = null;
        String strAlarmId = null;
        for (AlarmAdditionalInfo curAlarmAdditionalInfo : alarmAdditionalInfoList) {
            strAlarmId = curAlarmAdditionalInfo.getSvAlarmId();
            if (false == alarmAddationalInfoMap.containsKey(strAlarmId)) {
                tmpAdditionalInfoList = new ArrayList<AlarmAdditionalInfo>();
                tmpAdditionalInfoList.add(curAlarmAdditionalInfo);
                alarmAddationalInfoMap.put(curAlarmAdditionalInfo.getSvAlarmId(), tmpAdditionalInfoList);
            }
            else {
                alarmAddationalInfoMap.get(strAlarmId).add(curAlarmAdditionalInfo);
            }
        }
        return true;
    }

    /**
     * Builds a two-level map from resource name to value to row. Rows with the same name and value
     * overwrite, so the one with the highest ID wins because of the ascending order.
     */
    private boolean fillAlarmResInfoMap() {
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_RES ORDER BY ID ASC", null, "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillAlarmResInfoMap query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillAlarmResInfoMap:AlarmCauseId is null!");
            return false;
        }

        List<AlarmResInfo> alarmResInfoList = query.getResultList(AlarmResInfo.class);
        if (null == alarmResInfoList || true == alarmResInfoList.isEmpty()) {
            LOGGER.error("[fms] fillAlarmResInfoMap: getResultList failed!");
            return false;
        }

        Map<String, AlarmResInfo> tmpResInfoMap = null;
        String strResName = null;
        for (AlarmResInfo curAlarmResInfo : alarmResInfoList) {
            strResName = curAlarmResInfo.getSvResName();
            if (false == alarmResInfoMap.containsKey(strResName)) {
                tmpResInfoMap = new HashMap<String, AlarmResInfo>();
                tmpResInfoMap.put(curAlarmResInfo.getSvValue(), curAlarmResInfo);
                alarmResInfoMap.put(strResName, tmpResInfoMap);
            }
            else {
                alarmResInfoMap.get(strResName).put(curAlarmResInfo.getSvValue(), curAlarmResInfo);
            }
        }
        return true;
    }

    private void startReloadTask() {
        LOGGER.debug("[fms] enter startReloadTask !");
        // The first retry starts 5000 ms after scheduling, and each later retry starts 5000 ms
        // after the previous run ends.
        reloadDataPool.scheduleWithFixedDelay(reloadDataTask, 5000, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * 清空静态表Map
     */
    private void clearMapTbl() {
        LOGGER.debug("[fms] enter clearMapTbl !");
        alarmDefinitionMap.clear();
        alarmLocationInfoMap.clear();
        alarmResInfoMap.clear();
        alarmAddationalInfoMap.clear();
        eventDefinitionMap.clear();
        maskExtAlarmLst.clear();
        LOGGER.debug("[fms] leave clearMapTbl !");
    }

    /**
     * 加载静态表数据
     */
    public synchronized boolean loadData() {
        LOGGER.debug("[fms] enter loadData !");
        // Clearing first makes each load a full replace rather than a merge. Without it, rows
        // deleted from the database would stay in the lists and maps.
        clearMapTbl();
        boolean bLoadSuccess = true;
        // The non-short-circuit &= runs every fill even after an earlier one fails. For example,
        // if definitions fail, the flag becomes false, the other five still run, and the flag
        // stays false.
        bLoadSuccess &= fillAlarmDefinitionMap();
        bLoadSuccess &= fillAlarmLocationInfoMap();
        bLoadSuccess &= fillAlarmResInfoMap();
        bLoadSuccess &= fillAlarmAdditionalInfoMap();
        bLoadSuccess &= fillEventDefinitionMap();
        bLoadSuccess &= fillAlarmMaskRule();

        if (true == bLoadSuccess) {
            return true;
        }
        else {
            // Drops whatever the successful fills loaded, so a failed load never leaves some
            // tables filled and others empty.
            clearMapTbl();
            LOGGER.info("[fms] reloadData static data tbl failed!");
            return false;
        }
    }

    /**
     * Unlike the other fills, an empty mask table succeeds. Only a null result list fails.
     */
    private boolean fillAlarmMaskRule() {

        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_MASK_RULE", null, "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillAlarmMaskRule query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillAlarmMaskRule:MaskRuleTbl is null!");
            return false;
        }
        List<AlarmMaskRule> maskRuleList = query.getResultList(AlarmMaskRule.class);

        if (null == maskRuleList) {
            LOGGER.error("[fms]: fillAlarmMaskRule:getResultList failed!");
            return false;
        }

        for (AlarmMaskRule maskRuleModel : maskRuleList) {
            // Each rule is stored as the concatenation of alarm id, service name and source, with
            // no separator. Duplicate concatenations are added only once. Callers must build the
            // same concatenated string to test membership.
            if (!maskExtAlarmLst.contains(maskRuleModel.getAlamid() + maskRuleModel.getServicename()
                + maskRuleModel.getSource())) {
                maskExtAlarmLst.add(maskRuleModel.getAlamid() + maskRuleModel.getServicename()
                    + maskRuleModel.getSource());
            }
        }
        LOGGER.debug("[fms]: fillAlarmMaskRule:extAlarmLst is : {}", maskExtAlarmLst);
        return true;
    }

    /**
     * Keys each event definition by its event id. A duplicate id keeps the last row returned, and
     * an empty table fails the load.
     */
    private boolean fillEventDefinitionMap() {
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_EVENT_DEFINITION", null, "SYSDATASOURCE_DEFAULT");
        }
        catch (Exception e) {
            LOGGER.error("[fms] fillEventDefinitionMap query oper exception.", e);
            return false;
        }

        if (null == query) {
            LOGGER.error("[fms] fillEventDefinitionMap:EventDefinitionTbl is null!");
            return false;
        }

        List<EventDefinition> eventDefinitionList = query.getResultList(EventDefinition.class);

        if (null == eventDefinitionList || true == eventDefinitionList.isEmpty()) {
            LOGGER.error("[fms]: fillEventDefinitionMap:getResultList failed!");
            return false;
        }

        for (EventDefinition curEventDefinition : eventDefinitionList) {
            eventDefinitionMap.put(curEventDefinition.getSvEventId(), curEventDefinition);
        }

        return true;
    }

    /**
     * 根据给定的alarmId，返回静态表TBL_FM_ALARM_DEFINITION的信息
     * 
     * @param alarmId
     * @return AlarmDefinition
     */
    public synchronized AlarmDefinition getAlarmDefinition(String alarmId) {
        // A null or empty id returns null without touching the map. A missing id also returns
        // null, so callers cannot tell the two cases apart.
        if (true == StringUtils.isEmpty(alarmId)) {
            LOGGER.info("[fms] getAlarmDefinition:alarmId is {}!", alarmId);
            return null;
        }
        return alarmDefinitionMap.get(alarmId);
    }

    /**
     * 根据给定的alarmId，返回静态表TBL_FM_ALARM_LOCATIONINFO的信息
     * 
     * @param alarmId
     * @return AlarmLocationInfo
     */
    public synchronized List<AlarmLocationInfo> getAlarmLocationInfo(String alarmId) {
        if (true == StringUtils.isEmpty(alarmId)) {
            LOGGER.info("[fms] getAlarmLocationInfo:alarmId is {}!", alarmId);
            return null;
        }
        // Returns the cached list itself, not a copy, so changes made by a caller show up in the
        // cache until the next load.
        return alarmLocationInfoMap.get(alarmId);
    }

    /**
     * Not synchronized. It hands out the live map that loadData clears and refills.
     */
    public Map<String, List<AlarmLocationInfo>> getAlarmLocationInfo() {
        return alarmLocationInfoMap;
    }

    /**
     * 根据给定的alarmId，返回静态表TBL_FM_ALARM_ADDITIONALINFO的信息
     * 
     * @param alarmId
     * @return AlarmAdditionalInfo
     */
    public synchronized List<AlarmAdditionalInfo> getAlarmAdditionalInfo(String alarmId) {
        if (true == StringUtils.isEmpty(alarmId)) {
            LOGGER.info("[fms] getAlarmAdditionalInfo:alarmId is {}!", alarmId);
            return null;
        }
        return alarmAddationalInfoMap.get(alarmId);
    }

    /**
     * Not synchronized. It returns the live map that loadData clears and refills.
     */
    public Map<String, List<AlarmAdditionalInfo>> getAlarmAdditionalInfo() {
        return alarmAddationalInfoMap;
    }

    /**
     * 根据给定的资源名和资源值，返回静态表TBL_FM_RES的信息
     * 
     * @param strResName
     * @param strResValue
     * @return AlarmResInfo
     */
    public synchronized AlarmResInfo getAlarmResInfo(String strResName, String strResValue) {
        // Both name and value must be non-empty. Lookup then goes name first, then value.
        if (true == StringUtils.isEmpty(strResName) || true == StringUtils.isEmpty(strResValue)) {
            LOGGER.info("[fms] getAlarmResInfo: input strResName:" + strResName + ", strResValue:" + strResValue);
            return null;
        }
        Map<String, AlarmResInfo> tmpAlarmResInfoMap = alarmResInfoMap.get(strResName);
        // An unknown resource name is logged as an error. A known name with an unknown value just
        // returns null without a log.
        if (null == tmpAlarmResInfoMap) {
            LOGGER.error("[fms] getAlarmResInfo:tmpAlarmResInfoMap is null!");
            return null;
        }
        return tmpAlarmResInfoMap.get(strResValue);
    }

    /**
     * Returns the live nested map, not synchronized with loadData.
     */
    public Map<String, Map<String, AlarmResInfo>> getAlarmResInfo() {
        return alarmResInfoMap;
    }

    /**
     * Not synchronized, and returns the live ConcurrentHashMap.
     */
    public Map<String, AlarmDefinition> getAlarmDefinitionMap() {
        return alarmDefinitionMap;
    }

    /**
     * Copies entries into a new HashMap while holding the lock, so the caller gets a snapshot that
     * later loads do not change.
     */
    public synchronized Map<String, AlarmDefinition> loadAlarmDefinitionMap() {
        Map<String, AlarmDefinition> definitionMap = new HashMap<String, AlarmDefinition>();
        Iterator<Map.Entry<String, AlarmDefinition>> entryKeyIterator = alarmDefinitionMap.entrySet().iterator();
        while (entryKeyIterator.hasNext()) {
            Map.Entry<String, AlarmDefinition> entry = entryKeyIterator.next();
            definitionMap.put(entry.getKey(), alarmDefinitionMap.get(entry.getKey()));
        }
        return definitionMap;
    }

    /**
     * 根据给定的eventId，返回静态表TBL_FM_EVENT_DEFINITION的信息
     * 
     * @param eventId
     * @return EventDefinition
     */
    public synchronized EventDefinition getEventDefinition(String eventId) {
        if (true == StringUtils.isEmpty(eventId)) {
            LOGGER.info("[fms] getEventDefinition:alarmId is {}!", eventId);
            return null;
        }
        return eventDefinitionMap.get(eventId);
    }

    /**
     * Not synchronized, and returns the live map.
     */
    public Map<String, EventDefinition> getEventDefinitionMap() {
        return eventDefinitionMap;
    }

    /**
     * 返回maskRuleList表中所有规则
     */
    public List<String> getMaskExtAlarmLst() {
        return maskExtAlarmLst;
    }

    /**
     * Collects the external alarm id of each definition. Calling getInstance() here reaches this
     * same object, and the synchronized lock is re-entrant, so the nested call does not block.
     */
    public synchronized List<String> getExtAlarmIdLst() {
        List<String> extAlarmIdLst = new ArrayList<String>();
        for (String strMapKey : alarmDefinitionMap.keySet()) {
            // Keys are trimmed before lookup. A key such as " A1 " is looked up as "A1", which
            // misses unless "A1" also exists, and is then skipped.
            AlarmDefinition alarmDefinition =
                AlarmStaticDataManager.getInstance().getAlarmDefinition(StringUtils.trim(strMapKey));
            if (null == alarmDefinition) {
                continue;
            }
            extAlarmIdLst.add(alarmDefinition.getSvExtAlarmId());
        }
        return extAlarmIdLst;
    }

    /**
     * Linear scan over all definitions. It returns the internal alarm id of the first whose
     * external id equals the argument, or null if none match. With several matches, which one wins
     * depends on the map's iteration order.
     */
    public synchronized String getAlarmId(String extAlarmID) {
        for (String strMapKey : alarmDefinitionMap.keySet()) {
            AlarmDefinition alarmDefinition =
                AlarmStaticDataManager.getInstance().getAlarmDefinition(StringUtils.trim(strMapKey));
            // Calls equals on the stored external id, so the argument may be null, but a
            // definition with a null external id would throw.
            if (null == alarmDefinition || (!alarmDefinition.getSvExtAlarmId().equals(extAlarmID))) {
                continue;
            }
            return alarmDefinition.getSvAlarmId();
        }
        return null;
    }

}
