/*
 * Connects the web layer to the fault-management RPC service (IFmsRpcService) and to the
 * controller Client. Alarms, events, statistics and mask rules are read from or written to the RPC
 * service, while the controller supplies installed services, clusters and localized text tables.
 * Raw records pass through converters such as getOmAlarmModel, parseOmEvent and
 * getNorthBoundAlarm, which look up names, locations, causes and extra info in maps that
 * getInfoMap builds from getTableInfos text, keyed by alarm id alone or by id plus a pack name.
 * Export methods page through query results, write files into a timestamped temp directory, zip it
 * and store the zip path in the HTTP session. Each instance looks up its RPC proxy once, at
 * construction, and reuses it in every call.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmLevelType;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.alarms.request.AlarmsShieldRequest;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.web.api.converter.AlarmModelConverter;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmAndEventType;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStat;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatistics;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStat;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStatistics;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceModeView;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;
import com.huawei.bigdata.om.web.api.service.SNMPResourceService;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.ExportEvents;
import com.huawei.bigdata.om.web.data.SearchAlarm;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmSortViewModel;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmSortViewsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsAndEventsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetEventsResponse;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.omm.extern.fms.model.AlarmSortViewModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewQueryModel;
import com.huawei.omm.extern.fms.model.AlarmStatModel;
import com.huawei.omm.extern.fms.model.AlarmStatTimeAndClusterModel;
import com.huawei.omm.extern.fms.model.AlarmsAndEventsModel;
import com.zennorex.extern.fms.model.AlarmCleanModel;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.model.Result;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * Most public methods catch RPC exceptions, log them and return an empty, zero-filled or FAILED
 * result instead of rethrowing. Callers therefore have to read the state or error code of the
 * result to detect a failure.
 */
public class AlarmsClient
{

    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmsClient.class);

    /**
     * Caps each lstAlarm/lstEvent request in queryAlarmBySerialNo. A page that returns fewer
     * records than this is treated as the last one.
     */
    private static final int MAX_ACTIVE_ALARM_NUM = 2000;

    /**
     * Taken from Spring when the instance is built. The shield, maintenance, table-info and
     * alarms-and-events methods use it, while getAlarms, getEvents and getNorthBoundAlarmInfo use
     * a client passed in or fetched at call time.
     */
    private Client controllerClient = (Client)ToolSpring.getBean("controllerClient");

    /**
     * Stays null when the lookup in the constructor throws, because the exception is only logged.
     */
    private IFmsRpcService fmsrpc = null;

    /**
     * Separates the fields of a table descriptor ("label:type;label:type") and the matching fields
     * of a value string in getAdditionalInfo and getLocationinfo.
     */
    private static final String SPLIT_SEMICOLON = ";";

    /**
     * Separates the value part from the trailing source id in location strings ("values#source").
     * getNorthBoundAlarm appends it again after rebuilding the location.
     */
    private static final String SPLIT_SOURCE = "#";

    /**
     * Separates a descriptor label from its type flag, and a definition entry's name (index 0)
     * from its further fields, including the auto-clear flag at index 2.
     */
    private static final String SPLIT_COLON = ":";
    
    private static final String EQUAL_SIGN = "=";

    /**
     * Makes queryAlarmBySerialNo call lstAlarm. Categories 1 and 4 are also routed to the alarm
     * tables elsewhere in the class.
     */
    private static final int ALARM_CATEGORY = 0;

    /**
     * Makes queryAlarmBySerialNo call lstEvent. parseOmEvent stamps it as both category and type
     * of every event it builds, and getNorthBoundAlarmInfo routes it to the event tables.
     */
    private static final int EVENT_CATEGORY = 2;

    /**
     * Names of the controller tables whose text getInfoMap turns into lookup maps. The
     * tbl_fm_alarm_* tables and tbl_fm_res serve alarm categories, and the tbl_fm_event_* tables
     * serve events.
     */
    private static final String TBL_FM_ALARM_ADDITIONALINFO = "tbl_fm_alarm_additionalinfo";

    private static final String TBL_FM_ALARM_LOCATIONINFO = "tbl_fm_alarm_locationinfo";

    private static final String TBL_FM_RES = "tbl_fm_res";

    private static final String TBL_FM_ALARM_DEFINITION = "tbl_fm_alarm_definition";

    private static final String TBL_FM_EVENT_ADDITIONALINFO = "tbl_fm_event_additionalinfo";

    private static final String TBL_FM_EVENT_LOCATIONINFO = "tbl_fm_event_locationinfo";

    private static final String TBL_FM_EVENT_RES = "tbl_fm_event_res";

    private static final String TBL_FM_EVENT_DEFINITION = "tbl_fm_event_definition";

    /**
     * Pattern from which a new SimpleDateFormat is built on each use, so those conversions share
     * no formatter object.
     */
    private String dfstr = "yyyy-MM-dd HH:mm:ss";

    /**
     * Page size for the multi-page alarm and event queries. The number of pages is ceil(total /
     * 2000), so a total of 4500 takes pages 1, 2 and 3.
     */
    private static final int ALARM_QUERY_MAX = 2000;

    /**
     * Formatter kept by the instance and used only by getNorthBoundAlarm. The other methods build
     * their own formatter from dfstr.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * File-name prefixes of the export temp directories. They are also passed to
     * cleanVerboseClientTempFiles when older exports are cleaned up.
     */
    private static final String ALARM_FILE_PREFIX = "Alarms";

    private static final String EVENT_FILE_PREFIX = "Events";

    /**
     * Error value -1. It is the result of cleanAlarmBySerialNo when the RPC returns null, the
     * error code set when an exception is caught, the auto-clear fallback in alarms-and-events
     * responses, and the cluster value sent for OMS maintenance mode.
     */
    private static final int ALARM_ERRORCODE = -1;

    /**
     * The Result error code that means success. queryAlarmBySerialNo keeps paging only while it is
     * returned, and getEvents logs when it is not.
     */
    private static final int ALARM_SUCCESS_CODE = 0;

    /**
     * Error code set on the response when a request in a batch shield or unshield call fails
     * checkAlarmId.
     */
    public static final int PARAM_INVALID = 5;

    /**
     * Keys of the raw per-record maps returned by lstAlarm, lstEvent, querySpecifyAlarmInfo and
     * queryEvent. getAlarmModel and parseOmEvent read them, and getQueryCondition reuses some of
     * them as condition keys.
     */
    private static final String ALARMCATEGORY = "type";

    private static final String ALARMLEVEL = "level";

    private static final String CLEARTYPE = "cleartype";

    private static final String SERIALNO = "sequence";

    private static final String SYNCNO = "syncno";

    private static final String OCCURTIME = "time";

    private static final String ALARMID = "id";

    private static final String LOCATIONINFO = "location";

    private static final String EVENTTYPE = "eventtype";

    private static final String ALARMNAME = "alarmname";

    private static final String ALARMCLEARTIME = "cleartime";

    private static final String ALARM_PARAMETER = "parameter";

    private static final String ALARM_MOC = "moc";

    private static final String ALARM_ISAUTOCLEAR = "autoclear";

    private static final String ALARM_CAUSE = "alarmcause";
    
    /**
     * Appended straight to the download root path, so the root has to end with a path separator
     * for "temp" to become its own directory.
     */
    private static final String TEMP = "temp";
    
    /**
     * Accepted export file types, compared case-insensitively. Any other value fails the export
     * with RESID_OM_COMMON_0002.
     */
    private static final String FILE_TYPE_TXT = "txt";
    
    private static final String FILE_TYPE_CSV = "csv";
    
    /**
     * Session attribute names under which the finished zip path is stored for a later download.
     */
    private static final String ALARM_FILE_SESSION = "AlarmInfo";
    
    private static final String EVENT_FILE_SESSION = "EventInfo";
    
    /**
     * Joins start and end into the single occur-time condition "start,end".
     */
    private static final String TIME_SPLIT_FLAG = ",";
    
    /**
     * The RPC service sends times in seconds, and Date expects milliseconds: "1700000000" becomes
     * 1700000000000 before formatting.
     */
    private static final int TIME_UNIT = 1000;
    
    /**
     * Open bounds used when an event export has no start or end, giving the condition
     * "-2147483648,2147483647".
     */
    private static final int DEFAULT_START_TIME = Integer.MIN_VALUE;
    
    private static final int DEFAULT_END_TIME = Integer.MAX_VALUE;
    
    /**
     * Descriptor entry that getLocationinfo puts in front of non-Chinese location descriptors. It
     * labels the prepended source name, and its type flag 0 keeps the value from being formatted
     * as a date.
     */
    private static final String ENSOURCE = "Source:0";
    
    /**
     * Keys of the map returned by getTableInfo, one per controller table. Each key leads to that
     * table's parsed lookup map.
     */
    private static final String ALARM_ADDITION = "alarmAdditionMap";
    
    private static final String ALARM_LOCATION = "alarmLocationMap";
    
    private static final String ALARM_RES = "alarmResMap";
    
    private static final String ALARM_DEFINITION = "alarmDefinitionMap";
    
    private static final String EVENT_ADDITION = "eventAdditionMap";
    
    private static final String EVENT_LOCATION = "eventLocationMap";
    
    private static final String EVENT_RES = "eventResMap";
    
    private static final String EVENT_DEFINITION = "eventDefinitionMap";
    /**
     * Chinese-locale counterpart of ENSOURCE, used by getLocationinfo when the locale language is
     * Chinese.
     */
    private static final String CNSOURCE = "来源:0";
    private static final int INIT_SUB = 5;
    
    /**
     * Looks up the RPC proxy once. A failed lookup is only logged, so the object is still built,
     * with no proxy.
     */
    public AlarmsClient()
    {
        try
        {
            fmsrpc = (IFmsRpcService)ServiceProxyFactory.lookup(IFmsRpcService.class, true);
        }
        catch (Exception e)
        {
            LOGGER.error("Rpc connect exception!", e);
        }
    }

    /**
     * Builds a display alarm from a raw AlarmModel using the localized maps. The additional-info
     * map is keyed by the trimmed alarm id alone, while the location and definition maps are keyed
     * by id plus pack name. The cause text is taken from the res map. A definition such as "Disk
     * usage:x:1" gives the name "Disk usage" and auto-clear 1; with no definition the name is ""
     * and auto-clear is -1.
     */
    private OmAlarmModel getOmAlarmModel(AlarmModel alarmSync,
        HashMap<String, String> alarmAdditonMap, HashMap<String, String> alarmLocitonMap,
        HashMap<String, String> alarmDefinitionMap, HashMap<String, String> alarmResMap,
        Map<String, Component> services, Locale locale)
    {
        OmAlarmModel omalarm = new OmAlarmModel();
        // The additional-info descriptor is looked up by the trimmed id, and getAdditionalInfo
        // pairs its labels with the raw parameter fields.
        omalarm.setAdditionalInfo(getAdditionalInfo(alarmAdditonMap.get(alarmSync.getSvAlarmId().trim()), alarmSync.getSvAdditionalInfo()));
        omalarm.setCategory(alarmSync.getIAlarmCategory());
        // The raw cause is a key into the res map. An unknown key gives an empty cause rather than
        // the raw key.
        omalarm.setCause((null != alarmResMap.get(alarmSync.getSvAlarmCause()))?alarmResMap.get(alarmSync.getSvAlarmCause()) :"");
        // A null, empty or literal "null" clear time stays empty. Any other value is taken as
        // seconds, multiplied by 1000 and formatted as yyyy-MM-dd HH:mm:ss.
        omalarm.setClearTime((null != alarmSync.getDtClearTime()) && !"".equals(alarmSync.getDtClearTime())
            && !"null".equals(alarmSync.getDtClearTime()) ? (new SimpleDateFormat(dfstr)).format(new Date(
            Long.parseLong(alarmSync.getDtClearTime()) * TIME_UNIT)) : "");
        omalarm.setClearType(alarmSync.getIClearType());
        omalarm.setSource(AlarmUtil.getSource(alarmSync.getSvLocationInfo()));
        omalarm.setMoc(alarmSync.getSvMoc());
        omalarm.setAlarmID(alarmSync.getSvAlarmId());
        // omalarm is passed here only after its source, MOC and alarm id are filled. The returned
        // pack name then suffixes the location and definition keys, so the same alarm id can
        // resolve to different text per pack.
        String packName = AlarmUtil.getAlarmPackName(services, omalarm);
        LOGGER.debug("The alarm id is :{}, packName:{}", omalarm.getAlarmID(), packName);
        omalarm.setLocation(getLocationinfo(alarmLocitonMap.get((alarmSync.getSvAlarmId()).trim()+packName),
            alarmSync.getSvLocationInfo(), locale));
        omalarm.setOccurTime((null != alarmSync.getDtOccurTime()) && !"".equals(alarmSync.getDtOccurTime())
            && !"null".equals(alarmSync.getDtOccurTime()) ? (new SimpleDateFormat(dfstr)).format(new Date(
            Long.parseLong(alarmSync.getDtOccurTime()) * TIME_UNIT)): "");
        omalarm.setSn(alarmSync.getISerialNo());
        omalarm.setSyncno(alarmSync.getISyncNo());
        omalarm.setType(alarmSync.getIAlarmCategory());
        omalarm.setResourceID(alarmSync.getSvDn());
        omalarm.setResourceIDName(alarmSync.getSvAlarmName());
        omalarm.setAlarmLevel(alarmSync.getIAlarmLevel());

        String tempalarmDefinition = alarmDefinitionMap.get(alarmSync.getSvAlarmId() + packName);
        // Only a definition that splits into more than one colon field is used. Its first field
        // becomes the name and its third the auto-clear flag.
        if ((null != tempalarmDefinition) && (tempalarmDefinition.split(":").length) > 1)
        {
            omalarm.setAlarmName(tempalarmDefinition.split(":")[0]);
            omalarm.setIsAutoClear(Integer.parseInt(tempalarmDefinition.split(":")[2]));
        }
        else
        {
            omalarm.setAlarmName("");
            omalarm.setIsAutoClear(-1);
        }
        return omalarm;
    }
    
    /**
     * Builds a paged response from the service's totals. The page count is a ceiling division:
     * count 4500 with page size 2000 gives 4500 / 2000 = 2, remainder 500, so 3 pages. The page
     * size has to be non-zero, because it is used as a divisor.
     */
    private GetAlarmsResponse getAlarmsResp(QueryCondition conditionStr, AlarmQueryModel alarms,
                                            List<OmAlarmModel> list)
    {
        GetAlarmsResponse alarmsResponse = new GetAlarmsResponse();
        Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
        
        int count = alarms.getPageCounts();
        int page = conditionStr.getCurrentPageNum();
        int size = conditionStr.getSinglePageNum();
        int pagecount = 0;
        
        pagecount = (count % size) > 0 ? (count / size) + 1 : count / size;
        
        // Levels 1 to 4 are always present in the response. A level missing or empty in the
        // service's statistics is reported as "0", and extra levels from the service are not
        // copied.
        if (null != alarms.getAlarmStatisticsByLevel() && 0 != alarms.getAlarmStatisticsByLevel().size())
        {
            for (int n = 1; n <= 4; ++n)
            {
                if (StringUtils.isEmpty(alarms.getAlarmStatisticsByLevel().get(String.valueOf(n))))
                {
                    alarmStatisticsByLevel.put(String.valueOf(n), "0");
                }
                else
                {
                    alarmStatisticsByLevel.put(String.valueOf(n),
                        alarms.getAlarmStatisticsByLevel().get(String.valueOf(n)));
                }
            }
        }
        else
        {
            for (int i = 1; i <= 4; ++i)
            {
                alarmStatisticsByLevel.put(String.valueOf(i), "0");
            }
        }
        
        alarmsResponse.setPagenum(page);
        alarmsResponse.setPagecount(pagecount);
        alarmsResponse.setCount(count);
        alarmsResponse.setAlarmstatisticsbylevel(alarmStatisticsByLevel);
        alarmsResponse.setAlarms(list);
        
        return alarmsResponse;
    }
    
    /**
     * Get alarm list
     */
    public GetAlarmsResponse getAlarms(QueryCondition conditionStr, Locale locale, Client controllerClient)
    {
        GetAlarmsResponse alarmsResp = new GetAlarmsResponse();
        List<OmAlarmModel> list = new ArrayList<OmAlarmModel>();
        AlarmQueryModel alarms = null;
        List<String> maskRuleList = null;
        try
        {
            // The locale is put into the condition before the query, so the service sees the
            // caller's language.
            conditionStr.setLocale(locale);
            alarms = fmsrpc.queryAlarm(conditionStr);
            
            //查询屏蔽规则
            Result maskResult = fmsrpc.lstMaskRule();
            // A failed mask-rule query is only logged. The returned object is still used as the
            // rule list, so no alarm is flagged when it is empty.
            if (maskResult.getErrorCode() != 0)
            {
                LOGGER.warn("Failed to query alarm mask rule from fms.");
            }
            maskRuleList = (List<String>)maskResult.getObject();
            LOGGER.debug("The mask rule list are {}.", maskRuleList);
        }
        catch (Exception e)
        {
            LOGGER.error("Rpc connection exception. ",e);
        }
        
        // The four lookup maps are rebuilt on every call from fresh getTableInfos text, so nothing
        // is cached between calls.
        if (null != alarms && null != controllerClient)
        {
            String alarmAapString = controllerClient.getTableInfos(TBL_FM_ALARM_ADDITIONALINFO);
            HashMap<String, String> alarmAdditonMap = getInfoMap(alarmAapString, locale);
            
            String alarmLocString = controllerClient.getTableInfos(TBL_FM_ALARM_LOCATIONINFO);
            HashMap<String, String> alarmLocitonMap = getInfoMap(alarmLocString, locale);
            
            String alarmRes = controllerClient.getTableInfos(TBL_FM_RES);
            HashMap<String, String> alarmResMap = getInfoMap(alarmRes, locale);
            
            String alarmDefString = controllerClient.getTableInfos(TBL_FM_ALARM_DEFINITION);
            HashMap<String, String> alarmDefinitionMap = getInfoMap(alarmDefString, locale);
            
            // MOCs that match a node name are treated as the service "HOST" when the mask-rule key
            // is built.
            List<String> nodeList = AlarmUtil.getNodes();
            Map<String, Component> services = controllerClient.getAllInstalledServices().getServices();
            Iterator<AlarmModel> it = alarms.getAlarmList().iterator();
            for (; it.hasNext();)
            {
                AlarmModel alarmsync = it.next();
                OmAlarmModel omalarm =
                    getOmAlarmModel(alarmsync, alarmAdditonMap, alarmLocitonMap, alarmDefinitionMap, alarmResMap, services, locale);

                // Name filtering happens only after conversion, because the name comes from the
                // localized definition map. It is a case-insensitive substring match.
                if ((!StringUtils.isEmpty(conditionStr.getAlarmName()))
                    && (!StringUtils.containsIgnoreCase(omalarm.getAlarmName(), conditionStr.getAlarmName())))
                {
                    continue;
                }
                String serviceName =omalarm.getMoc();
                if (nodeList.contains(omalarm.getMoc()))
                {
                    serviceName = "HOST";
                }
                // A mask rule is matched as alarm id + service name + source with no separator.
                // For example, id "12001", service "HOST" and source "1" give "12001HOST1".
                if(CollectionUtils.isNotEmpty(maskRuleList) && maskRuleList.contains(omalarm.getAlarmID() + serviceName + omalarm.getSource()))
                {
                    // Shield status 0 marks an alarm that is covered by a mask rule. Unmatched
                    // alarms keep whatever default OmAlarmModel has.
                    omalarm.setShieldStatus(0);
                }
                list.add(omalarm);
            }
            
            alarmsResp = getAlarmsResp(conditionStr, alarms, list);
            
            LOGGER.debug("Get Alarm List. size={}", alarms.getAlarmList().size());

            return alarmsResp;
        }

        // Fallback used when the query failed or no client was given. The list is still empty at
        // this point.
        return getAlarmsResp(list);
    }
    
    /**
     * Empty-result counterpart of the paged builder: every level count is "0", and page number,
     * page count and total are all 0.
     */
    private GetAlarmsResponse getAlarmsResp(List<OmAlarmModel> list)
    {
        GetAlarmsResponse response = new GetAlarmsResponse();
        Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
        
        for (int i = 1; i <= 4; ++i)
        {
            alarmStatisticsByLevel.put(String.valueOf(i), "0");
        }
        
        response.setAlarmstatisticsbylevel(alarmStatisticsByLevel);
        response.setAlarms(list);
        response.setPagenum(0);
        response.setPagecount(0);
        response.setCount(0);
        
        return response;
    }

    /*
     * Get alarm statistics
     * */
    public GetAlarmsResponse getAllAlarmsStatisticsByLevel(QueryCondition conditionStr, List<String> mocList)
    {
        GetAlarmsResponse alarmsResp = new GetAlarmsResponse();
        
        AlarmQueryModel alarms = null;
        
        try
        {
            alarms = fmsrpc.queryAlarmStatistics(conditionStr);
        }
        catch (Exception e)
        {
            LOGGER.error("Rpc connection exception. ",e);
        }
        
        if (null == alarms)
        {
            LOGGER.warn("Alarms data is null.");
            
            alarmsResp.setAllServicesAlarmStatisticsByLevel(fillMapWithZero(mocList));;

            return alarmsResp;
        }
        if ((null != alarms.getAllServicesAlarmStatisticsByLevel()) && !alarms.getAllServicesAlarmStatisticsByLevel().isEmpty())
        {
            alarmsResp.setAllServicesAlarmStatisticsByLevel(alarms.getAllServicesAlarmStatisticsByLevel());
        }
        else
        {
            alarmsResp.setAllServicesAlarmStatisticsByLevel(fillMapWithZero(mocList));
        }
        return alarmsResp;
    }
    
    /**
     * 当安装的服务无告警,则告警数目全置为0<br/>
     * 
     * @param mocList
     * @return
     */
    public Map<String, Map<String, String>> fillMapWithZero(List<String> mocList)
    {
        Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel =
            new HashMap<String, Map<String, String>>();
        for (String moc : mocList)
        {
            Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
            for (int i = 1; i <= 4; ++i)
            {
                alarmStatisticsByLevel.put(String.valueOf(i), "0");
            }
            allServicesAlarmStatisticsByLevel.put(moc, alarmStatisticsByLevel);
        }
        
        return allServicesAlarmStatisticsByLevel;
    }
    
    /**
     * Same level normalization as the paged builder, but it returns only the four level counts. A
     * failed or empty query gives all zeros.
     */
    public GetAlarmsResponse getAlarmsStatisticsByLevel(QueryCondition conditionStr)
    {
        GetAlarmsResponse alarmsResp = new GetAlarmsResponse();
        Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
        AlarmQueryModel alarms = null;
        
        try
        {
            alarms = fmsrpc.queryAlarmStatistics(conditionStr);
        }
        catch (Exception e)
        {
            LOGGER.error("Rpc connection exception. ",e);
        }
        
        if (null == alarms)
        {
            LOGGER.warn("Alarms data is null.");
            for (int i = 1; i <= 4; ++i)
            {
                alarmStatisticsByLevel.put(String.valueOf(i), "0");
            }
            
            alarmsResp.setAlarmstatisticsbylevel(alarmStatisticsByLevel);
            return alarmsResp;
        }
        
        if (null != alarms.getAlarmStatisticsByLevel() && 0 != alarms.getAlarmStatisticsByLevel().size())
        {
            for (int n = 1; n <= 4; ++n)
            {
                if (StringUtils.isEmpty(alarms.getAlarmStatisticsByLevel().get(String.valueOf(n))))
                {
                    alarmStatisticsByLevel.put(String.valueOf(n), "0");
                }
                else
                {
                    alarmStatisticsByLevel.put(String.valueOf(n),
                        alarms.getAlarmStatisticsByLevel().get(String.valueOf(n)));
                }
            }
        }
        else
        {
            for (int i = 1; i <= 4; ++i)
            {
                alarmStatisticsByLevel.put(String.valueOf(i), "0");
            }
        }
        
        alarmsResp.setAlarmstatisticsbylevel(alarmStatisticsByLevel);
        
        LOGGER.debug("getAlarmsStatisticsByLevel end. The alarmStatisticsByLevel is {}.", alarmStatisticsByLevel);
        
        return alarmsResp;
    }
    
    /**
     * Clear Alarm.
     */
    public int cleanAlarm(AlarmCleanModel cleanModel)
    {
        int res = 1;
        try
        {
            res = fmsrpc.cleanAlarm(cleanModel);
        }
        catch (Exception e)
        {
            LOGGER.error("cleanAlarm exception.",e);
        }
        
        return res;
    }

    /**
     * Batch Clear Alarm.
     * */
    public int batchCleanAlarm(List<AlarmCleanModel> cleanModelList)
    {
    	int res = 1;
        try
        {
            res = fmsrpc.cleanAlarmList(cleanModelList);
        }
        catch (Exception e)
        {
            LOGGER.error("batchCleanAlarm exception is {}." ,e);
        }
        
        return res;
    }

    /**
     * Parses a controller table text into a key/value map. The part chosen by locale is reduced to
     * the text between its first "{" and first "}", split on "@", and each "key=value" entry is
     * split at its first "=". For example, "{a=x@b=y}<LAN>{a=X}" gives {a=x, b=y} for English and
     * {a=X} for Chinese. Null or empty input gives an empty map.
     */
    public HashMap <String, String> getInfoMap(String alarmAapString, Locale locale)
    {
        String tempAlarmAapString ="";
        HashMap<String, String> alarmAdditonMap = new HashMap<String, String>();

        if(!StringUtils.isNotEmpty(alarmAapString))
        	return alarmAdditonMap;
        
        // A Chinese locale reads the text after the "<LAN>" separator; without it, the map is empty.
        String[] spiltAlarmAapString = alarmAapString.split("<LAN>");
        if(Locale.CHINESE.getLanguage().equals(locale.getLanguage()))
        {
            tempAlarmAapString = spiltAlarmAapString.length > 1 ? spiltAlarmAapString[1] : "";
        }
        else
        {
            // Non-Chinese locales use the segment before "<LAN>", or the whole text when there is
            // no separator.
            tempAlarmAapString = spiltAlarmAapString[0];
        }

        LOGGER.debug("locale.getCountry={}, tmpAlarmAapString={}.", locale.getCountry() , tempAlarmAapString);

        if (!(tempAlarmAapString.isEmpty()) && !"".equals(tempAlarmAapString))
        {
            // Only the content of the first braces is read. Text outside them, including later
            // brace groups, is ignored.
            String[] mapKeyVlaue = tempAlarmAapString.substring(tempAlarmAapString.indexOf("{") + 1,
                tempAlarmAapString.indexOf("}")).split("@");
            int index;
            for (int i = 0; i < mapKeyVlaue.length; i++)
            {
                try
                {
                    if ((null != mapKeyVlaue[i]) && ((mapKeyVlaue[i]).length() > 0))
                    {
                        index = mapKeyVlaue[i].indexOf("=");
                        // An entry is kept only when "=" appears after its first character, so
                        // "=v" and "novalue" are skipped.
                        if (index > 0)
                        {
                            // The key is trimmed but the value is not. A value may itself contain
                            // "=", because only the first one splits, and a repeated key keeps its
                            // last value.
                            alarmAdditonMap.put(mapKeyVlaue[i].substring(0, index).trim(),
                                mapKeyVlaue[i].substring(index + 1));
                        }
                    }
                }
                catch (Exception e)
                {
                    LOGGER.error(e.toString(), e);
                }
            }
        }

        return alarmAdditonMap;
    }
    
    /**
     * Renders location fields as "label=value" pairs. When the raw value carries "#source", the
     * part before "#" keeps its fields and the source's display name is put in front of them, with
     * a locale-specific source label in front of the descriptor. For example, English, descriptor
     * "Host:0" and value "node1#1" become descriptor "Source:0;Host:0" and value "<name of
     * 1>;node1", giving "Source=<name of 1>;Host=node1". A blank descriptor or value gives "".
     */
    public String getLocationinfo(String tabInfo, String valueInfo, Locale locale)
    {
        if (StringUtils.isBlank(valueInfo) || StringUtils.isBlank(tabInfo))
        {
            LOGGER.error("TabInfo or valueInfo is empty, tabInfo is :{}, valueInfo is :{}.", tabInfo, valueInfo);
            return "";
        }

        if (valueInfo.contains(SPLIT_SOURCE))
        {
            String[] valueInfoTemp = valueInfo.split(SPLIT_SOURCE);
            // Only the first segment after "#" is taken as the source, and any further segments
            // are ignored.
            String source = valueInfoTemp[1];
            String sourceName = AlarmUtil.getSourceName(source);
            String value = sourceName + SPLIT_SEMICOLON + valueInfoTemp[0];
            String tableInfo = tabInfo;
            if (Locale.CHINESE.getLanguage().equals(locale.getLanguage()))
            {
                tableInfo = CNSOURCE + SPLIT_SEMICOLON + tabInfo;
            }
            else
            {
                tableInfo = ENSOURCE + SPLIT_SEMICOLON + tabInfo;
            }
            return getAdditionalInfo(tableInfo, value);
        }
        else
        {
            return getAdditionalInfo(tabInfo, valueInfo);
        }
    }
    
    /**
     * Pairs descriptor fields with value fields by position and stops at the shorter list. Each
     * descriptor is "label:type", and type "2" treats the value as epoch milliseconds to format
     * (no seconds-to-milliseconds step here). For example, descriptor "Host:0;Time:2;Extra:0" with
     * value "node1;1700000000000" gives "Host=node1;Time=<formatted>", and Extra is dropped.
     */
    public String getAdditionalInfo(String tabInfo, String valueInfo)
    {
        if(StringUtils.isBlank(valueInfo))
        {
            return "";
        }
        
        StringBuffer returnValue = new StringBuffer();
        if ((null==tabInfo || tabInfo.isEmpty()) ||( null==valueInfo || valueInfo.isEmpty()))
        {
            return returnValue.toString();
        }
        
        String[] tabInfoArr = tabInfo.split(SPLIT_SEMICOLON);
        String[] valueInfoArr = valueInfo.split(SPLIT_SEMICOLON);
        // The shorter of the two lists bounds the loop, so extra descriptor labels or extra values
        // are silently left out.
        int tempLen = tabInfoArr.length > valueInfoArr.length ? valueInfoArr.length : tabInfoArr.length;
        for (int i = 0; i < tempLen; i++ )
        {
            // The type flag is the trimmed second colon field, so each descriptor entry needs a
            // ":" for this index to exist.
            if ("2".equals(tabInfoArr[i].split(SPLIT_COLON)[1].trim()))
            {
                // A ";" is written only before entries after the first one, so the output has no
                // leading separator.
                if (returnValue.length() > 0 && tabInfoArr[i].split(SPLIT_COLON).length > 0)
                {
                    returnValue.append(SPLIT_SEMICOLON + tabInfoArr[i].split(SPLIT_COLON)[0] + "=" + (new SimpleDateFormat(dfstr).format(new Date(Long.parseLong(valueInfoArr[i])))));
                }
                else if (tabInfoArr[i].split(SPLIT_COLON).length > 0)
                {
                    returnValue.append(tabInfoArr[i].split(SPLIT_COLON)[0] + "=" + (new SimpleDateFormat(dfstr).format(new Date(Long.parseLong(valueInfoArr[i])))));
                }
            }
            else
            {
                if (returnValue.length() > 0 && tabInfoArr[i].split(SPLIT_COLON).length > 0)
                {
                    returnValue.append(SPLIT_SEMICOLON + tabInfoArr[i].split(SPLIT_COLON)[0] + "=" + valueInfoArr[i]);
                }
                else if (tabInfoArr[i].split(SPLIT_COLON).length > 0)
                {
                    returnValue.append(tabInfoArr[i].split(SPLIT_COLON)[0] + "=" + valueInfoArr[i]);
                }
            }
        }
        
        return returnValue.toString();
    }
    

    /**
     * Collects alarms or events from serialNo onward, page by page, each request asking for at
     * most 2000 records. Every later page starts one past the highest serial seen. A count of 0
     * means no limit. For a count of 4500, requests of 2000, 2000 and 500 are made. The result is
     * null when no first result comes back, including for a category other than 0 or 2, and a list
     * otherwise.
     */
    public List<AlarmModel> queryAlarmBySerialNo(int serialNo, int count, int category)
    {
        if (count == 0)
        {
            count = Integer.MAX_VALUE;
        }
        List<AlarmModel> alarmList = new ArrayList<AlarmModel>();
        int totleSize = 0;
        int maxSerialNo = 0;
        LOGGER.info("queryAlarmBySerialNo,serialNo: {},count:{}", serialNo,count);
        // The first request size is min(count, 2000). totleSize is still 0 here.
        int size = count - totleSize;
        if (size > MAX_ACTIVE_ALARM_NUM)
        {
            size = MAX_ACTIVE_ALARM_NUM;
        }
        Result result=null;
        if(category == ALARM_CATEGORY)
        {
            result = fmsrpc.lstAlarm(serialNo, size);
        }
        if(category == EVENT_CATEGORY)
        {
            result = fmsrpc.lstEvent(serialNo, size);
        }
        if (null == result)
        {
            LOGGER.error("query fms result is null.");
            return null;
        }
        LOGGER.info("queryAlarm result:{}.{}", result.getErrorCode());
        LOGGER.debug("queryAlarm result info :{}", result.getObject());
        // Paging continues only while the last Result reports success. A failed later page ends
        // the loop and keeps the records already collected.
        while (null != result && ALARM_SUCCESS_CODE == result.getErrorCode() && totleSize < count)
        {
            List<Map<String, Object>> resultList = (List<Map<String, Object>>) result.getObject();
            int resultSize = resultList.size();
            // The running maximum serial is carried across pages and sets the start of the next
            // request.
            maxSerialNo = addAlarmList(maxSerialNo, alarmList, resultSize, resultList);
            
            // Raw page sizes are summed, including entries getAlarmModel rejected, so the count
            // limit applies to records received rather than records kept.
            totleSize += resultSize;
            LOGGER.info("activeAlarm number:{}", totleSize);
            /*
             * query next page when needed*/
            if (totleSize >= count || resultSize < MAX_ACTIVE_ALARM_NUM)
            {
                break;
            }
            
            // The request shrinks to what is still wanted. A count of 4500 with 4000 already
            // collected asks for 500.
            size = count - totleSize;
            if (size > MAX_ACTIVE_ALARM_NUM)
            {
                size = MAX_ACTIVE_ALARM_NUM;
            }
            if(category == ALARM_CATEGORY)
            {
                // Starting one past the highest serial seen makes the next page begin after every
                // record already collected.
                result = fmsrpc.lstAlarm(maxSerialNo + 1, size);
            }
            if(category == EVENT_CATEGORY)
            {
                result = fmsrpc.lstEvent(maxSerialNo + 1, size);
            }
        }
        return alarmList;
    }

    /**
     * Converts each raw entry and skips those getAlarmModel cannot parse. It returns the highest
     * serial among the kept alarms, or the incoming value if none is higher.
     */
    private int addAlarmList(int maxSerialNo, List<AlarmModel> alarmList, int resultSize, List<Map<String, Object>> resultList)
    {
        if (resultSize > 0)
        {
            for (Map<String, Object> entry : resultList)
            {
                AlarmModel alarm = getAlarmModel(entry);
                if(alarm ==null)
                {
                    continue;
                }
                maxSerialNo = getMaxSerialNo(maxSerialNo, alarm);
                alarmList.add(alarm);
            }
        }
        return maxSerialNo;
    }

    /**
     * Keeps the larger of the running maximum and this alarm's serial number.
     */
    private int getMaxSerialNo(int maxSerialNo, AlarmModel alarm)
    {
        if (maxSerialNo < alarm.getISerialNo())
        {
            maxSerialNo = alarm.getISerialNo();
        }
        return maxSerialNo;
    }

    /**
     * Fetches one alarm by serial. It returns null when the Result reports an error, carries no
     * object or cannot be read, and a blank AlarmModel when the list is empty. When several
     * entries come back, each is converted and the last conversion is returned. An exception from
     * the RPC call itself propagates to the caller.
     */
    public AlarmModel querySpecAlarmBySerialNo(int serialNo) throws Exception
    {
        AlarmModel alarm = null;
        LOGGER.info("queryAlarmBySerialNo,serialNo: {}", serialNo);
        Result result = fmsrpc.querySpecifyAlarmInfo(serialNo);
        try 
        {
            if(result.getErrorCode() !=0 || result.getObject() ==null)
            {
                LOGGER.info("queryAlarmBySerialNo get No result for serialNo: {},resultCode", serialNo,result.getErrorCode());
                return null;
            }
            
            List<Map<String, Object>> resultList = (List<Map<String, Object>>) result.getObject();
            int resultSize = resultList.size();
            
            if (resultSize > 0)
            {
                LOGGER.info("queryAlarmBySerialNo result size : {}", resultSize);
                for (Map<String, Object> entry : resultList)
                {
                    alarm = getAlarmModel(entry);
                }
                return alarm;
            }
            else
            {
                LOGGER.info("queryAlarmBySerialNo, no such alarm for serialNo: {}", serialNo);
                return new AlarmModel();
            }
            
        } 
        catch (Exception e) 
        {
            LOGGER.error("querySpecAlarmBySerialNo failed !", e);
        }
        
        return null;
        
    }
    
    /**
     * Clears one alarm through cleanAlarmForBD, passing the tag "SNMP". It returns the service's
     * error code, or -1 when no Result comes back.
     */
    public int cleanAlarmBySerialNo(int serialNo) throws Exception
    {
        int ret =ALARM_ERRORCODE;
        LOGGER.info("cleanAlarm serialNo:{}", serialNo);
        Result result= fmsrpc.cleanAlarmForBD(serialNo,"SNMP");
        if(result !=null)
        {
            ret=result.getErrorCode();
        }
        return ret;
    }

    /**
     * Copies a raw string map into an AlarmModel. The category, level, serial, sync number, clear
     * type and auto-clear flag are parsed as integers, so a missing or non-numeric value, or a
     * non-String value, makes the whole entry return null.
     */
    private AlarmModel getAlarmModel(Map<String, Object> entry)
    {
        AlarmModel alarm = new AlarmModel();
        try
        {
            alarm.setIAlarmCategory(Integer.parseInt((String)entry.get(ALARMCATEGORY)));
            alarm.setSvAlarmId((String)entry.get(ALARMID));
            alarm.setIAlarmLevel(Integer.valueOf((String)entry.get(ALARMLEVEL)));
            alarm.setISerialNo(Integer.valueOf((String)entry.get(SERIALNO)));
            alarm.setDtOccurTime((String)entry.get(OCCURTIME));
            alarm.setDtClearTime((String)entry.get(ALARMCLEARTIME));
            alarm.setISyncNo(Integer.valueOf((String)entry.get(SYNCNO)));
            alarm.setSvLocationInfo((String)entry.get(LOCATIONINFO));
            alarm.setSvAdditionalInfo((String)entry.get(ALARM_PARAMETER));
            alarm.setSvMoc((String)entry.get(ALARM_MOC));
            alarm.setSvEventType((String)entry.get(EVENTTYPE));
            alarm.setIClearType(Integer.valueOf((String)entry.get(CLEARTYPE)));
            alarm.setSvAlarmName((String)entry.get(ALARMNAME));
            alarm.setIIsAutoClear(Integer.parseInt((String)entry.get(ALARM_ISAUTOCLEAR)));
            alarm.setSvAlarmCause((String)entry.get(ALARM_CAUSE));
            return alarm;
        }
        catch (Exception e)
        {
            LOGGER.error("AlarmModel parameter error:" , e);
            return null;
        }
    }
    

    /**
     * Language for northbound output, taken from the SNMP config: zh maps to Chinese and en to
     * English. Any other value, or an exception while reading the config, falls back to English.
     */
    public Locale getLocale() 
    {
        SNMPResourceService snmpResourceService = ToolSpring.getBean(SNMPResourceService.class);
        
        try 
        {
            APISNMPConfig snmpConfig = snmpResourceService.getSnmpConfig();
            APISNMPConfig.Lan lan = snmpConfig.getLan();
            if(lan == APISNMPConfig.Lan.zh) 
            {
                return Locale.CHINESE;
            } 
            else if(lan == APISNMPConfig.Lan.en) 
            {
                return Locale.ENGLISH;
            }
    
        }
        catch (Exception e)
        {
            LOGGER.error("getLocale by snmpResourceService exception:" , e);

        }

        return Locale.ENGLISH;
    }
    
    
    
    /**
     * Rewrites an alarm in place into its northbound form. The pack name comes from the installed
     * service keyed by source + MOC, with "Manager" when there is no match. The MOC becomes its
     * display name, the location is rebuilt and suffixed with "#source", and the name, cause and
     * additional info are resolved. Both times are formatted from seconds.
     */
    private void getNorthBoundAlarm(AlarmModel alarm, HashMap<String, String> alarmLocationMap,
        HashMap<String, String> alarmDefinitionMap, HashMap<String, String> alarmResMap,
        HashMap<String, String> alarmAdditionalMap)
    {
        Locale locale = getLocale();
        
        String source= AlarmUtil.getSource(alarm.getSvLocationInfo());
        
        ServiceQueryResult serviceQueryResult = controllerClient.getAllInstalledServices();
        Map<String, Component> services = serviceQueryResult.getServices();
        String packName="Manager";
        // Installed services are keyed by source and MOC joined with no separator, for example "1"
        // + "HDFS" gives "1HDFS". An empty source skips the lookup and keeps "Manager".
        if(StringUtils.isNotEmpty(source) && null!=services.get(source+alarm.getSvMoc())){
        	packName = services.get(source+alarm.getSvMoc()).getPackName();
        }
        
        LOGGER.debug("The northBoundAlarm id is :{}, packName:{}", alarm.getSvAlarmId(), packName);
        
        // The MOC is replaced only after the pack-name lookup, because that lookup needs the raw
        // MOC.
        alarm.setSvMoc(AlarmUtil.getDisplayName(source,alarm.getSvMoc()));
     
        String location = getLocationinfo(alarmLocationMap.get(alarm.getSvAlarmId().trim()+packName), alarm.getSvLocationInfo(),
            locale);     
        // The source is appended again after getLocationinfo has used the raw location, so the
        // output keeps the "value#source" shape.
        alarm.setSvLocationInfo(location + SPLIT_SOURCE + source);

        String tempalarmDefinition = alarmDefinitionMap.get(alarm.getSvAlarmId()+packName);
        // Only the name is taken from the definition. When there is no usable definition, the
        // alarm keeps the name it arrived with.
        if ((null != tempalarmDefinition) && (tempalarmDefinition.split(SPLIT_COLON).length) > 1)
        {
            // getName
            String[] def = tempalarmDefinition.split(SPLIT_COLON);
            alarm.setSvAlarmName(def[0]);
        }

        alarm.setSvAlarmCause((null != alarmResMap.get(alarm.getSvAlarmCause()))?alarmResMap.get(alarm.getSvAlarmCause()) :"");
        
        alarm.setSvAdditionalInfo(getAdditionalInfo(alarmAdditionalMap.get(alarm.getSvAlarmId().trim()),alarm.getSvAdditionalInfo()));
            
        alarm.setDtClearTime((null != alarm.getDtClearTime()) && !"".equals(alarm.getDtClearTime())
            && !"null".equals(alarm.getDtClearTime()) ? df.format(new Date(Long.parseLong(alarm.getDtClearTime()) * TIME_UNIT)) : "");
        
        alarm.setDtOccurTime((null != alarm.getDtOccurTime()) && !"".equals(alarm.getDtOccurTime())
            && !"null".equals(alarm.getDtOccurTime()) ? df.format(new Date(Long.parseLong(alarm.getDtOccurTime()) * TIME_UNIT)): "");
    }
     
    /**
     * Accepts only an AlarmModel and returns that same object, rewritten. Categories 0, 1 and 4
     * use the alarm tables and category 2 uses the event tables. Any other category, or a
     * non-AlarmModel argument, gives null.
     */
    public Object getNorthBoundAlarmInfo(Object obj)
    {
        // A fresh controller bean is fetched here instead of using the instance field.
        Client controllerclient = (Client)ToolSpring.getBean("controllerClient");
        
        HashMap<String, String> alarmLocationMap = null;
        HashMap<String, String> alarmDefinitionMap = null;
        HashMap<String, String> alarmAdditionalMap = null;
        HashMap<String, String> alarmResMap = null;
        AlarmModel alarm = null;
        
        if (obj instanceof AlarmModel)
        {
            alarm = (AlarmModel)obj;
            int alarmType = alarm.getIAlarmCategory();
            
            Locale locale = getLocale();
            
            if (alarmType == 0 || alarmType == 1 || alarmType == 4)
            {
                String alarmLocString = controllerclient.getTableInfos(TBL_FM_ALARM_LOCATIONINFO);
                alarmLocationMap = getInfoMap(alarmLocString, locale);
                
                String alarmDefString = controllerclient.getTableInfos(TBL_FM_ALARM_DEFINITION);
                alarmDefinitionMap = getInfoMap(alarmDefString, locale);
                
                String alarmAddString = controllerclient.getTableInfos(TBL_FM_ALARM_ADDITIONALINFO);
                alarmAdditionalMap = getInfoMap(alarmAddString, locale);
                
                String alarmResString = controllerclient.getTableInfos(TBL_FM_RES);
                alarmResMap = getInfoMap(alarmResString, locale);
             }
            else if (alarmType == 2)
            {
                String eventLocString = controllerclient.getTableInfos(TBL_FM_EVENT_LOCATIONINFO);
                alarmLocationMap = getInfoMap(eventLocString, locale);
                
                String eventDefString = controllerclient.getTableInfos(TBL_FM_EVENT_DEFINITION);
                alarmDefinitionMap = getInfoMap(eventDefString, locale);
                
                String eventAddString = controllerclient.getTableInfos(TBL_FM_EVENT_ADDITIONALINFO);
                alarmAdditionalMap = getInfoMap(eventAddString, locale);
                
                String eventResString = controllerclient.getTableInfos(TBL_FM_EVENT_RES);
                alarmResMap = getInfoMap(eventResString, locale);
            }
            else
            {
                LOGGER.error("SNMP processor CAN NOT process obj,{}", obj);
                return null;
            }
            
            getNorthBoundAlarm(alarm, alarmLocationMap, alarmDefinitionMap, alarmResMap, alarmAdditionalMap);
            LOGGER.info("alarm is  {}",alarm.toString());
            return alarm;
        }
        else
        {
            LOGGER.error("alarm obj is not AlarmModel.");
        }
        return null;
    }

    /**
     * Loads every active alarm (from serial 0, no count limit, alarm category) and keeps those
     * whose serial and alarm id both match an entry in the list. The output follows the order of
     * the input list, and an entry given twice yields its match twice. An empty list is returned
     * when the full query gives null.
     */
    public List<AlarmModel> getAlarmsBySnNumber(List<AlarmCleanModel> alarms)
    {
        LOGGER.debug("enter get the alarmInfo to be cleaned = {}", alarms);
        List<AlarmModel> alarmInfos = new ArrayList<AlarmModel>();
        List<AlarmModel> tempAlarms = queryAlarmBySerialNo(0, 0, 0);
        if (null == tempAlarms)
        {
            return alarmInfos;
        }
        for(AlarmCleanModel alarm : alarms)
        {
            for(AlarmModel alarmTemp : tempAlarms)
            {
                if (alarmTemp.getISerialNo() == alarm.getSn() && alarmTemp.getSvAlarmId().equals(alarm.getAlarmID()))
                {
                    alarmInfos.add(alarmTemp);
                }
            }
        }
        LOGGER.debug("leave the alarmInfo to be cleaned = {}", alarmInfos);
        return alarmInfos;
    }

    /**
     * Fetches every alarm that matches, in English. The first page comes from one getAlarms call,
     * and when the total exceeds 2000, pages 2 to ceil(total/2000) are fetched and appended. A
     * total of 4500 adds pages 2 and 3, while exactly 2000 needs no extra call. The condition's
     * current page is changed in place, and an exception on the first call gives null.
     */
    public List<OmAlarmModel> getAlarms(QueryCondition conditionStr)
    {
        Client controllerclient = (Client)ToolSpring.getBean("controllerClient");
        GetAlarmsResponse alarmResp = null;
        try {
            alarmResp = getAlarms(conditionStr, Locale.ENGLISH, controllerclient);
        } catch (Exception e) {
            LOGGER.error("Rpc connection exception. ",e);
            return null;
        }
        List<OmAlarmModel> list = alarmResp.getAlarms();

        // The total is the service's count before name filtering, so the number of pages follows
        // the unfiltered total.
        Integer totalCount = alarmResp.getCount();
        if ( totalCount > ALARM_QUERY_MAX)
        {
            if (null == list)
            {
                list = new ArrayList<OmAlarmModel>();
            }
            int queryTime = (int) Math.ceil(totalCount / 2000.0);

            for (int i = 1; i < queryTime + 1; i++)
            {
                if (i == 1)
                {
                    continue;
                }
                conditionStr.setCurrentPageNum(i);
                GetAlarmsResponse tmpAlarmsResp = getAlarms(conditionStr, Locale.ENGLISH, controllerclient);
                if ((tmpAlarmsResp != null) && (null != tmpAlarmsResp.getAlarms()))
                {
                    list.addAll(tmpAlarmsResp.getAlarms());
                }
            }
        }
        return list;
    }
    /**
     * 依据查询条件获取响应
     * 
     * @param pageIndex
     *            页数信息
     * @param pageNum
     *            页宽信息
     * @param events
     *            平台给的查询结果
     * @param eventList
     *            给界面返回的结果单
     * @return
     */
    private GetEventsResponse getEventsResp(int pageIndex, int pageNum, List<Map<String, String>> events,
        List<OmAlarmModel> eventList)
    {
        GetEventsResponse eventsResponse = new GetEventsResponse();
        
        String count = null;
        if (CollectionUtils.isNotEmpty(events))
        {
            count = events.get(0).get("totalcount");
        }
        else
        {
            count = "0";
        }
        int iCount = Integer.parseInt(count);
        int page = pageIndex - 1;
        int pageCount = (iCount % pageNum) > 0 ? (iCount / pageNum) + 1 : iCount / pageNum;
        
        eventsResponse.setEvents(eventList);
        eventsResponse.setPagenum(page);
        eventsResponse.setPagecount(pageCount);
        eventsResponse.setCount(iCount);
        
        return eventsResponse;
    }
    
    /**
     * 获取事件响应
     * 
     * @param pageIndex
     * @param pageSize
     * @param orderMap
     * @param conditionMap
     * @param locale
     * @return
     */
    public GetEventsResponse getEvents(int pageIndex, int pageSize, Map<String, String> orderMap,
        Map<String, String> conditionMap, Locale locale)
    {
        GetEventsResponse response = new GetEventsResponse();
        List<OmAlarmModel> eventList = new ArrayList<OmAlarmModel>();
        Result result = null;
        
        try
        {
            LOGGER.info("QueryEvent, query parameter:pageIndex = {}, pageSize = {}, orderMap = {}, conditionMap = {}.",
                pageIndex, pageSize, orderMap, conditionMap);
            result = fmsrpc.queryEvent(pageIndex, pageSize, orderMap, conditionMap);
        }
        catch (Exception e)
        {
            LOGGER.error("Rpc connection exception. ",e);
            return response;
        }
        
        // A non-zero error code is only logged, and the returned object is still used.
        if (result.getErrorCode() != ALARM_SUCCESS_CODE)
        {
            LOGGER.error("query Events failed because of query Events from fms failed.");
        }
        List<Map<String, String>> events = (List<Map<String, String>>)result.getObject();
        LOGGER.info("Query event result is events = {}.", events);
        
        if (CollectionUtils.isEmpty(events))
        {
            LOGGER.warn("Alarms data is null. alarms={}.", events);
            return getEventsResp(eventList);
        }
        
        // A fresh controller bean is fetched here rather than using the instance field.
        Client controllerclient = (Client)ToolSpring.getBean("controllerClient");
        
        String eventAddString = controllerclient.getTableInfos(TBL_FM_EVENT_ADDITIONALINFO);
        HashMap<String, String> eventAdditonMap = getInfoMap(eventAddString, locale);
        
        String eventLocString = controllerclient.getTableInfos(TBL_FM_EVENT_LOCATIONINFO);
        HashMap<String, String> eventLocitonMap = getInfoMap(eventLocString, locale);
        
        String eventDefString = controllerclient.getTableInfos(TBL_FM_EVENT_DEFINITION);
        HashMap<String, String> eventDefinitionMap = getInfoMap(eventDefString, locale);
        
        LOGGER.info("Event info, eventDefinitionMap = {}, eventLocitonMap = {}.", eventDefinitionMap, eventLocitonMap);
        
        Map<String, Component> services = controllerclient.getAllInstalledServices().getServices();
        for (Map<String, String> event : events)
        {
            OmAlarmModel omAlarm =
                parseOmEvent(eventDefinitionMap, eventAdditonMap, eventLocitonMap, event, services, locale);
            if (omAlarm == null)
            {
                LOGGER.error("parseOmEvent return null, event serial is {}, level is {}.", event.get(SERIALNO),
                    event.get(ALARMLEVEL));
                continue;
            }
            
            // The "name" condition is both sent to the service and matched again,
            // case-insensitively, against the localized name. Events dropped here are still
            // counted in the total taken from "totalcount".
            if ((!StringUtils.isEmpty(conditionMap.get("name")))
                && (!StringUtils.containsIgnoreCase(omAlarm.getAlarmName(), conditionMap.get("name"))))
            {
                continue;
            }
            eventList.add(omAlarm);
        }
        
        response = getEventsResp(pageIndex, pageSize, events, eventList);
        
        return response;
    }
    
    /**
     * 查询结果为空时候的响应
     * 
     * @param eventList
     * @return
     */
    private GetEventsResponse getEventsResp(List<OmAlarmModel> eventList)
    {
        Map<String, String> eventStatisticsByLevel = new HashMap<String, String>();
        
        GetEventsResponse response = new GetEventsResponse();
        
        for (int i = 1; i <= 4; ++i)
        {
            eventStatisticsByLevel.put(String.valueOf(i), "0");
        }
        
        response.setEventsstatisticsbylevel(eventStatisticsByLevel);
        response.setEvents(eventList);
        response.setPagenum(0);
        response.setPagecount(0);
        response.setCount(0);
        
        return response;
    }
    
    /**
     * Builds a display event from a raw string map. It returns null when the serial or level is
     * missing or not numeric. Additional info is keyed by the untrimmed event id, while location
     * and definition are keyed by id plus the event pack name. Clear time and cause are always
     * empty, and both category and type are 2.
     */
    public OmAlarmModel parseOmEvent(Map<String, String> eventDefinitionMap,
        Map<String, String> eventAdditonMap, Map<String, String> eventLocitonMap, Map<String, String> event,
        Map<String, Component> services, Locale locale)
    {
        String eventId = event.get(ALARMID);
        String serialNum = event.get(SERIALNO);
        String occurTime = event.get(OCCURTIME);
        String level = event.get(ALARMLEVEL);
        
        long sn;
        int iLevel;
        try
        {
            sn = Long.parseLong(serialNum);
            iLevel = Integer.parseInt(level);
        }
        catch(NumberFormatException e)
        {
            LOGGER.error("The input number is invalid.");
            return null;
        }

        OmAlarmModel omalarm = new OmAlarmModel();
        omalarm.setAdditionalInfo(getAdditionalInfo(eventAdditonMap.get(eventId), event.get(ALARM_PARAMETER)));
        omalarm.setClearTime("");
        omalarm.setSource(AlarmUtil.getSource(event.get(LOCATIONINFO)));
        omalarm.setMoc(event.get(ALARM_MOC));
        omalarm.setAlarmID(eventId);
        // omalarm already holds source, MOC and id when it is passed here, and the pack name
        // suffixes the location and definition keys below.
        String packName = AlarmUtil.getEventPackName(services, omalarm);
        LOGGER.debug("The event id is :{}, packName:{}", omalarm.getAlarmID(), packName);
        omalarm.setLocation(getLocationinfo(eventLocitonMap.get(eventId+packName), event.get(LOCATIONINFO), locale));
        // Same occur-time rule as alarms: null, empty or "null" gives "", and anything else is
        // seconds times 1000, formatted.
        omalarm.setOccurTime((null != occurTime) && !"".equals(occurTime) && !"null".equals(occurTime) ? (new SimpleDateFormat(
            dfstr)).format(new Date(Long.parseLong(occurTime) * TIME_UNIT)) : "");
        
        omalarm.setSn(sn);
        omalarm.setResourceID(event.get("sourceid"));
        omalarm.setAlarmLevel(iLevel);
        omalarm.setCause("");
        omalarm.setCategory(EVENT_CATEGORY);
        omalarm.setType(EVENT_CATEGORY);

        String tempalarmDefinition = eventDefinitionMap.get(eventId+packName);

        // Events take only the name from the definition. No auto-clear flag is read for them here.
        if ((null != tempalarmDefinition) && (tempalarmDefinition.split(SPLIT_COLON).length) > 1)
        {
            omalarm.setAlarmName(tempalarmDefinition.split(SPLIT_COLON)[0]);
        }
        else
        {
            omalarm.setAlarmName("");
        }
        
        return omalarm;
    }

    /**
     * Runs an alarm export. The query is built from the request, every page is collected, a
     * timestamped temp directory is created, files of the requested type are written and zipped,
     * and the zip path is stored in the session under "AlarmInfo". Each failing step returns
     * FAILED with its own resource id: missing input 0011, a bad time 0012, no alarms 0013, an
     * mkdir failure 0014, and an unknown type RESID_OM_COMMON_0002.
     */
    public Response getExportAlarmRsp(HttpServletRequest httpServletRequest, ExportAlarms exportAlarm) {
        Response rsp = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        if(exportAlarm == null)
        {
            return getReponse(State.FAILED, lan, "RESID_OM_ALARM_CONTROLLER_0011");
        }
        List<OmAlarmModel> list = null;
        QueryCondition query = null;
        try
        {
            query = AlarmUtil.createExportAlarmQuery(exportAlarm);
        } catch (ParseException e)
        {
            LOGGER.error("ParseException Error (Select Alarms - Begin or End Time)");
            return getReponse(State.FAILED, lan, "RESID_OM_ALARM_CONTROLLER_0012");
        }

        list = queryExportAlarms(httpServletRequest, query);
        if (list == null || list.isEmpty())
        {
            LOGGER.warn("RESID_OM_ALARM_CONTROLLER_0013");
            return getReponse(State.FAILED, lan, "RESID_OM_ALARM_CONTROLLER_0013");
        }
        
        String tempPath = getTempPath();
        
        try {
            // The directory is created before the file type is checked.
            FileUtils.forceMkdir(new File(tempPath));
        } catch (IOException e) {
            LOGGER.error("", e);
            return getReponse(State.FAILED, lan, "RESID_OM_ALARM_CONTROLLER_0014");
        }
        
        String fileSuff;
        if(FILE_TYPE_TXT.equalsIgnoreCase(exportAlarm.getFileType()))
        {
            fileSuff = ".txt";
        }
        else if (FILE_TYPE_CSV.equalsIgnoreCase(exportAlarm.getFileType()))
        {
            fileSuff = ".csv";
        }
        else
        {
            LOGGER.error("file type is illegle.");
            return getReponse(State.FAILED, lan, "RESID_OM_COMMON_0002");
        }
        
        Response response = alarmFilesHandle(lan, fileSuff, tempPath, list);
        // alarmFilesHandle sets a state only on failure, so a null state means the zip was
        // written.
        if(response.getState() != null)
        {
            return response;
        }
        
        httpServletRequest.getSession().setAttribute(ALARM_FILE_SESSION, tempPath + ".zip");
        rsp.setState(State.COMPLETE);
        return rsp;
    }
    
    
    /**
     * Builds a response with the given state and a description resolved from resid for the cookie
     * language.
     */
    private Response getReponse(State state, String lan, String resid)
    {
        Response response = new Response();
        response.setState(state);
        response.setErrorDescription(lan, resid);
        return response;
    }
    
    /**
     * Writes the alarm files into tempPath, zips them to tempPath + ".zip" and then deletes the
     * directory whether or not zipping worked. It returns FAILED with
     * RESID_OM_ALARM_CONTROLLER_0015 if the zip failed, and a response with no state otherwise.
     */
    private Response alarmFilesHandle(String lan, String fileSuff, String tempPath, List<OmAlarmModel> list)
    {
        Response response = new Response();
        LOGGER.info("export alarm input lan parameter is {}.", lan);
        SearchAlarm searchAlarm = new SearchAlarm();
        searchAlarm.setLan(lan);
        searchAlarm.setFileType(fileSuff);
        
        AlarmUtil.createAlarmFiles(list, tempPath, searchAlarm, "alarm");
        
        boolean isSuccess = DownloadFileUtil.zipFiles(tempPath, tempPath + ".zip");
        DownloadFileUtil.deleteDirectory(tempPath);
        if(!isSuccess)
        {
            // 删除temp/alarm目录
            DownloadFileUtil.deleteDirectory(tempPath);
            response = getReponse(State.FAILED, lan, "RESID_OM_ALARM_CONTROLLER_0015");
        }
        
        return response;
    }

    /**
     * First removes older alarm export files under the download root, then returns root +
     * "temp/alarm/Alarms_yyyy-MM-dd-HH-mm-ss". The timestamp has one-second resolution, so exports
     * started in the same second get the same path.
     */
    private String getTempPath()
    {
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        LOGGER.info("start to create alarm data, and get path to sava data is {}.", rootPath);
        
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "alarm", ALARM_FILE_PREFIX);
        
        rootPath += TEMP;
        
        return new StringBuilder(rootPath).append(File.separator).append("alarm").append(File.separator)
                .append(ALARM_FILE_PREFIX).append("_")
                .append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long.valueOf(System.currentTimeMillis())))
                .toString();
    }
    
    /*
     * query the Alarms for export.*/
    public List<OmAlarmModel> queryExportAlarms(HttpServletRequest httpServletRequest ,QueryCondition query)
    {
        LOGGER.info("Start to query export alarms:{} " , query.toString());
        Locale locale = WebUtils.getLocale(httpServletRequest);
        WebClient client = (WebClient)httpServletRequest.getSession().getAttribute("webClient");
        Client controllerclient = client.getControllerClient();
        GetAlarmsResponse alarmsResp = getAlarms(query, locale, controllerclient);
        if( alarmsResp == null || (null == alarmsResp.getAlarms()) || alarmsResp.getAlarms().isEmpty())
        {
            return null;
        }
        List<OmAlarmModel> list = alarmsResp.getAlarms();
        LOGGER.info("First query export alarm size is:{} " , list.size());
        Integer totalNum = alarmsResp.getCount();
        LOGGER.info("Export alarm totalNum is:{} " , totalNum);
        if(totalNum > ALARM_QUERY_MAX)
        {
            if(null == list)
            {
                list = new ArrayList<OmAlarmModel>();
            }
            int queryTime = (int)(Math.ceil(totalNum/2000.0));
            for(int i = 1; i < queryTime+1; i++)
            {
                if (i == 1)
                {
                    continue;
                }
                query.setCurrentPageNum(i);
                GetAlarmsResponse tmpAlarmsResp = getAlarms(query, locale, controllerclient);
                LOGGER.info("End query export alarm. i={}, alarm size={} " , i, tmpAlarmsResp.getAlarms().size());
             
                if((tmpAlarmsResp!=null)&&(null!= tmpAlarmsResp.getAlarms()))
                {
                    list.addAll(tmpAlarmsResp.getAlarms());
                }
            }
                
        }
        return list;
    }

    /**
     * Collects events for export in pages of 2000, each page asking the service to order by occur
     * time ascending. Extra pages are fetched when the total is 2000 or more, but a total of
     * exactly 2000 gives ceil(2000/2000) = 1, so the loop adds nothing; 4500 adds pages 2 and 3.
     * It returns null when the first page is empty.
     */
    public List<OmAlarmModel> queryExportEvents(HttpServletRequest httpServletRequest, ExportEvents exportEvents)
    {
        LOGGER.info("Start to query export Events." );
        int pageIndex = 1;
        int pageCount = ALARM_QUERY_MAX;
        Map<String, String> orderCondMap = new HashMap<String, String>();
        orderCondMap.put(OCCURTIME, "asc");
        Map<String, String> queryConditionMap = getQueryCondition(exportEvents);
        Locale locale = WebUtils.getLocale(httpServletRequest);
        GetEventsResponse eventResp = getEvents(pageIndex, pageCount, orderCondMap, queryConditionMap,
            locale);
        if (eventResp == null || (null == eventResp.getEvents()) || eventResp.getEvents().isEmpty()) {
            return null;
        }
        List<OmAlarmModel> list = eventResp.getEvents();
        LOGGER.info("First query export events size is:{} " , list.size());
        Integer totalNum = eventResp.getCount();
        LOGGER.info("Export event totalNum is:{} " , totalNum);
        if (totalNum >= ALARM_QUERY_MAX) {
            if (null == list) {
                list = new ArrayList<OmAlarmModel>();
            }
            int queryTime = (int) (Math.ceil(totalNum / 2000.0));

            for (int i = 1; i < queryTime + 1; i++) {
                if (i == 1) {
                    continue;
                }
                GetEventsResponse tmpAlarmsResp = getEvents(i, ALARM_QUERY_MAX, orderCondMap, queryConditionMap,
                    locale);
                LOGGER.info("End query export event. i={}, event size={} " , i,
                    (tmpAlarmsResp == null || null == tmpAlarmsResp.getEvents()) ? 0 : tmpAlarmsResp.getEvents().size());
                if ((tmpAlarmsResp != null) && (null != tmpAlarmsResp.getEvents())) {
                    list.addAll(tmpAlarmsResp.getEvents());
                }
            }
        }
        return list;
    }
    
    /**
     * Turns export options into service conditions. The level and source are copied when present.
     * The object becomes "<fuzzy flag>/<object>", for example "true/HDFS", and the name and id are
     * skipped when empty or "all". The occur-time condition is always set, as "start,end" with
     * integer-range defaults for a missing or "all" bound.
     */
    private Map<String, String> getQueryCondition(ExportEvents exportEvents)
    {
        Map<String, String> queryConditionMap = new HashMap<String, String>();

        String level = exportEvents.getLevel();
        if (StringUtils.isNotEmpty(level))
        {
            queryConditionMap.put(ALARMLEVEL, level);
        }
        
        String object = exportEvents.getObject();
        if (StringUtils.isNotEmpty(object))
        {
            String isFuzzy = String.valueOf(exportEvents.isFuzzy());
            object = isFuzzy + "/" + object;
            queryConditionMap.put("moc", object);
        }
        
        String eventName = exportEvents.getAlarmName();
        
        if (StringUtils.isNotEmpty(eventName) && !"all".equals(eventName))
        {
            queryConditionMap.put("name", eventName);
        }
        
        String eventId = exportEvents.getAlarmId();
        if (StringUtils.isNotEmpty(eventId) && !"all".equals(eventId))
        {
            queryConditionMap.put("id", eventId);
        }
        
        StringBuilder time = new StringBuilder();
        String timeStart = exportEvents.getStartTime();
        if (StringUtils.isNotEmpty(timeStart) && !"all".equals(timeStart))
        {
            time.append(timeStart).append(TIME_SPLIT_FLAG);
        }
        else
        {
            time.append(DEFAULT_START_TIME).append(TIME_SPLIT_FLAG);
        }
        String timeEnd = exportEvents.getEndTime();
        if (StringUtils.isNotEmpty(timeEnd) && !"all".equals(timeEnd))
        {
            time.append(timeEnd);
        }
        else
        {
            time.append(DEFAULT_END_TIME);
        }
        queryConditionMap.put(OCCURTIME, time.toString());
        
        String source = exportEvents.getSource();
        if(StringUtils.isNotEmpty(source))
        {
            queryConditionMap.put("source", source);
        }
        
        return queryConditionMap;
    }

    /**
     * Event counterpart of getExportAlarmRsp, using the event resource ids (0019 for missing
     * input, 0020 for no events, 0021 for an mkdir failure) and the session attribute "EventInfo".
     * The zip is written and the temp directory removed here directly, without alarmFilesHandle.
     */
    public Response getExportEventRsp(HttpServletRequest httpServletRequest, ExportEvents exportEvent)
    {
        Response rsp = new Response();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        
        if(exportEvent == null)
        {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0019");
            return rsp;
        }

        List<OmAlarmModel> list = queryExportEvents(httpServletRequest, exportEvent);

        if (list == null || list.isEmpty()) {
            LOGGER.warn("RESID_OM_ALARM_CONTROLLER_0020");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0020");
            return rsp;
        }

        String tempPath = generateAlarmFile();
        try {
            FileUtils.forceMkdir(new File(tempPath));
        } catch (IOException e) {
            LOGGER.error("", e);
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_ALARM_CONTROLLER_0021");
            return rsp;
        }

        String fileSuffix;
        if (FILE_TYPE_TXT.equalsIgnoreCase(exportEvent.getFileType()))
        {
            fileSuffix = ".txt";
        }
        else if(FILE_TYPE_CSV.equalsIgnoreCase(exportEvent.getFileType()))
        {
            fileSuffix = ".csv";
        }
        else{
            LOGGER.error("file type is illegle.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            return rsp;
        }
        SearchAlarm searchAlarm = getSearchAlarm(fileSuffix, lan);
        LOGGER.info("export events input lan parameter is {}.", lan);
        AlarmUtil.createAlarmFiles(list, tempPath, searchAlarm, "event");
        boolean isSuccess = DownloadFileUtil.zipFiles(tempPath, tempPath + ".zip");
        DownloadFileUtil.deleteDirectory(tempPath);
        if(!isSuccess)
        {
            DownloadFileUtil.deleteDirectory(tempPath);
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "Failed to create an event .zip file.");
            return rsp;
        }
        
        httpServletRequest.getSession().setAttribute(EVENT_FILE_SESSION, tempPath + ".zip");
        rsp.setState(State.COMPLETE);
        return rsp;
    }

    /**
     * Carries the chosen suffix and the cookie language to AlarmUtil.createAlarmFiles.
     */
    private SearchAlarm getSearchAlarm(String fileSuffix, String lan)
    {
        SearchAlarm searchAlarm = new SearchAlarm();

        searchAlarm.setFileType(fileSuffix);
        searchAlarm.setLan(lan);
        
        
        return searchAlarm;
    }

    /**
     * Returns only the event temp path, root + "temp/event/Events_<timestamp>", after removing
     * older event export files. The caller creates the directory.
     */
    private String generateAlarmFile()
    {
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        LOGGER.info("start to create event data, and get path to sava data is {}.", rootPath);
        
        DownloadFileUtil.cleanVerboseClientTempFiles(rootPath, "event", EVENT_FILE_PREFIX);
        
        rootPath += TEMP;
        String tempPath = new StringBuilder(rootPath).append(File.separator).append("event").append(File.separator)
                .append(EVENT_FILE_PREFIX).append("_")
                .append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Long.valueOf(System.currentTimeMillis())))
                .toString();
        
        return tempPath;
    }
    

    /**
     * Groups requested alarm ids by "service/source" using the controller's alarm definitions. The
     * source is the id of the first cluster returned, or "" when there are none. An id with no
     * matching definition is dropped, and an id matching several definitions is added under each.
     * For example, two HDFS alarms in cluster 1 give {"HDFS/1": [id1, id2]}.
     */
    private Map<String, List<String>> getShieldAlarmMap(AlarmsShieldRequest alarmsShieldRequest){
        List<AlarmDefinitionBean> alarmDefinitionBeanList = controllerClient.getAlarmDefinitions();
        String source = "";
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        if ((clusters!=null) && (!clusters.isEmpty()))
        {
            source = String.valueOf(clusters.get(0).getId());
        }
        Map<String, List<String>> shieldRequestMap = new HashMap<String, List<String>>();

        for (String alarmId : alarmsShieldRequest.getAlarmsList()) {

            for (AlarmDefinitionBean alarmDefinitionBean : alarmDefinitionBeanList) {
                if (alarmId.equals(alarmDefinitionBean.getId())) {
                    String serviceName=alarmDefinitionBean.getServiceName();

                    // OMS services use source "-1", all others the cluster id
                    String serviceSource = source;
                    if(AlarmConstants.OMS_SERVICE_LIST.contains(serviceName)){
                        serviceSource="-1";
                    }

                    // The first id for a key creates the list, and later ids append to it, so the
                    // order of the request is kept within each group.
                    if(!shieldRequestMap.containsKey(serviceName+"/"+serviceSource)) {
                        shieldRequestMap.put(serviceName+"/"+serviceSource,new ArrayList<String>());
                        shieldRequestMap.get(serviceName+"/"+serviceSource).add(alarmId);
                    }
                    else {
                        shieldRequestMap.get(serviceName+"/"+serviceSource).add(alarmId);
                    }

                }
            }

        }
        return shieldRequestMap;
    }

    /**
     * The response starts as FAILED and only a successful add of the mask rules sets COMPLETE. A
     * failed id check, a non-zero service code or any exception all report
     * RESID_OM_ALARM_SHIELD_0003.
     */
    public Response shieldAlarm(String lan, AlarmsShieldRequest alarmsShieldRequest){
        Response response = new Response();
        response.setState(State.FAILED);
        try{
            if(!alarmsShieldRequest.checkAlarmId()){
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
                return response;
            }
            Map<String, List<String>> shieldRequestMap = getShieldAlarmMap(alarmsShieldRequest);

            Result fmsResult = fmsrpc.addMaskRules(shieldRequestMap, alarmsShieldRequest.getSource());
            if(fmsResult.getErrorCode() != 0)
            {
                LOGGER.error("Failed to add shield rule to fms.");
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }catch(Exception ex){
            LOGGER.error("Failed to shield alarm for exception: ",ex);
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
            return response;
        }
    }

    /**
     * Builds the mask map straight from each request's service name and source, without reading
     * the alarm definitions. A repeated "service/source" key keeps the last request's list, and
     * the cluster id sent is the source of the last request. Error codes are PARAM_INVALID for a
     * bad id, the service's code for a rejected add, and -1 for an exception.
     */
    public Response shieldAlarms(String lan, List<AlarmsShieldRequest> alarmsShieldRequestList){
        Response response = new Response();
        response.setState(State.FAILED);
        try
        {
            Map<String, List<String>> shieldRequestMap = new HashMap<String, List<String>>();
            String clusterId = null;
            for(AlarmsShieldRequest shieldRequest : alarmsShieldRequestList)
            {
                clusterId = shieldRequest.getSource();
                if(!shieldRequest.checkAlarmId()){
                    response.setErrorCode(PARAM_INVALID);
                    response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
                    return response;
                }
                shieldRequestMap.put(shieldRequest.getServiceName()+"/"+shieldRequest.getSource(), shieldRequest.getAlarmsList());
            }
            Result fmsResult = fmsrpc.addMaskRules(shieldRequestMap, clusterId);
            if(fmsResult.getErrorCode() != 0)
            {
                LOGGER.error("Failed to add shield rule to fms.");
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
                response.setErrorCode(fmsResult.getErrorCode());
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }
        catch(Exception ex)
        {
            LOGGER.error("Failed to shield alarm for exception: ",ex);
            response.setErrorCode(ALARM_ERRORCODE);
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
            return response;
        }
    }

    /**
     * Mirror of shieldAlarm that removes mask rules through delMaskRules. Every failure reports
     * RESID_OM_ALARM_SHIELD_0004.
     */
    public Response cancelShieldAlarm(String lan, AlarmsShieldRequest alarmsShieldRequest)
    {
        Response response = new Response();
        response.setState(State.FAILED);
        try{
            if(!alarmsShieldRequest.checkAlarmId()){
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0004");
                return response;
            }

            Map<String, List<String>> cancleShieldRequestMap = getShieldAlarmMap(alarmsShieldRequest);

            Result fmsResult = fmsrpc.delMaskRules(cancleShieldRequestMap, alarmsShieldRequest.getSource());
            if(fmsResult.getErrorCode() != 0)
            {
                LOGGER.error("Failed to delete shield rule from fms.");
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0004");
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }catch(Exception ex){
            LOGGER.error("Failed to delete shield alarm for exception: ",ex);
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0004");
            return response;
        }
    }

    /**
     * Mirror of shieldAlarms that removes rules through delMaskRules. The map and cluster id are
     * built the same way, with the last request's source sent as the cluster id.
     */
    public Response cancelShieldAlarms(String lan, List<AlarmsShieldRequest> alarmsShieldRequest){
        Response response = new Response();
        response.setState(State.FAILED);
        try{
            Map<String, List<String>> cancleShieldRequestMap = new HashMap<String, List<String>>();
            String clusterId = null;
            for(AlarmsShieldRequest cancleShieldRequest : alarmsShieldRequest){
                clusterId = cancleShieldRequest.getSource();
                if(!cancleShieldRequest.checkAlarmId()){
                    response.setErrorCode(PARAM_INVALID);
                    response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0003");
                    return response;
                }
                cancleShieldRequestMap.put(cancleShieldRequest.getServiceName()+"/"+cancleShieldRequest.getSource(),cancleShieldRequest.getAlarmsList());
            }
            Result fmsResult = fmsrpc.delMaskRules(cancleShieldRequestMap, clusterId);
            if(fmsResult.getErrorCode() != 0)
            {
                LOGGER.error("Failed to delete shield rule from fms.");
                response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0004");
                response.setErrorCode(fmsResult.getErrorCode());
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }catch(Exception ex){
            LOGGER.error("Failed to delete shield alarm for exception: ",ex);
            response.setErrorCode(ALARM_ERRORCODE);
            response.setErrorDescription(lan, "RESID_OM_ALARM_SHIELD_0004");
            return response;
        }
    }

    /**
     * Converts the service's sort-view rows into display models, formatting occur time from
     * seconds and taking the source from the location string. On failure, or with no client, it
     * returns an empty list with page number, page count and count set to 0. On success only the
     * list and count are set.
     */
    public GetAlarmSortViewsResponse getAlarmsSortView(QueryCondition conditionStr, Locale locale, Client controllerClient)
    {
        GetAlarmSortViewsResponse alarmSortsResp = new GetAlarmSortViewsResponse();
        List<OmAlarmSortViewModel> alarmSortViewModels= new ArrayList<OmAlarmSortViewModel>();
        AlarmSortViewQueryModel alarmSorts = null;
        
        try
        {
            alarmSorts = fmsrpc.queryAlarmSortView(conditionStr, locale);
        }
        catch (Exception e)
        {
            LOGGER.error("getAlarmsSortView : rpc connection exception. ", e);
        }
        
        if (null == alarmSorts || null == controllerClient)
        {
            LOGGER.warn("Alarm sort views data is null. alarmSorts={},client={}", alarmSorts, controllerClient);
            alarmSortsResp.setAlarmSortViews(alarmSortViewModels);
            alarmSortsResp.setPageNum(0);
            alarmSortsResp.setPageCount(0);
            alarmSortsResp.setCount(0);

            return alarmSortsResp;
        }
        
        Iterator<AlarmSortViewModel> sortViewModelIterator = alarmSorts.getAlarmSortViewModels().iterator();
        for (; sortViewModelIterator.hasNext();)
        {
            AlarmSortViewModel alarmSync = sortViewModelIterator.next();
            OmAlarmSortViewModel omAlarm = new OmAlarmSortViewModel();
            omAlarm.setAlarmID(alarmSync.getSvAlarmId());
            omAlarm.setAlarmName(alarmSync.getSvAlarmName());
            omAlarm.setNoClearCount(alarmSync.getNoClearCount());
            omAlarm.setOccurTime((null != alarmSync.getDtOccurTime())
                && !"".equals(alarmSync.getDtOccurTime()) && !"null".equals(alarmSync.getDtOccurTime())
                ? (new SimpleDateFormat(dfstr)).format(new Date(Long.parseLong(alarmSync.getDtOccurTime()) * TIME_UNIT))
                : "");
            omAlarm.setAlarmLevel(alarmSync.getIAlarmLevel());
            omAlarm.setSource(AlarmUtil.getSource(alarmSync.getSvLocationInfo()));
            alarmSortViewModels.add(omAlarm);
        }
        alarmSortsResp.setAlarmSortViews(alarmSortViewModels);
        alarmSortsResp.setCount(alarmSorts.getPageCount());//pagecount
        
        return alarmSortsResp;
    }

    /**
     * Fetches one page of a service's alarms and events, using the instance controller client. All
     * eight lookup maps are loaded on each call. It returns an empty list when the query fails or
     * no controller client exists.
     */
    public List<GetAlarmsAndEventsResponse> getServiceAlarmsAndEvents(int offset, int limit, int clusterID,
            String serviceName, Locale locale)
    {
        List<GetAlarmsAndEventsResponse> alarmsAndEventsResponses = new ArrayList<GetAlarmsAndEventsResponse>();
        List<AlarmsAndEventsModel> models = null;

        try
        {
            models = this.fmsrpc.queryServiceAlarmsAndEvents(offset, limit, clusterID, serviceName);
        }
        catch (Exception e)
        {
            LOGGER.error("getServiceAlarmsAndEvents : rpc connection exception. ", e);
        }

        if (null == models || null == controllerClient)
        {
            LOGGER.warn("Service alarms and events data is null. AlarmsAndEventsModels={},client={}", models,
                    controllerClient);
            return alarmsAndEventsResponses;
        }

        // the map includes information of tbl_fm_res, tbl_fm_alarm_locationinfo, tbl_fm_event_locationinfo and tbl_fm_alarm_additionalinfo
        Map<String, Map<String, String>> tableInfo = getTableInfo(locale);

        Map<String, Component> services = this.controllerClient.getAllInstalledServices().getServices();
        Iterator<AlarmsAndEventsModel> alarmsAndEventsModelIterator = models.iterator();

        alarmsAndEventsResponses = getServiceAlarmsAndEventsResult(alarmsAndEventsModelIterator, tableInfo,
                services, locale);

        return alarmsAndEventsResponses;
    }

    /**
     * Fills the fields shared by alarms and events (times from seconds, source, serial, sync
     * number, level, shield), then adds the type-specific details. Types 0, 1 and 4 use the alarm
     * tables, and every other type uses the event tables.
     */
    private List<GetAlarmsAndEventsResponse> getServiceAlarmsAndEventsResult(
            Iterator<AlarmsAndEventsModel> alarmsAndEventsModelIterator,
                Map<String, Map<String, String>> tableInfo, Map<String, Component> services, Locale locale) {
        List<GetAlarmsAndEventsResponse> alarmsAndEventsResponses = new ArrayList<GetAlarmsAndEventsResponse>();
        while (alarmsAndEventsModelIterator.hasNext())
        {
            AlarmsAndEventsModel model = alarmsAndEventsModelIterator.next();
            GetAlarmsAndEventsResponse alarmsAndEvents = new GetAlarmsAndEventsResponse();

            alarmsAndEvents.setId(model.getId());
            alarmsAndEvents.setStatus(model.getStatus());
            alarmsAndEvents.setSource(AlarmUtil.getSource(model.getLocation()));
            alarmsAndEvents.setOccurTime((null != model.getOccurTime()) && !"".equals(model.getOccurTime())
                && !"null".equals(model.getOccurTime()) ? (new SimpleDateFormat(dfstr)).format(new Date(
                    Long.parseLong(model.getOccurTime()) * TIME_UNIT)) : "");

            alarmsAndEvents.setClearTime((null != model.getClearTime()) && !"".equals(model.getClearTime())
                && !"null".equals(model.getClearTime()) ? (new SimpleDateFormat(dfstr)).format(new Date(
                    Long.parseLong(model.getClearTime()) * TIME_UNIT)) : "");

            alarmsAndEvents.setObject(model.getObject());
            alarmsAndEvents.setSn(model.getSn());
            alarmsAndEvents.setSyncNo(model.getSyncNo());
            alarmsAndEvents.setLevel(model.getLevel());
            alarmsAndEvents.setShield(model.getShield());

            if (model.getType() == ALARM_CATEGORY || model.getType() == 1 || model.getType() == 4)
            {
                alarmsAndEvents = getAlarmInfoResponse(alarmsAndEvents, model, tableInfo, services, locale);
            }
            else
            {
                alarmsAndEvents = getEventInfoResponse(alarmsAndEvents, model, tableInfo, services, locale);
            }

            alarmsAndEventsResponses.add(alarmsAndEvents);
        }

        return alarmsAndEventsResponses;
    }

    /**
     * Alarm details from the table maps: the location and definition are keyed by trimmed id plus
     * the alarm pack name, and additional info by the trimmed id alone. The name and auto-clear
     * come from fields 0 and 2 of the definition, with "" and -1 when it is blank or has a single
     * field.
     */
    private GetAlarmsAndEventsResponse getAlarmInfoResponse(GetAlarmsAndEventsResponse alarmsAndEvents,
            AlarmsAndEventsModel model, Map<String, Map<String, String>> tableInfo,
            Map<String, Component> services, Locale locale)
    {
        alarmsAndEvents.setType(APIAlarmAndEventType.ALARM);
        OmAlarmModel omAlarm = new OmAlarmModel();
        omAlarm.setAlarmID(model.getId());
        omAlarm.setSource(AlarmUtil.getSource(model.getLocation()));
        omAlarm.setMoc(model.getObject());
        String packName = AlarmUtil.getAlarmPackName(services, omAlarm);
        alarmsAndEvents.setLocation(getLocationinfo(tableInfo.get(ALARM_LOCATION).get(model.getId().trim()+ packName),
            model.getLocation(), locale));

        String tempAlarmDefinition = tableInfo.get(ALARM_DEFINITION).get(model.getId() + packName);
        if (StringUtils.isNotBlank(tempAlarmDefinition)
            && (tempAlarmDefinition.split(SPLIT_COLON).length) > 1)
        {
            alarmsAndEvents.setName(tempAlarmDefinition.split(SPLIT_COLON)[0]);
            alarmsAndEvents.setAutoClear(Integer.parseInt(tempAlarmDefinition.split(SPLIT_COLON)[2]));
        }
        else
        {
            alarmsAndEvents.setName("");
            alarmsAndEvents.setAutoClear(ALARM_ERRORCODE);
        }

        alarmsAndEvents.setAdditionalInfo(getAdditionalInfo(tableInfo.get(ALARM_ADDITION).get(model.getId().trim()),
            model.getAdditionalInfo()));

        alarmsAndEvents.setCause((null != tableInfo.get(ALARM_RES).get(model.getCause())) ? tableInfo.get(ALARM_RES).get(
            model.getCause()) : "");

        return alarmsAndEvents;
    }

    /**
     * Event details from the event tables, with the same keys and fallbacks as the alarm branch.
     * The cause is looked up in the event res map.
     */
    private GetAlarmsAndEventsResponse getEventInfoResponse(GetAlarmsAndEventsResponse alarmsAndEvents,
            AlarmsAndEventsModel model, Map<String, Map<String, String>> tableInfo,
                Map<String, Component> services, Locale locale)
    {
        alarmsAndEvents.setType(APIAlarmAndEventType.EVENT);
        OmAlarmModel omAlarm = new OmAlarmModel();
        omAlarm.setAlarmID(model.getId());
        omAlarm.setSource(AlarmUtil.getSource(model.getLocation()));
        omAlarm.setMoc(model.getObject());
        String packName = AlarmUtil.getEventPackName(services, omAlarm);
        alarmsAndEvents.setLocation(getLocationinfo(
            tableInfo.get(EVENT_LOCATION).get(model.getId().trim()+packName), model.getLocation(), locale));

        String tempEventDefinition = tableInfo.get(EVENT_DEFINITION).get(model.getId()+packName);
        if (StringUtils.isNotBlank(tempEventDefinition)
            && (tempEventDefinition.split(SPLIT_COLON).length) > 1)
        {
            alarmsAndEvents.setName(tempEventDefinition.split(SPLIT_COLON)[0]);
            alarmsAndEvents.setAutoClear(Integer.parseInt(tempEventDefinition.split(SPLIT_COLON)[2]));
        }
        else
        {
            alarmsAndEvents.setName("");
            alarmsAndEvents.setAutoClear(ALARM_ERRORCODE);
        }

        alarmsAndEvents.setAdditionalInfo(getAdditionalInfo(
            tableInfo.get(EVENT_ADDITION).get(model.getId().trim()), model.getAdditionalInfo()));

        alarmsAndEvents.setCause((null != tableInfo.get(EVENT_RES).get(model.getCause())) ? tableInfo.get(EVENT_RES).get(
            model.getCause()) : "");

        return alarmsAndEvents;
    }

    /**
     * Calls getTableInfos once for each of the eight alarm and event tables and stores each parsed
     * map under its key, so the two alarms-and-events queries each cost eight controller calls.
     */
    private Map<String, Map<String, String>> getTableInfo(Locale locale)
    {
        Map<String, Map<String, String>> infoMaps = new HashMap<String, Map<String, String>>();
        String alarmAddString = this.controllerClient.getTableInfos(TBL_FM_ALARM_ADDITIONALINFO);
        HashMap<String, String> alarmAdditionMap = getInfoMap(alarmAddString, locale);
        infoMaps.put(ALARM_ADDITION, alarmAdditionMap);

        String alarmLocString = this.controllerClient.getTableInfos(TBL_FM_ALARM_LOCATIONINFO);
        HashMap<String, String> alarmLocationMap = getInfoMap(alarmLocString, locale);
        infoMaps.put(ALARM_LOCATION, alarmLocationMap);

        String alarmResString = this.controllerClient.getTableInfos(TBL_FM_RES);
        HashMap<String, String> alarmResMap = getInfoMap(alarmResString, locale);
        infoMaps.put(ALARM_RES, alarmResMap);

        String alarmDefString = this.controllerClient.getTableInfos(TBL_FM_ALARM_DEFINITION);
        HashMap<String, String> alarmDefinitionMap = getInfoMap(alarmDefString, locale);
        infoMaps.put(ALARM_DEFINITION, alarmDefinitionMap);

        String eventAddString = this.controllerClient.getTableInfos(TBL_FM_EVENT_ADDITIONALINFO);
        HashMap<String, String> eventAdditionMap = getInfoMap(eventAddString, locale);
        infoMaps.put(EVENT_ADDITION, eventAdditionMap);

        String eventLocString = this.controllerClient.getTableInfos(TBL_FM_EVENT_LOCATIONINFO);
        HashMap<String, String> eventLocationMap = getInfoMap(eventLocString, locale);
        infoMaps.put(EVENT_LOCATION, eventLocationMap);

        String eventResString = this.controllerClient.getTableInfos(TBL_FM_EVENT_RES);
        HashMap<String, String> eventResMap = getInfoMap(eventResString, locale);
        infoMaps.put(EVENT_RES, eventResMap);

        String eventDefString = this.controllerClient.getTableInfos(TBL_FM_EVENT_DEFINITION);
        HashMap<String, String> eventDefinitionMap = getInfoMap(eventDefString, locale);
        infoMaps.put(EVENT_DEFINITION, eventDefinitionMap);

        return infoMaps;
    }

    /**
     * Host variant of getServiceAlarmsAndEvents. It sends only offset, limit and host name, then
     * uses the same conversion.
     */
    public List<GetAlarmsAndEventsResponse> getHostAlarmsAndEvents(int offset, int limit, String hostName,
            Locale locale) {
        List<GetAlarmsAndEventsResponse> alarmsAndEventsResponses = new ArrayList<GetAlarmsAndEventsResponse>();
        List<AlarmsAndEventsModel> models = null;

        try
        {
            models = this.fmsrpc.queryHostAlarmsAndEvents(offset, limit, hostName);
        }
        catch (Exception e)
        {
            LOGGER.error("getHostAlarmsAndEvents : rpc connection exception. ", e);
        }

        if (null == models || null == controllerClient)
        {
            LOGGER.warn("Host alarms and events data is null. AlarmsAndEventsModels={},client={}", models,
                controllerClient);
            return alarmsAndEventsResponses;
        }

        Map<String, Map<String, String>> tableInfo = getTableInfo(locale);

        Map<String, Component> services = this.controllerClient.getAllInstalledServices().getServices();
        Iterator<AlarmsAndEventsModel> modelIterator = models.iterator();

        alarmsAndEventsResponses = getServiceAlarmsAndEventsResult(modelIterator, tableInfo, services, locale);

        return alarmsAndEventsResponses;
    }

    /**
     * Sets the cluster's maintenance mode in two steps. The service gets type "cluster" with the
     * cluster id, and only if it returns 0 is the controller updated. Whichever step fails first
     * supplies the error code, and an exception gives -1. The lan argument is not used here.
     */
    public Response operateClusterMaintenanceMode(String lan, String maintenanceMode, int clusterId)
    {
        LOGGER.info("Enter operate cluster : {} maintenance mode :{}", clusterId, maintenanceMode);
        Response response = new Response();
        response.setState(State.FAILED);
        List<String> valueList = new ArrayList<String>();
        valueList.add(String.valueOf(clusterId));
        try
        {
            Result result = fmsrpc.operateMaintenanceMode("cluster", maintenanceMode, valueList);
            if (result.getErrorCode() != 0)
            {
                LOGGER.error("Failed to operate cluster: {}  maintenance mode, because fms operate failed .", clusterId);
                response.setErrorCode(result.getErrorCode());
                return response;
            }
            int updateResult = controllerClient.updateClusterMaintenanceMode(maintenanceMode, clusterId);
            if (updateResult != 0)
            {
                LOGGER.error("Failed to update cluster: {}  maintenance mode.", clusterId);
                response.setErrorCode(updateResult);
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to operate cluster maintenance mode for exception.", e);
            response.setErrorCode(ALARM_ERRORCODE);
            return response;
        }
    }

    /**
     * Sends service values as "clusterId_serviceName", for example 1 and HDFS give "1_HDFS". The
     * controller then receives the plain service names.
     */
    public Response operateServiceMaintenanceMode(String lan, String maintenanceMode, int clusterId,
            List<String> serviceNameList)
    {
        Response response = new Response();
        response.setState(State.FAILED);
        List<String> valueList = new ArrayList<String>();
        for (String serviceName : serviceNameList)
        {
            valueList.add(String.valueOf(clusterId)+"_"+serviceName);
        }
        LOGGER.info("Enter operate service maintenance mode, maintenanceMode is {}, serviceNameList is {}.", maintenanceMode, valueList);
        try
        {
            Result result = fmsrpc.operateMaintenanceMode("service", maintenanceMode, valueList);
            if (result.getErrorCode() != 0)
            {
                LOGGER.error("Failed to operate cluster: {}  service {} maintenance mode {}, because fms operate failed .", clusterId, valueList, maintenanceMode);
                response.setErrorCode(result.getErrorCode());
                return response;
            }
            ListString listString = new ListString();
            listString.setList(serviceNameList);
            int updateResult = controllerClient.updateServiceMaintenanceMode(maintenanceMode, clusterId, listString);
            if (updateResult != 0)
            {
                LOGGER.error("Failed to operate cluster: {}  service: {} maintenance mode: {}.", clusterId,
                    serviceNameList ,maintenanceMode);
                response.setErrorCode(updateResult);
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to operate service MaintenanceMode for exception: ", e);
            response.setErrorCode(ALARM_ERRORCODE);
            return response;
        }
    }

    /**
     * Node names go unchanged to both the service (type "node") and the controller. The controller
     * is called only after the service returns 0.
     */
    public Response operateHostsMaintenanceMode(String lan, String maintenanceMode, List<String> nodeNameList)
    {
        LOGGER.info("Enter operateHostsMaintenanceMode, nodeNameList is {}, maintenance mode is {}.", nodeNameList, maintenanceMode);
        Response response = new Response();
        response.setState(State.FAILED);
        try
        {
            ListString listString = new ListString();
            listString.setList(nodeNameList);
            Result result = fmsrpc.operateMaintenanceMode("node", maintenanceMode, nodeNameList);
            if (result.getErrorCode() != 0){
                LOGGER.error("Failed to operate hosts: {} maintenance mode: {}, because fms operate failed.", nodeNameList, maintenanceMode);
                response.setErrorCode(result.getErrorCode());
                return response;
            }
            int updateResult = controllerClient.updateHostsMaintenanceMode(maintenanceMode, listString);
            if(updateResult != 0) {
                LOGGER.error("Failed to operate hosts：{} maintenance mode：{}.", nodeNameList, maintenanceMode);
                response.setErrorCode(updateResult);
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to operate hosts maintenance mode for exception: ", e);
            response.setErrorCode(ALARM_ERRORCODE);
            return response;
        }
    }

    /**
     * OMS maintenance mode goes to the service as type "cluster" with the value "-1". The
     * controller is then updated through its own OMS call.
     */
    public Response operateOmsMaintenanceMode(String lan, String maintenanceMode)
    {
        Response response = new Response();
        response.setState(State.FAILED);
        List<String> valueList = new ArrayList<String>();
        valueList.add(String.valueOf(ALARM_ERRORCODE));
        try
        {
            Result result = fmsrpc.operateMaintenanceMode("cluster", maintenanceMode, valueList);
            if (result.getErrorCode() != 0)
            {
                LOGGER.error("Failed to operate oms  maintenance mode, because fms operate failed .");
                response.setErrorCode(result.getErrorCode());
                return response;
            }
            int updateResult = controllerClient.operateOmsMaintenanceMode(maintenanceMode);
            if (updateResult != 0)
            {
                LOGGER.error("Failed to update oms maintenance mode.");
                response.setErrorCode(updateResult);
                return response;
            }
            response.setState(State.COMPLETE);
            return response;
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to operate cluster maintenance mode for exception: ", e);
            response.setErrorCode(ALARM_ERRORCODE);
            return response;
        }
    }

    /**
     * Builds the view from three controller reads. The cluster's mode string has to match an
     * APIMaintenanceMode constant for valueOf to succeed. The host list comes from the manager
     * node list and stays empty when that list is null, and only services whose mode is "ON" are
     * listed.
     */
    public APIMaintenanceModeView getMaintenanceModeView(int clusterId)
    {
        APIMaintenanceModeView apiMaintenanceModeView = new APIMaintenanceModeView();
        List<String> serviceList = new ArrayList<String>();
        List<String> nodes = new ArrayList<String>();
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        apiMaintenanceModeView.setMaintenanceMode(APIMaintenanceMode.valueOf(cluster.getMaintenanceMode()));
        if(null!=controllerClient.getManagerNodeList(clusterId).getList()){
            nodes = controllerClient.getManagerNodeList(clusterId).getList();
        }
        LOGGER.info("The nodes size is {}", nodes.size());
        apiMaintenanceModeView.setHostNameList(nodes);
        Collection<Component> components = controllerClient.getInstalledServices(clusterId);
        for(Component component : components)
        {
            if (component.getMaintenanceMode().equals("ON"))
            {
                serviceList.add(component.getName());
            }
        }
        LOGGER.info("The services size is {}", serviceList.size());
        apiMaintenanceModeView.setServiceNameList(serviceList);
        return apiMaintenanceModeView;
    }

    /**
     * Query alarm/event statistics by define time
     * @param statNum event count per alarm/event
     * @param timeSpan time span
     * @param locale language
     * @return alarm/event statistics
     */
    public APIAlarmsStatistics getAlarmsStatistics(int statNum, int timeSpan, Locale locale)
    {
        APIAlarmsStatistics apiAlarmsStatistics = new APIAlarmsStatistics();
        List<AlarmStatModel> alarmStatModelList = null;
        try
        {
            alarmStatModelList = fmsrpc.getAlarmStats(statNum, timeSpan);
        }
        catch (Exception e)
        {
            LOGGER.error("GetAlarmsStatistics : fms rpc connection exception. ", e);
        }
        
        if(ValidateUtil.isNull(alarmStatModelList))
        {
            LOGGER.warn("The alarm stat value is null or empty. alarmStatModelList={}", alarmStatModelList);
            return apiAlarmsStatistics;
        }
        List<APIAlarmStatistics> apiAlarmStatisticsList = new ArrayList<APIAlarmStatistics>();
        for ( AlarmStatModel alarmStatModel : alarmStatModelList)
        {
            APIAlarmStatistics apiAlarmStatistics = new APIAlarmStatistics();
            apiAlarmStatistics.setId(alarmStatModel.getSvAlarmId());
            if (locale.getLanguage().equals(Locale.CHINESE.getLanguage()))
            {
                apiAlarmStatistics.setName(alarmStatModel.getSvAlarmChName());
            }
            else
            {
                apiAlarmStatistics.setName(alarmStatModel.getSvAlarmEnName());
            }
            apiAlarmStatistics.setLevel(AlarmModelConverter.getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(String.valueOf(alarmStatModel.getIAlarmLevel()))));
            apiAlarmStatistics.setStat(alarmStatModel.getStat());
            apiAlarmStatisticsList.add(apiAlarmStatistics);
        }
        apiAlarmsStatistics.setAlarmStatistics(apiAlarmStatisticsList);
        
        return apiAlarmsStatistics;
    }
    
    /**
     * Query alarm statistics by define time
     * @param timeSpan time span
     * @param id alarm id
     * @return alarm statistics
     */
    public APIAlarmsStat getAlarmsBarStatistics(int timeSpan, String id)
    {
        APIAlarmsStat apiAlarmsStat = new APIAlarmsStat();
        AlarmStatTimeAndClusterModel alarmStatByTime = null;
        try
        {
            alarmStatByTime = fmsrpc.getAlarmStatByTime(id, timeSpan);
        }
        catch (Exception e)
        {
            LOGGER.error("GetAlarmsBarStatistics : fms rpc connection exception. ", e);
        }

        if(ValidateUtil.isNull(alarmStatByTime))
        {
            LOGGER.warn("The alarm stat value by time is null or empty. alarmStatByTime={}", alarmStatByTime);
            return apiAlarmsStat;
        }

        apiAlarmsStat.setId(alarmStatByTime.getAlarmId());
        List<APIAlarmStat> apiAlarmStatList = new ArrayList<APIAlarmStat>();

        for (Map.Entry<String, Integer> entry : sort(alarmStatByTime.getStat()))
        {
            APIAlarmStat apiAlarmStat = new APIAlarmStat();
            apiAlarmStat.setCategory(entry.getKey().substring(5,entry.getKey().length()));
            apiAlarmStat.setStat(entry.getValue());
            apiAlarmStatList.add(apiAlarmStat);
        }
        apiAlarmsStat.setAlarmStats(apiAlarmStatList);

        return apiAlarmsStat;
    }

    /**
     * Query alarm statistics
     * @param timeSpan time span
     * @param id alarm id
     * @return alarm statistics
     */
    public APIAlarmsStat getAlarmsPieStatistics(int timeSpan, String id)
    {
        APIAlarmsStat apiAlarmsStat = new APIAlarmsStat();
        AlarmStatTimeAndClusterModel alarmStatByCluster = null;
        try
        {
            alarmStatByCluster = fmsrpc.getAlarmStatByCluster(id, timeSpan);
        }
        catch (Exception e)
        {
            LOGGER.error("GetAlarmsPieStatistics : fms rpc connection exception. ", e);
        }
        if(ValidateUtil.isNull(alarmStatByCluster))
        {
            LOGGER.warn("The alarm stat value by cluster is null or empty. alarmStatByCluster={}", alarmStatByCluster);
            return apiAlarmsStat;
        }
        apiAlarmsStat.setId(alarmStatByCluster.getAlarmId());
        List<APIAlarmStat> apiAlarmStatList = new ArrayList<APIAlarmStat>();
        for (Map.Entry<String, Integer> entry : sort(alarmStatByCluster.getStat()))
        {
            APIAlarmStat apiAlarmStat = new APIAlarmStat();
            apiAlarmStat.setCategory(AlarmUtil.getSourceName(AlarmUtil.getSource(entry.getKey())));
            apiAlarmStat.setStat(entry.getValue());
            apiAlarmStatList.add(apiAlarmStat);
        }
        apiAlarmsStat.setAlarmStats(apiAlarmStatList);

        return apiAlarmsStat;

    }

    /**
     * Copies the entries into a list and sorts them by key as strings, ignoring the values.
     * Numbers therefore sort by text, so "10" comes before "9".
     */
    private List<Map.Entry<String, Integer>> sort(Map<String, Integer> statMap)
    {
        List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>(statMap.entrySet());

        Collections.sort(entryList,new Comparator<Map.Entry<String, Integer>>()
        {
            @Override
            public int compare(Map.Entry<String, Integer> object1, Map.Entry<String, Integer> object2)
            {
                return object1.getKey().compareTo(object2.getKey());
            }
        });

        return entryList;
    }


}
