/*
 * Exports alarm and event records as comma-separated rows to .csv or .txt files and provides
 * helpers that turn raw alarm fields into display text. createExportAlarmQuery builds the
 * fault-query condition. The caller's resulting list goes to createAlarmFiles, which cuts it into
 * chunks of at most ALARM_NUM_MAX rows. For each chunk it sets the row range and target path on
 * the shared SearchAlarm and calls createCsvFile. createCsvFile writes the getAlarmMsg or
 * getEventMsg text, each a localized header plus one row per record from getExportAlarmEsg or
 * getExportEventEsg. The other helpers resolve display names, cluster names, pack names and
 * help-page paths through one controller client held in a static field.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.SearchAlarm;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.fms.model.QueryCondition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmUtil {
    public final static int PAGE_ONE = 1;

    public final static String ORDERBY_LEVEL_QUERY = "level";

    public final static String ORDERBY_TIME_QUERY = "time";

    public final static String ORDERBY_ALARM_LEVEL = "alarmLevel";

    public final static String ASC_ORDER = "asc";

    public final static String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    private final static String EMPTY = "";

    public final static String LAN_RES_ID_ALARM_ID = "RESID_OM_ALARM_0001";

    public final static String LAN_RES_ID_ALARM_NAME = "RESID_OM_ALARM_0002";

    public final static String LAN_RES_ID_ALARM_SEVERITY = "RESID_OM_ALARM_0003";

    public final static String LAN_RES_ID_ALARM_GENE_TIME = "RESID_OM_ALARM_0004";

    public final static String LAN_RES_ID_ALARM_CLEAR_TIME = "RESID_OM_ALARM_0005";

    public final static String LAN_RES_ID_ALARM_CLEAR_TYPE = "RESID_OM_ALARM_0006";

    public final static String LAN_RES_ID_ALARM_AUTO_CLEAR = "RESID_OM_ALARM_0007";

    public final static String LAN_RES_ID_ALARM_SERIAL_NUM = "RESID_OM_ALARM_0008";

    public final static String LAN_RES_ID_ALARM_CAUSE = "RESID_OM_ALARM_0009";

    public final static String LAN_RES_ID_ALARM_LOCATION = "RESID_OM_ALARM_0010";

    public final static String LAN_RES_ID_ALARM_ADD_INFO = "RESID_OM_ALARM_0011";

    public final static String LAN_RES_ID_EVENT_ID = "RESID_OM_ALARM_0012";

    public final static String LAN_RES_ID_EVENT_NAME = "RESID_OM_ALARM_0013";

    public final static String LAN_RES_ID_EVENT_CAUSE = "RESID_OM_ALARM_0014";

    public final static String LAN_RES_ID_CLEARTYPE_UNCLEARED = "RESID_OM_ALARM_0015";

    public final static String LAN_RES_ID_CLEARTYPE_AUTO = "RESID_OM_ALARM_0016";

    public final static String LAN_RES_ID_CLEARTYPE_MANUAL = "RESID_OM_ALARM_0017";

    public final static String LAN_RES_ID_AUTOCLEAR_YES = "RESID_OM_ALARM_0018";

    public final static String LAN_RES_ID_AUTOCLEAR_NO = "RESID_OM_ALARM_0019";

    public final static String LAN_RES_ID_LEVEL_CRITIAL = "RESID_OM_ALARM_0020";

    public final static String LAN_RES_ID_LEVEL_MAJOR = "RESID_OM_ALARM_0021";

    public final static String LAN_RES_ID_LEVEL_MINOR = "RESID_OM_ALARM_0022";

    public final static String LAN_RES_ID_LEVEL_WARNING = "RESID_OM_ALARM_0023";

    public final static String LAN_RES_ID_EVENT_SEVERITY = "RESID_OM_ALARM_0024";

    public final static String LAN_RES_ID_ALARM_MOC = "RESID_OM_ALARM_0025";

    public final static String LAN_RES_ID_ALARM_SOURCE = "RESID_OM_ALARM_0026";

    private static final Logger LOG = LoggerFactory.getLogger(AlarmUtil.class);

    public final static String UNDERLINE = "_";

    public final static String WEB_CLIENT = "webClient";

    public final static String ALARM_MARK = "alarm";

    public final static String EVENT_MARK = "event";

    public final static int ALARM_NUM_MAX = 60000;

    public final static String ZIP_FILE_SUFFIX = ".zip";

    public final static String TXT_FILE_SUFFIX = ".txt";

    public final static String CSV_FILE_SUFFIX = ".csv";

    /**
     * Page size for the query built by createExportAlarmQuery, so one such query returns at most
     * 2000 records.
     */
    public final static int ALARM_QUERY_MAX = 2 * 1000;

    public static final String ALARM_FILE_SESSION = "AlarmInfo";

    public static final String EVENT_FILE_SESSION = "EventInfo";

    private static final String ALARM_WEB_HELP_FILE = "/web/resources/alarmWebHelp/%s/alarm/ALM-%s.html";

    private static final String ALARM_WEB_PACK_HELP_FILE = "/web/resources/alarmWebHelp/%s/alarm/%s/ALM-%s.html";

    /**
     * Looked up through ToolSpring once, when the class is initialized. Every method below that
     * talks to the controller shares this one instance.
     */
    private static Client controllerClient = (Client) ToolSpring.getBean("controllerClient");

    /**
     * As int literals these are Integer.MIN_VALUE and Integer.MAX_VALUE, the full signed 32-bit
     * range.
     */
    public final static int DEFAULT_START_TIME = 0x80000000;

    public final static int DEFAULT_END_TIME = 0x7FFFFFFF;

    /**
     * Written at the start of every file createCsvFile produces, ahead of the header row.
     */
    private static final byte[] BOM_UTF_8 = {-17, -69, -65};

    /**
     * create export alarm query
     *
     * @param exportAlarm ExportAlarms
     * @return QueryCondition
     * @throws ParseException
     */
    public static QueryCondition createExportAlarmQuery(ExportAlarms exportAlarm) throws ParseException {
        // Name and ID are only trimmed, so an empty string stays empty. The time, object and
        // source fields below turn an empty value into null instead.
        String alarmName = null == exportAlarm.getAlarmName() ? null : exportAlarm.getAlarmName().trim();
        String alarmId = null == exportAlarm.getAlarmId() ? null : exportAlarm.getAlarmId().trim();
        // startTime and endTime are numeric strings. Integer.parseInt below throws
        // NumberFormatException for anything else, including a blank string, which trims to "".
        String startTime = StringUtils.isEmpty(exportAlarm.getStartTime()) ? null : exportAlarm.getStartTime().trim();
        String endTime = StringUtils.isEmpty(exportAlarm.getEndTime()) ? null : exportAlarm.getEndTime().trim();
        String object = StringUtils.isEmpty(exportAlarm.getObject()) ? null : exportAlarm.getObject().trim();
        String source = StringUtils.isEmpty(exportAlarm.getSource()) ? null : exportAlarm.getSource().trim();
        // A missing type or level becomes 0, which is passed on as is.
        int alarmType = null == exportAlarm.getAlarmType() ? 0 : exportAlarm.getAlarmType().intValue();
        int alarmLevel = null == exportAlarm.getAlarmLevel() ? 0 : exportAlarm.getAlarmLevel().intValue();

        String orderBy = null == exportAlarm.getOrderBy() ? null : exportAlarm.getOrderBy().trim();

        // Only "alarmLevel" (any case) sorts by level. Null or any other value sorts by time. For
        // example, "ALARMLEVEL" becomes "level" and "severity" becomes "time".
        orderBy = null == orderBy ? ORDERBY_TIME_QUERY
                : orderBy.equalsIgnoreCase(ORDERBY_ALARM_LEVEL) ? ORDERBY_LEVEL_QUERY : ORDERBY_TIME_QUERY;

        QueryCondition query = new QueryCondition();
        query.setAlarmName(alarmName);
        query.setAlarmID(alarmId);
        query.setMocType(object);
        query.setFuzzy(exportAlarm.isFuzzy());
        query.setSource(source);
        if (null != startTime) {
            // With no start the range begins at 0.
            query.setBegionTime(Integer.parseInt(startTime));
        } else {
            query.setBegionTime(0);
        }
        if (null != endTime) {
            query.setEndTime(Integer.parseInt(endTime));
        } else {
            // With no end the range closes at the current epoch second, cast to int.
            query.setEndTime((int) (System.currentTimeMillis() / 1000));
        }

        query.setAlarmType(alarmType);
        query.setAlarmSeverity(alarmLevel);
        // Always asks for the first page of up to ALARM_QUERY_MAX records.
        query.setCurrentPageNum(PAGE_ONE);
        query.setSinglePageNum(ALARM_QUERY_MAX);
        query.setiDisplay(-1);

        Map<String, String> orderCondMap = new HashMap<String, String>();
        // Holds exactly one sort key, always in ascending order.
        orderCondMap.put(orderBy, ASC_ORDER);
        query.setOrderCondMap(orderCondMap);
        return query;
    }

    /**
     * createAlarmFiles
     *
     * @param alarmList  List<OmAlarmModel>
     * @param parentPath String
     * @param searchAlarm SearchAlarm
     * @param markType String
     */
    public static void createAlarmFiles(List<OmAlarmModel> alarmList, String parentPath, SearchAlarm searchAlarm,
                                        String markType) {
        // i numbers the files, and startIndex begins one chunk below zero so the first pass lands
        // on 0. For 130000 alarms the passes cover [0,60000), [60000,120000) and [120000,130000)
        // and write files suffixed 0, 1 and 2.
        int i = 0;
        int startIndex = -ALARM_NUM_MAX;
        int endIndex = 0;
        // A null list writes nothing. An empty list also writes nothing, because the loop test
        // fails at once.
        if (alarmList == null) {
            return;
        }

        while (alarmList.size() > endIndex) {
            startIndex += ALARM_NUM_MAX;
            endIndex += ALARM_NUM_MAX;
            // Clamps the last chunk to the list size so getAlarmMsg and getEventMsg never index
            // past the end.
            if (endIndex > alarmList.size()) {
                endIndex = alarmList.size();
            }

            StringBuilder temp = new StringBuilder(parentPath);
            // The path is parentPath, separator, markType, "_", the timestamp to the second, "_",
            // the file counter and searchAlarm's file type. The counter keeps chunks written in
            // the same second apart.
            String filePath =
                    temp.append(File.separator).append(markType).append(UNDERLINE).append(new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis())).append(UNDERLINE).append(i)
                            .append(searchAlarm.getFileType()).toString();
            i++;

            // The start and end time fields of searchAlarm are reused here as a half-open row
            // index range. This overwrites the object on each pass, so it must be set before
            // createCsvFile reads it.
            searchAlarm.setStartTime(startIndex);
            searchAlarm.setEndTime(endIndex);
            searchAlarm.setFilePath(filePath);
            createCsvFile(alarmList, searchAlarm, markType);
        }
    }

    /**
     * create  file
     *
     * @param alarmList List<T>
     * @param searchAlarm SearchAlarm
     * @param markType String
     */
    public static void createCsvFile(List<OmAlarmModel> alarmList, SearchAlarm searchAlarm, String markType) {
        // Writes one file at searchAlarm's file path, covering the row range already stored in
        // searchAlarm by the caller.
        File file = new File(searchAlarm.getFilePath());
        FileOutputStream fileout = null;
        try {
            try {
                // The boolean result is ignored. If the file already exists, the stream below
                // opens in append mode, so the BOM and header are added after what is there.
                file.createNewFile();
            } catch (SecurityException e) {
                // A SecurityException is only logged, and the method returns without writing. The
                // finally block still runs with a null stream.
                LOG.error("", e);
                return;
            }

            fileout = new FileOutputStream(file, true);
            // write UTF-8 BOM before the content
            fileout.write(BOM_UTF_8);
            StringBuffer msgString;
            // Any markType other than ALARM_MARK is written in the event layout.
            if (ALARM_MARK.equals(markType)) {
                msgString = getAlarmMsg(alarmList, searchAlarm);
            } else {
                msgString = getEventMsg(alarmList, searchAlarm);
            }
            fileout.write(msgString.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The failure is logged and rethrown, and whatever was written before the failure
            // stays in the file.
            LOG.error("File:" + searchAlarm.getFilePath() + " create error.", e);
            throw new UncheckedIOException(e);
        } finally {
            // Runs on both the success and the failure path. Flush and close failures are logged
            // without the exception and are not rethrown, so they never hide an earlier
            // UncheckedIOException.
            SyncIOUtil.sync(fileout);
            try {
                if (fileout != null) {
                    fileout.flush();
                }
            } catch (IOException e) {
                LOG.error("File:" + searchAlarm.getFilePath() + " flush error.");
            }
            try {
                if (fileout != null) {
                    fileout.close();
                }
            } catch (IOException e) {
                LOG.error("File:" + searchAlarm.getFilePath() + " close error.");
            }
        }
    }

    /**
     * getExportEventEsg
     *
     * @param alarm      OmAlarmModel
     * @param searchAlarm SearchAlarm
     * @param services   Map<String, Component>
     * @param clusters   Map<String, Cluster>
     * @return StringBuffer
     */
    private static StringBuffer getExportEventEsg(OmAlarmModel alarm, SearchAlarm searchAlarm,
                                                  Map<String, Component> services, Map<String, Cluster> clusters) {
        // Builds one event row of ten comma-terminated columns in the order of the getEventMsg
        // header. It throws NullPointerException if the ID, name, occur time, cause, moc, location
        // or additional info is null.
        String lan = searchAlarm.getLan();
        String object = alarm.getMoc();
        String displayName = object;
        String source = alarm.getSource();
        String location = alarm.getLocation();
        // Rewriting applies only when the event has a source and its ID is not in
        // MANAGER_EVENT_ID_LIST. Services are keyed by source followed by moc, so source "1" and
        // moc "Svc" look up "1Svc".
        if (StringUtils.isNotEmpty(source)) {
            if (!AlarmConstants.MANAGER_EVENT_ID_LIST.contains(alarm.getAlarmID())) {
                // ID "12065" keeps its raw moc as the object name, but its location is still
                // rewritten below.
                if (!alarm.getAlarmID().equals("12065")) {
                    if (null != services.get(source + object)) {
                        displayName = services.get(source + object).getDisplayName();
                    }
                }
                if (StringUtils.isNotEmpty(location)) {
                    location = getCompAlarmLocation(source, services, location);
                }
            }
        }

        StringBuffer alarmInfoBuffer = new StringBuffer();
        alarmInfoBuffer.append(alarm.getAlarmID().trim()).append(',');
        alarmInfoBuffer.append(alarm.getAlarmName().trim()).append(',');
        alarmInfoBuffer.append(convertAlarmLevel(alarm.getAlarmLevel(), lan)).append(',');
        alarmInfoBuffer.append(alarm.getOccurTime().trim()).append(',');
        alarmInfoBuffer.append(displayName.trim()).append(',');
        alarmInfoBuffer.append(alarm.getSn()).append(',');
        alarmInfoBuffer.append(alarm.getCause().trim()).append(',');
        // Only .csv output quotes location and additional info, so commas inside them stay in one
        // column. The .txt layout writes them raw.
        if (searchAlarm.getFilePath().endsWith(AlarmUtil.CSV_FILE_SUFFIX)) {
            alarmInfoBuffer.append(modifyLocationForExport(location.trim())).append(',');
            alarmInfoBuffer.append(modifyLocationForExport(alarm.getAdditionalInfo().trim())).append(',');
        } else {
            alarmInfoBuffer.append(location.trim()).append(',');
            alarmInfoBuffer.append(alarm.getAdditionalInfo().trim()).append(',');
        }

        // The last column holds the cluster name for the source, or "--" when the source is empty
        // or unknown.
        if (StringUtils.isNotEmpty(source)) {
            if (null != clusters.get(source)) {
                alarmInfoBuffer.append(clusters.get(source).getName().trim()).append(',');
            } else {
                alarmInfoBuffer.append("--").append(',');
            }
        } else {
            alarmInfoBuffer.append("--").append(',');
        }
        // Every row, like the header, keeps a trailing comma before the platform line separator.
        alarmInfoBuffer = alarmInfoBuffer.append(System.getProperty("line.separator"));
        return alarmInfoBuffer;
    }

    /**
     * getEventMsg
     *
     * @param alarmList List<OmAlarmModel>
     * @param searchAlarm SearchAlarm
     * @return StringBuffer
     */
    public static StringBuffer getEventMsg(List<OmAlarmModel> alarmList, SearchAlarm searchAlarm) {
        // The ten header titles match the ten columns that getExportEventEsg writes, in the same
        // order.
        String lan = searchAlarm.getLan();
        StringBuffer eventMsgBuffer = new StringBuffer();
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_EVENT_ID)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_EVENT_NAME)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_EVENT_SEVERITY)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_GENE_TIME)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_MOC)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_SERIAL_NUM)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_EVENT_CAUSE)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_LOCATION)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_ADD_INFO)).append(',');
        eventMsgBuffer.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_SOURCE)).append(',');

        eventMsgBuffer = eventMsgBuffer.append(System.getProperty("line.separator"));
        // Installed services are fetched once per file and shared by all its rows. If the result
        // is null, the file holds only the header.
        ServiceQueryResult serviceQueryResult = controllerClient.getAllInstalledServices();
        OmAlarmModel alarm = null;
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            Map<String, Component> services = serviceQueryResult.getServices();

            // Reads only the slice [startTime, endTime) that createAlarmFiles stored, and skips
            // null entries.
            for (int i = searchAlarm.getStartTime(); i < searchAlarm.getEndTime(); i++) {
                alarm = alarmList.get(i);
                if (null != alarm) {
                    StringBuffer stringBuffer = getExportEventEsg(alarm, searchAlarm, services, clusters);
                    eventMsgBuffer.append(stringBuffer);
                }
            }
        }
        return eventMsgBuffer;
    }

    /**
     * getExportAlarmEsg
     *
     * @param alarm      OmAlarmModel
     * @param searchAlarm SearchAlarm
     * @param services   Map<String, Component>
     * @param clusters   Map<String, Cluster>
     * @return StringBuffer
     */
    private static StringBuffer getExportAlarmEsg(OmAlarmModel alarm, SearchAlarm searchAlarm,
                                                  Map<String, Component> services, Map<String, Cluster> clusters) {
        // Builds one alarm row of thirteen comma-terminated columns in the order of the
        // getAlarmMsg header.
        StringBuffer stringBuffer = new StringBuffer();
        String lan = searchAlarm.getLan();
        String object = alarm.getMoc();
        String displayName = object;
        String source = alarm.getSource();
        String location = alarm.getLocation();

        if (StringUtils.isNotEmpty(source)) {
            // Display name and location are rewritten only for IDs not starting with "12", or for
            // exactly "12007", and only when the source-plus-moc key resolves. For example,
            // "12001" keeps its raw moc and location. getAlarmPackName uses the same ID test.
            if (!alarm.getAlarmID().startsWith("12") || alarm.getAlarmID().equals("12007")) {
                if (null != services.get(source + object)) {
                    displayName = services.get(source + object).getDisplayName();
                    if (StringUtils.isNotEmpty(location)) {
                        location = getCompAlarmLocation(source, services, location);
                    }
                }
            }
        }
        stringBuffer.append(alarm.getAlarmID().trim()).append(',');
        stringBuffer.append(alarm.getAlarmName().trim()).append(',');
        stringBuffer.append(convertAlarmLevel(alarm.getAlarmLevel(), lan)).append(',');
        stringBuffer.append(alarm.getOccurTime().trim()).append(',');
        stringBuffer.append(displayName.trim()).append(',');
        stringBuffer.append(alarm.getClearTime().trim()).append(',');
        // Clear type and auto-clear are mapped to localized text by the converters further down.
        // Unknown clear types give an empty cell.
        stringBuffer.append(convertClearType(alarm.getClearType(), lan)).append(',');
        stringBuffer.append(convertAutoClear(alarm.getIsAutoClear(), lan)).append(',');
        stringBuffer.append(alarm.getSn()).append(',');
        stringBuffer.append(alarm.getCause().trim()).append(',');
        if (searchAlarm.getFilePath().endsWith(AlarmUtil.CSV_FILE_SUFFIX)) {
            stringBuffer.append(modifyLocationForExport(location.trim())).append(',');
            stringBuffer.append(modifyLocationForExport(alarm.getAdditionalInfo().trim())).append(',');
        } else {
            stringBuffer.append(location.trim()).append(',');
            stringBuffer.append(alarm.getAdditionalInfo().trim()).append(',');
        }

        if (StringUtils.isNotEmpty(source)) {
            if (null != clusters.get(source)) {
                stringBuffer.append(clusters.get(source).getName().trim()).append(',');
            } else {
                stringBuffer.append("--").append(',');
            }
        } else {
            stringBuffer.append("--").append(',');
        }

        stringBuffer = stringBuffer.append(System.getProperty("line.separator"));
        return stringBuffer;
    }

    /**
     * getAlarmMsg
     *
     * @param alarmList List<OmAlarmModel>
     * @param searchAlarm SearchAlarm
     * @return StringBuffer
     */
    public static StringBuffer getAlarmMsg(List<OmAlarmModel> alarmList, SearchAlarm searchAlarm) {
        // The thirteen header titles match the thirteen columns that getExportAlarmEsg writes, in
        // the same order.
        String lan = searchAlarm.getLan();
        StringBuffer msgString = new StringBuffer();
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_ID)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_NAME)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_SEVERITY)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_GENE_TIME)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_MOC)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_CLEAR_TIME)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_CLEAR_TYPE)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_AUTO_CLEAR)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_SERIAL_NUM)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_CAUSE)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_LOCATION)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_ADD_INFO)).append(',');
        msgString.append(LanguageRepository.getLanResById(lan, LAN_RES_ID_ALARM_SOURCE)).append(',');

        msgString = msgString.append(System.getProperty("line.separator"));

        OmAlarmModel alarm = null;
        // Services are fetched once per file. A null result leaves only the header row.
        ServiceQueryResult serviceQueryResult = controllerClient.getAllInstalledServices();
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            Map<String, Component> services = serviceQueryResult.getServices();

            // Iterates only the chunk range set by createAlarmFiles, so each file holds at most
            // ALARM_NUM_MAX rows.
            for (int i = searchAlarm.getStartTime(); i < searchAlarm.getEndTime(); i++) {
                alarm = alarmList.get(i);
                if (null != alarm) {
                    StringBuffer stringBuffer = getExportAlarmEsg(alarm, searchAlarm, services, clusters);
                    msgString.append(stringBuffer);
                }
            }
        }
        return msgString;
    }

    /**
     * modify Location for export
     *
     * @param location location text
     * @return location wrapped in double quotes, or empty string
     */

    private static String modifyLocationForExport(String location) {
        // Null or empty input gives an empty cell, not a pair of quotes.
        if (StringUtils.isEmpty(location)) {
            return EMPTY;
        }
        // Wraps the text in double quotes unchanged. For example, a=1,b=2 becomes "a=1,b=2".
        StringBuffer sb = new StringBuffer(EMPTY).append("\"").append(location).append("\"");
        return sb.toString();
    }

    /**
     * @param clearType int
     * @param locale    String
     * @return String
     */
    public static String convertClearType(int clearType, String locale) {
        // Maps -1, 0 and 2 to localized labels in the given language. Any other value, such as 1,
        // gives an empty string.
        switch (clearType) {
            case -1:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_CLEARTYPE_UNCLEARED);
            case 0:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_CLEARTYPE_AUTO);
            case 2:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_CLEARTYPE_MANUAL);
            default:
                return EMPTY;
        }
    }

    /**
     * @param alarmLevel int
     * @param locale     String
     * @return String
     */
    public static String convertAlarmLevel(int alarmLevel, String locale) {
        // Levels 1 to 4 map to the four localized severity labels. Any other value, such as 0 or
        // 5, gives an empty string.
        switch (alarmLevel) {
            case 1:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_LEVEL_CRITIAL);
            case 2:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_LEVEL_MAJOR);
            case 3:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_LEVEL_MINOR);
            case 4:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_LEVEL_WARNING);
            default:
                return EMPTY;
        }
    }

    /**
     * @param isAutoClear int
     * @param locale      String
     * @return String
     */
    public static String convertAutoClear(int isAutoClear, String locale) {
        // Only 1 counts as yes. Every other value, including 0 and negatives, gives the no label.
        switch (isAutoClear) {
            case 1:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_AUTOCLEAR_YES);
            default:
                return LanguageRepository.getLanResById(locale, LAN_RES_ID_AUTOCLEAR_NO);
        }
    }

    /**
     * get Display Name
     *
     * @param clusterID String
     * @param serviceName String
     * @return displayName String
     */
    public static String getDisplayName(String clusterID, String serviceName) {
        // Queries the full host list on every call, then returns serviceName unchanged if it names
        // a host or is in SPECIAL_SERVICE_LIST.
        String displayName = "";
        List<String> nodeList = getNodes();
        if (nodeList.contains(serviceName) || AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        } else {
            if (StringUtils.isEmpty(clusterID)) {
                return serviceName;
            }
            // A non-numeric cluster ID or a failed controller call is logged by name only. The
            // method then falls back to serviceName.
            try {
                Component requiredService = controllerClient.getInstalledService(Integer.parseInt(clusterID), serviceName);
                if (null != requiredService) {
                    displayName = requiredService.getDisplayName();
                }
            } catch (Exception e) {
                LOG.error("The serviceName  {} is invalid.", serviceName);
            }
        }
        // An unknown service, or one with an empty display name, keeps its raw name.
        return StringUtils.isEmpty(displayName) ? serviceName : displayName;
    }

    /**
     * Same lookup as getDisplayName, but it takes the host list from the caller instead of
     * querying it. A null list skips the host check and only the special-service check applies.
     */
    public static String getDisplayNameWithNodes(String clusterID, String serviceName, List<String> nodeList) {
        String displayName = "";
        if ((null == nodeList) && AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }
        if ((null != nodeList && nodeList.contains(serviceName)) || AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        } else {
            // With no cluster ID no controller call is made and the name is returned unchanged.
            if (StringUtils.isEmpty(clusterID)) {
                return serviceName;
            }
            try {
                Component component = controllerClient.getInstalledService(Integer.parseInt(clusterID), serviceName);
                if (null != component) {
                    displayName = component.getDisplayName();
                }
            } catch (Exception e) {
                LOG.error("The serviceName  {} is invalid.", serviceName);
            }
        }
        return StringUtils.isEmpty(displayName) ? serviceName : displayName;
    }

    /**
     * get Source Name
     *
     * @param source String
     * @return sourceNameString
     */
    public static String getSourceName(String source) {
        // Null or empty input is returned as is, so null stays null.
        String sourceName = "";
        if (StringUtils.isEmpty(source)) {
            return source;
        }
        // "-1" maps to "OMS" without a controller call. Any other value is parsed as a cluster ID.
        if (("-1").equals(source)) {
            return "OMS";
        } else {
            try {
                Cluster cluster = controllerClient.getClusterInfoById(Integer.parseInt(source));
                if (null != cluster) {
                    sourceName = cluster.getName();
                }
            } catch (Exception e) {
                LOG.error("The source  {} is invalid.", source);
            }
        }
        return StringUtils.isEmpty(sourceName) ? source : sourceName;
    }

    /**
     * get Source
     *
     * @param location String
     * @return source String
     */
    public static String getSource(String location) {
        // Null, empty and whitespace-only input all give "".
        if (StringUtils.isBlank(location)) {
            return "";
        }
        String source = "";
        // Returns the text between the first and second '#'. For example, "a#b#c" gives "b". "a#"
        // gives "" because split drops the trailing empty part.
        if (location.contains("#")) {
            String[] locationTemp = location.split("#");
            if (locationTemp.length > 1) {
                source = locationTemp[1];
            }
        }
        return source;
    }

    /**
     * get Node List
     *
     * @return nodeList
     */
    public static List<String> getNodes() {
        // Contacts the controller on each call and returns host names in the order the controller
        // lists them. It assumes the query result and its node list are non-null.
        NodeQueryResult nodeQueryResult = controllerClient.queryHostsList();
        List<Node> nodes = nodeQueryResult.getNodes();
        List<String> nodeList = new ArrayList<>();
        for (Node node : nodes) {
            nodeList.add(node.getHostName());
        }
        return nodeList;
    }

    /**
     * get Component Name
     *
     * @param clusterID String
     * @param serviceName String
     * @return componentName
     */
    public static String getComponentName(String clusterID, String serviceName) {
        // Special services return their own name. An unknown service returns "".
        String componentName = "";
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }
        // Unlike getDisplayName, there is no try here, so a non-numeric clusterID throws
        // NumberFormatException to the caller.
        Component component = controllerClient.getInstalledService(Integer.parseInt(clusterID), serviceName);
        if (component != null) {
            componentName = component.getComponentName();
        }
        return componentName;
    }

    /**
     * get Component Alarm Location
     *
     * @param source String
     * @param services Map<String, Component>
     * @param loc String
     * @return newLoc String
     */
    public static String getCompAlarmLocation(String source, Map<String, Component> services, String loc) {
        // Turns braces into separators first. For example, "ServiceName=Svc{HostName=h1}" becomes
        // "ServiceName=Svc;HostName=h1", which then splits into two key=value segments.
        if (loc.contains("{") || loc.contains("}")) {
            loc = loc.replace("{", ";");
            loc = loc.replace("}", "");
            loc = loc.trim();
        }
        String serviceName = "";
        String displayName = "";

        String[] locInfo = loc.split("\\;");
        // A segment counts only if it contains "ServiceName" and splits into exactly two parts on
        // '='. When several segments match, the last one wins.
        for (int i = 0; i < locInfo.length; i++) {
            if (locInfo[i].contains("ServiceName")) {
                String[] tmp = locInfo[i].split("=");
                if (tmp.length == 2) {
                    serviceName = tmp[1];
                }
            }
        }
        if (StringUtils.isNotEmpty(serviceName)) {
            // Manager and NA locations, and services not installed under this source, are returned
            // unchanged. The returned text already has its braces rewritten.
            if (serviceName.equalsIgnoreCase("Manager") || serviceName.equalsIgnoreCase("NA")) {
                return loc;
            } else {
                if (!services.containsKey(source + serviceName)) {
                    return loc;
                }
                displayName = services.get(source + serviceName).getDisplayName();
            }
        }
        // replaceFirst treats serviceName as a regular expression and swaps only its first match.
        // "ServiceName=Svc;HostName=h1" with display name "Disp" becomes
        // "ServiceName=Disp;HostName=h1".
        return StringUtils.isEmpty(displayName) ? loc : loc.replaceFirst(serviceName, displayName);
    }

    /**
     * get Component Display Name
     *
     * @param components Collection<Component>
     * @param serviceName String
     * @return displayName String
     */
    public static String getCompDisplayName(Collection<Component> components, String serviceName) {
        // Scans all components with a matching name, so the last match sets the result. Null
        // components are skipped. No match, or an empty display name, gives serviceName back.
        String displayName = "";
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }
        for (Component component : components) {
            if ((component != null) && component.getName().equals(serviceName)) {
                displayName = component.getDisplayName();
            }
        }
        return StringUtils.isEmpty(displayName) ? serviceName : displayName;
    }

    /**
     * Get the Pack name of the component due on the event.
     *
     * @param services All installed service
     * @param event    Alarm or event
     * @return Package of custom,default
     */
    public static String getEventPackName(Map<String, Component> services, OmAlarmModel event) {
        // An event with no source uses the "default" pack.
        String packName = "default";
        if (StringUtils.isEmpty(event.getSource())) {
            return packName;
        }
        // Source "-1" or an ID in SPECIAL_EVENT_LIST means the "Manager" pack. Otherwise the pack
        // comes from the source-plus-moc service entry, and "default" is kept when there is no
        // entry.
        if (event.getSource().equals("-1") || AlarmConstants.SPECIAL_EVENT_LIST.contains(event.getAlarmID())) {
            packName = "Manager";
        } else {
            if (null != services.get(event.getSource() + event.getMoc())) {
                packName = services.get(event.getSource() + event.getMoc()).getPackName();
            }
        }
        return packName;
    }

    /**
     * Get the Pack name of the component due on the alarm.
     *
     * @param services All installed service
     * @param alarm    Alarm or event
     * @return Package of custom,default
     */
    public static String getAlarmPackName(Map<String, Component> services, OmAlarmModel alarm) {
        String packName = "default";
        if (StringUtils.isEmpty(alarm.getSource())) {
            return packName;
        }
        // Mirrors the row test in getExportAlarmEsg. IDs starting with "12", except "12007",
        // belong to "Manager". For example, "12001" gives "Manager" and "12007" is looked up by
        // service.
        if (alarm.getAlarmID().startsWith("12") && !alarm.getAlarmID().equals("12007")) {
            packName = "Manager";
        } else {
            if (null != services.get(alarm.getSource() + alarm.getMoc())) {
                packName = services.get(alarm.getSource() + alarm.getMoc()).getPackName();
            }
        }
        return packName;
    }

    /**
     * Get the Path of alarm help doc .
     *
     * @param lan       language
     * @param alarmID   alarmID
     * @param packName  package for alarm
     * @return path of the alarm help page
     */
    public static String getShowAlarmWebHelp(String lan, String alarmID, String packName) {
        // An empty pack name gives the path without a pack segment. With lan "xx", ID "123" and
        // pack "P" the result is "/web/resources/alarmWebHelp/xx/alarm/P/ALM-123.html".
        // Locale.ENGLISH keeps the formatting independent of the default locale.
        return StringUtils.isEmpty(packName) ? String.format(Locale.ENGLISH, ALARM_WEB_HELP_FILE, lan, alarmID) :
                String.format(Locale.ENGLISH, ALARM_WEB_PACK_HELP_FILE, lan, packName, alarmID);
    }
}
