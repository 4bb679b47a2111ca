/*
 * Reads per-pack monitoring metric definitions from XML files on disk, turns them into metric,
 * PMS, CEP and alarm-threshold records, and hands those records to MonitorConfigParse,
 * PmsConfigParse and CepConfigParse to write their configuration. parseXML drives both phases.
 * First, each pack directory under the metrics path, and the host metric path under the name HOST,
 * is searched for monitor_basic_info.xml; the basic, display, locale and optional alarm files
 * beside it are loaded into maps keyed by pack name and flattened into Metric objects. Then the
 * collected lists go to the three writers. Results build up in instance fields across calls, and
 * clearAllList empties the record lists but not the per-pack info maps.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.QueryMetricUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfoGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorBasicInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorBasicInfoGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorDisplayInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorDisplayInfoGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorLocalInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorLocalInfoGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.MonitorLocaleInfoSet;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.CepConfigData;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.Metric;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricBaseExcel;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricMix;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.PmsConfigData;

import io.netty.util.internal.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ParseXmlToMetrics {
    private static final Logger LOG = LoggerFactory.getLogger(ParseXmlToMetrics.class);

    /**
     * Each directory below a pack path that holds this file is handled as one definition set, and
     * the other file names below are resolved in that same directory.
     */
    private static final String MONITOR_BASIC_INFO_FILE_NAME = "monitor_basic_info.xml";

    /**
     * Optional: when it is absent, each metric gets a default alarm health entry.
     */
    private static final String ALARM_HEALTH_CHECK_INFO_FILE_NAME = "alarm_healthcheak_info.xml";

    private static final String MONITOR_DISPLAY_INFO_FILE_NAME = "monitor_display_info.xml";

    private static final String MONITOR_LOCALE_INFO_FILE_NAME = "monitor_locale_info.xml";

    /**
     * Optional; when present, each child element of its root becomes a MetricMix.
     */
    private static final String MONITOR_PERIOD_CONFIG_FILE_NAME = "monitor_period_config.xml";

    /**
     * Resolved once at class load from the OMS_CONF_PATH environment variable, and read by
     * parseXmlToMonitorList for the pms_realTimeEnterToDb switch.
     */
    private static final String MONITOR_PMS_CONFIG_PATH =
        System.getenv().get("OMS_CONF_PATH") + "/pms/pms_config.properties";

    private static final String LANGUAGE_ENGLISH = "en";

    private static final String LANGUAGE_CHINESE = "zh";

    /**
     * Fallback classification used by getLocaleData when a Chinese locale entry gives none; the
     * English one below plays the same role for English entries.
     */
    private static final String DEFAULT_CLASSIFICATION_ZH = "其它";

    private static final String DEFAULT_CLASSIFICATION_EN = "Other";

    /**
     * Pseudo pack name under which the host metric path is parsed; it is always appended to the
     * first-pack list.
     */
    private static final String HOST = "HOST";

    /**
     * A metric whose group id trims to this value is recorded in the debug-logged filter list, but
     * it is still kept.
     */
    private static final String GROUP_ID = "-1";

    /**
     * key: packName; value: MonitorBasicInfoGroup
     */
    private Map<String, MonitorBasicInfoGroup> monitorBasicInfoGroupMap = new HashMap<String, MonitorBasicInfoGroup>();

    /**
     * Locale groups keyed by pack name, like the basic info map; a later directory of the same
     * pack replaces the earlier entry through put.
     */
    private Map<String, MonitorLocalInfoGroup> monitorLocalInfoGroupMap = new HashMap<String, MonitorLocalInfoGroup>();

    private Map<String, MonitorDisplayInfoGroup> monitorDisplayInfoGroupMap = new HashMap<>();

    private Map<String, AlarmHealthInfoGroup> alarmHealthInfoGroupMap = new HashMap<String, AlarmHealthInfoGroup>();

    /**
     * 监控root path
     */
    public static final int ROOT_MONITOR_PATH = 1;

    /**
     * 资源路径
     */
    public static final int ROOT_RES_PATH = 2;

    /**
     * pms_config存储路径
     */
    public static final int ROOT_PMS_PATH = 3;

    /**
     * cep_config存储路径
     */
    public static final int ROOT_CEP_PATH = 4;

    /**
     * Period-config entries from every pack, first or not, shared with all three writers.
     */
    private List<MetricMix> mixList = new ArrayList<MetricMix>();

    /**
     * Metrics per pack name, appended to by getBaseConfigData; every pack is kept here, and
     * getMetricList narrows the map to first packs.
     */
    private Map<String, List<Metric>> metricListMap = new HashMap<>();

    /**
     * PMS and CEP records come only from first packs and are kept free of duplicates by rebuilding
     * each list through a HashSet after every add.
     */
    private List<PmsConfigData> pmsList = new ArrayList<PmsConfigData>();

    private List<CepConfigData> cepList = new ArrayList<CepConfigData>();

    /**
     * Alarm threshold records per pack name. An entry stays null only when every metric of that
     * pack returned null from the handler.
     */
    private Map<String, List<AlarmThresholdInfo>> alarmListMap = new HashMap<>();

    /**
     * Compared case-insensitively with the metric's ifAssembled flag in setCepList.
     */
    private static final String NEED_ASSEMBLED = "TRUE";

    /**
     * Assemble mode that, matched case-insensitively, marks a metric as cltn-assembled in
     * modifyAssembleInfo.
     */
    private static final String SPACE_SCOPE_NAME = "cltn";

    /**
     * NC arithmetic filled in by modifyAssembleInfo for entries that set neither assemble field.
     */
    private static final String DEFAULT_ARITHMETRIC_FOR_NC = "AVG";

    /**
     * Role names passed to CepConfigParse; setAllRolesList replaces the whole list.
     */
    private List<String> allRolesList = new ArrayList<String>();

    /**
     * clearAllList:(清空所有缓存容器
     */
    public void clearAllList() {
        // Only the five record containers are emptied; the per-pack info group maps and the roles
        // list are left as they are, and an UnsupportedOperationException is logged rather than
        // rethrown.
        try {
            metricListMap.clear();
            pmsList.clear();
            cepList.clear();
            mixList.clear();
            alarmListMap.clear();
        } catch (UnsupportedOperationException e) {
            LOG.error("Failed to clear all list.");
        }
    }

    /**
     * parseXML:(xml解析入口
     * @param confPathMap   各种配置文件路径
     * @param orderPackListByVersion  套件依赖关系和版本关系
     * @param xlsxPath      指标包路径
     * @param rootMonitorPath        host metric xml 路径
     */
    public boolean parseXML(Map<Integer, String> confPathMap, Map<String, List<Pack>> orderPackListByVersion,
        AlarmThresholdUtil alarmThresholdUtil, String source, String xlsxPath, String rootMonitorPath) {
        // Both phases always run, and the result is the AND of the two, so a failed read phase
        // still lets the write phase run on whatever was collected.
        boolean result = true;
        List<String> firstPackList = getFirstPackList(orderPackListByVersion);
        result &= parseXmlToMonitorList(xlsxPath, rootMonitorPath, alarmThresholdUtil, source, firstPackList);
        LOG.info("parseXmlToMonitorList  is success");
        result &= parseMonitorListToXml(confPathMap, firstPackList, source);
        LOG.info("parseMonitorListToXml  is success");
        return result;
    }

    /**
     * 获取每个版本列表中第一个packname, 并加上HOST
     * @param orderPackListByVersion
     */
    public List<String> getFirstPackList(Map<String, List<Pack>> orderPackListByVersion) {
        // Takes the pack name of the first Pack in each version's list, so every list must be
        // non-empty, or get(0) throws IndexOutOfBoundsException. Example: {"v1": [A, B], "v2":
        // [C]} gives [A, C, HOST], in the map's iteration order.
        List<String> firstPackList = new ArrayList<String>();
        for (Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            firstPackList.add(entry.getValue().get(0).getPackName());
        }
        firstPackList.add(HOST);
        return firstPackList;
    }

    /**
     * parseXmlToMonitorList:(解析指标xml
     * @param xlsxPath  指标包路径
     * @param rootMonitorPath  host metric xml 路径
     * @param firstPackList 每个版本的第一个packname
     */
    private boolean parseXmlToMonitorList(String xlsxPath, String rootMonitorPath,
        AlarmThresholdUtil alarmThresholdUtil, String source, List<String> firstPackList) {
        // Both paths are required; an empty one returns false before anything is read, leaving all
        // state untouched.
        if (StringUtil.isNullOrEmpty(xlsxPath)) {
            LOG.warn("The xlsxPath is empty.");
            return false;
        }
        if (StringUtil.isNullOrEmpty(rootMonitorPath)) {
            LOG.warn("The rootMonitorPath is empty.");
            return false;
        }
        File tmpConfigPathFile = new File(xlsxPath);
        // xlsxPath must name a readable directory: list() returns null otherwise, and the loop
        // below would throw NullPointerException.
        String[] filesPackNames = tmpConfigPathFile.list(); // 目录下所有条目列表

        // 实时入库开关
        boolean realTimeSwitch = false;
        // The switch stays false when loadProperties returns null or the key is empty; any value
        // other than "true" in any case also reads as false.
        Properties properties = FileUtil.loadProperties(MONITOR_PMS_CONFIG_PATH);
        if (properties != null) {
            String configValue = (String)properties.get("pms_realTimeEnterToDb");
            if (StringUtils.isNotEmpty(configValue)) {
                realTimeSwitch = Boolean.parseBoolean(configValue);
            }
        }

        for (String filesPackName : filesPackNames) {
            // The entry named current is skipped; every other entry is handled as a pack whose
            // name is the entry name.
            if (!filesPackName.equals("current")) {
                String filePackPath = xlsxPath + File.separator + filesPackName;
                setConfigInfo(alarmThresholdUtil, firstPackList, source, filesPackName, filePackPath, realTimeSwitch);
            }
        }
        // Host metrics are parsed last, under the pack name HOST, from their own root path.
        setConfigInfo(alarmThresholdUtil, firstPackList, source, HOST, rootMonitorPath, realTimeSwitch);
        return true;
    }

    private void setConfigInfo(AlarmThresholdUtil alarmThresholdUtil, List<String> firstPackList, String source,
        String filesPackName, String filePackPath, boolean realTimeSwitch) {
        // TrueFileFilter makes the search descend into every subdirectory, so one pack may yield
        // several definition sets, all stored under the same pack name.
        Collection<File> fileList = FileUtils.listFiles(new File(filePackPath),
            FileFilterUtils.nameFileFilter(MONITOR_BASIC_INFO_FILE_NAME), TrueFileFilter.INSTANCE);
        for (File file : fileList) {
            String parentFile = file.getParent();
            try {
                // The metric and period steps run only when the XML set loaded. A failure in one
                // directory is logged, and the next directory is still processed.
                if (covertXmltoMonitorObject(parentFile, filesPackName)) {

                    configDataFromMonitorObject(alarmThresholdUtil, firstPackList, source, filesPackName,
                        realTimeSwitch);

                    // The period file is looked up beside monitor_basic_info.xml, and its entries
                    // are added for every pack, first or not.
                    File periodConfFile = new File(
                        String.format(Locale.ENGLISH, "%s%s%s", parentFile, File.separator,
                            MONITOR_PERIOD_CONFIG_FILE_NAME));
                    if (periodConfFile.exists()) {
                        getPeriodConfigData(periodConfFile);
                    }
                }
            } catch (Exception e) {
                LOG.warn("There is something wrong with config file, path is:{}, error is:", parentFile, e);
            }
        }
    }

    /**
     * parseMonitorListToXml:(触发xml生成
     * @param confPathMap 路径集合
     * @param firstPackList 每个版本的第一个packname
     */
    private boolean parseMonitorListToXml(Map<Integer, String> confPathMap, List<String> firstPackList, String source) {
        // All four output paths must be present; a null map or any empty path returns false before
        // any writer runs.
        if (ValidateUtil.isNull(confPathMap) || ValidateUtil.isEmpty(confPathMap.get(ROOT_MONITOR_PATH),
            confPathMap.get(ROOT_RES_PATH), confPathMap.get(ROOT_PMS_PATH), confPathMap.get(ROOT_CEP_PATH))) {
            LOG.error("The param is error. confPathMap is {}.", confPathMap);
            return false;
        }

        // Nothing is written when no metric was collected from any pack.
        if (metricListMap.isEmpty()) {
            LOG.warn("The metricListMap is empty.");
            return false;
        }

        // isMetricRepeat returns false when some pack has duplicate metric names; that only logs a
        // warning, and the writers still run.
        if (!isMetricRepeat()) {
            LOG.warn("The metricList has repeated metric data, please check config.");
        }

        boolean result = true;

        // The monitor writer gets the full per-pack metric map together with firstPackList, while
        // the PMS and CEP writers below get only first-pack metrics.
        MonitorConfigParse monitorParse =
            new MonitorConfigParse(metricListMap, mixList, confPathMap.get(ROOT_MONITOR_PATH),
                confPathMap.get(ROOT_RES_PATH));
        if (!monitorParse.parseMonitorConfig(firstPackList, source)) {
            LOG.error("Parse monitor config file failed.");
            // Each writer runs even if an earlier one failed, and the result ends false if any of
            // them failed.
            result &= false;
        }

        // Built once and shared by the PMS and CEP writers.
        List<Metric> metricList = getMetricList(firstPackList);
        PmsConfigParse pmsParse = new PmsConfigParse(pmsList, mixList, metricList, confPathMap.get(ROOT_PMS_PATH));
        if (!pmsParse.parsePmsConfig()) {
            LOG.error("Parse pms config file failed.");
            result &= false;
        }

        CepConfigParse cepParse = new CepConfigParse(cepList, mixList, metricList, confPathMap.get(ROOT_CEP_PATH));
        // The roles must already be set through setAllRolesList before parseXML for the CEP writer
        // to see them.
        cepParse.setAllRolesList(allRolesList);
        if (!cepParse.parseCepConfig()) {
            LOG.error("Parse cep config file failed.");
            result &= false;
        }
        return result;
    }

    private List<Metric> getMetricList(List<String> firstPackList) {
        // Takes metrics of first packs only. Each pack's list passes through a HashSet, so equal
        // Metric objects within one pack collapse to one and their order is not kept; duplicates
        // across packs remain.
        List<Metric> metricList = new ArrayList<Metric>();
        for (Entry<String, List<Metric>> entry : metricListMap.entrySet()) {
            if (firstPackList.contains(entry.getKey())) {
                List<Metric> metrics = entry.getValue();
                Set<Metric> metricsSet = new HashSet<Metric>(metrics);
                metricList.addAll(metricsSet);
            }
        }
        return metricList;
    }

    private boolean isMetricRepeat() {
        // Each pack is checked by metric name on its own, so the same name in two packs is not a
        // repeat. Example: names [a, b, a] give a set of size 2 against a list of 3, so the method
        // returns false; packs after the first failing one are not checked.
        for (Entry<String, List<Metric>> entry : metricListMap.entrySet()) {
            Set<String> mtcSet = new HashSet<String>();
            for (Metric bean : entry.getValue()) {
                if (!mtcSet.add(bean.getMetric())) {
                    LOG.warn("The metric of {} is repeated.", bean.getMetric());
                }
            }
            if (entry.getValue().size() != mtcSet.size()) {
                LOG.warn("Metric list size = {}, Metric set size = {}.", entry.getValue().size(), mtcSet.size());
                return false;
            }
        }
        return true;
    }

    private boolean covertXmltoMonitorObject(String parentPath, String filesPackName) {
        try {

            // The basic, display and locale files are required, and an exception from any of them
            // returns false. Entries already put stay in their maps, so a failed directory can
            // leave a partial set for its pack name.
            MonitorBasicInfoGroup monitorBasicInfoGroup = XMLUtils.xmlToObject(
                FilenameUtils.concat(parentPath, MONITOR_BASIC_INFO_FILE_NAME), MonitorBasicInfoGroup.class);
            monitorBasicInfoGroupMap.put(filesPackName, monitorBasicInfoGroup);
            // Runs on the object already stored in the map, so the map holds the filled-in
            // assemble fields.
            modifyAssembleInfo(monitorBasicInfoGroup);

            MonitorDisplayInfoGroup monitorDisplayInfoGroup = XMLUtils.xmlToObject(
                FilenameUtils.concat(parentPath, MONITOR_DISPLAY_INFO_FILE_NAME), MonitorDisplayInfoGroup.class);
            monitorDisplayInfoGroupMap.put(filesPackName, monitorDisplayInfoGroup);

            MonitorLocalInfoGroup monitorLocalInfoGroup = XMLUtils.xmlToObject(
                FilenameUtils.concat(parentPath, MONITOR_LOCALE_INFO_FILE_NAME), MonitorLocalInfoGroup.class);
            monitorLocalInfoGroupMap.put(filesPackName, monitorLocalInfoGroup);

            File alarmFile = new File(FilenameUtils.concat(parentPath, ALARM_HEALTH_CHECK_INFO_FILE_NAME));
            // Without the alarm file, any earlier entry for the same pack name stays in
            // alarmHealthInfoGroupMap.
            if (alarmFile.exists()) {
                AlarmHealthInfoGroup alarmHealthInfoGroup = XMLUtils.xmlToObject(
                    FilenameUtils.concat(parentPath, ALARM_HEALTH_CHECK_INFO_FILE_NAME), AlarmHealthInfoGroup.class);
                alarmHealthInfoGroupMap.put(filesPackName, alarmHealthInfoGroup);
            } else {
                LOG.info("Alarm file {} is not exist.", alarmFile.getName());
            }
            return true;
        } catch (Exception e) {
            LOG.error("Failed to convert xml to monitor's object. because {}", e);
        }
        return false;
    }

    private boolean modifyAssembleInfo(MonitorBasicInfoGroup monitorBasicInfoGroup) {
        // Fills defaults only for entries that set neither isCltnAssemble nor
        // assembleArithmeticForNc; entries with either field set are left as read. Example: mode
        // "CLTN" with arithmetic "SUM" gives "true", cltn arithmetic "SUM" and NC arithmetic
        // "AVG"; any other mode gives "false", "" and "AVG". The result is always true.
        if (monitorBasicInfoGroup == null || CollectionUtils.isEmpty(monitorBasicInfoGroup.getMonitorBasicInfoList())) {
            return true;
        }
        List<MonitorBasicInfo> infoList = monitorBasicInfoGroup.getMonitorBasicInfoList();
        for (MonitorBasicInfo basicInfo : infoList) {
            if ((basicInfo.getIsCltnAssemble() == null) && (basicInfo.getAssembleArithmeticForNc() == null)) {
                boolean isCltn = StringUtils.equalsIgnoreCase(basicInfo.getAssembleMode(), SPACE_SCOPE_NAME);
                basicInfo.setIsCltnAssemble(String.valueOf(isCltn));
                String arithNameForCltn = isCltn ? basicInfo.getAssembleArithmetic() : "";
                basicInfo.setAssembleArithmeticForCltn(arithNameForCltn);
                basicInfo.setAssembleArithmeticForNc(DEFAULT_ARITHMETRIC_FOR_NC);
            }
        }
        return true;
    }

    private void configDataFromMonitorObject(AlarmThresholdUtil alarmThresholdUtil, List<String> firstPackList,
        String source, String filesPackName, boolean realTimeSwitch) {
        // One MetricBaseExcel is reused for every metric of the pack; each pass copies the basic,
        // display and alarm health values onto it, in that order.
        MetricBaseExcel metricBaseExcel = new MetricBaseExcel();

        Map<String, MonitorBasicInfo> monitorBasicInfoMap =
            QueryMetricUtil.createMonitorBasicInfoMap(monitorBasicInfoGroupMap.get(filesPackName));

        Map<String, MonitorDisplayInfo> monitorDisplayInfoMap =
            QueryMetricUtil.createMonitorDisplayInfoMap(monitorDisplayInfoGroupMap.get(filesPackName));

        Map<String, AlarmHealthInfo> alarmHealthInfoMap = createAlarmHealthInfoMap(filesPackName);

        boolean isFirst = false;

        // isFirst decides whether this pack's metrics also feed the PMS and CEP lists.
        if (firstPackList.contains(filesPackName)) {
            isFirst = true;

        }
        List<String> filterMetricList = new ArrayList<String>();

        // Driven by the basic info entries; the display and alarm entries are looked up by the
        // same metric name.
        for (Map.Entry<String, MonitorBasicInfo> entry : monitorBasicInfoMap.entrySet()) {
            String metricName = entry.getKey();

            try {

                ParseXmlUtil.copyBean(metricBaseExcel, entry.getValue());

                ParseXmlUtil.copyBean(metricBaseExcel, monitorDisplayInfoMap.get(metricName));

                AlarmHealthInfo alarmHealthInfo = getAlarmHealthInfo(metricName, alarmHealthInfoMap);

                ParseXmlUtil.copyBean(metricBaseExcel, alarmHealthInfo);

                // Checked after the copy, so an alarm entry without alarmEnable, including the
                // default one, ends as "true".
                if (StringUtils.isEmpty(alarmHealthInfo.getAlarmEnable())) {
                    //如果指标没有配置alarmEnable值,则默认是true
                    metricBaseExcel.setAlarmEnable("true");
                }

                // With real-time storage off, every metric is marked not to enter the database,
                // whatever the XML set; with it on, the copied value stands.
                if (!realTimeSwitch) {
                    metricBaseExcel.setIfEnterToDb("false");
                }

                getBaseConfigData(metricBaseExcel, filterMetricList, alarmThresholdUtil, source, isFirst, filesPackName);
            } catch (Exception e) {
                // A failure is logged per metric, and the loop goes on with the next one.
                LOG.error("Error in processing metric info, metric-name is {}: e is: ", metricName, e);
            }

        }
        LOG.debug("Filter metric number {}, Metric name {}", filterMetricList.size(), filterMetricList);

        // Runs after the loop because it fills locale text into the Metric objects that
        // getBaseConfigData just stored in metricListMap.
        getLocaleData(filesPackName);

    }

    private AlarmHealthInfo getAlarmHealthInfo(String metricName, Map<String, AlarmHealthInfo> alarmHealthInfoMap) {
        AlarmHealthInfo alarmHealthInfo = alarmHealthInfoMap.get(metricName);
        // Metrics missing from the alarm file get a fresh AlarmHealthInfo that is reset and given
        // only the metric name.
        if (alarmHealthInfo == null) {
            alarmHealthInfo = getDefaultAlarmHealthInfo(metricName);
        }
        return alarmHealthInfo;
    }

    private AlarmHealthInfo getDefaultAlarmHealthInfo(String metricName) {
        AlarmHealthInfo alarmHealthInfo = new AlarmHealthInfo();
        alarmHealthInfo.reset();
        alarmHealthInfo.setMetricName(metricName);
        return alarmHealthInfo;
    }

    private Map<String, AlarmHealthInfo> createAlarmHealthInfoMap(String filesPackName) {
        Map<String, AlarmHealthInfo> alarmHealthInfoMap = new HashMap<String, AlarmHealthInfo>();
        // Keys the pack's alarm entries by metric name, so when two entries share a name the later
        // one wins; the map is empty when no alarm group is stored for the pack.
        if (alarmHealthInfoGroupMap.get(filesPackName) != null) {
            List<AlarmHealthInfo> alarmHealthInfoList =
                alarmHealthInfoGroupMap.get(filesPackName).getAlarmHealthInfoList();
            for (AlarmHealthInfo alarmHealthInfo : alarmHealthInfoList) {

                alarmHealthInfoMap.put(alarmHealthInfo.getMetricName(), alarmHealthInfo);
            }
        }
        return alarmHealthInfoMap;

    }

    private void getLocaleData(String filesPackName) {
        // Relies on covertXmltoMonitorObject having stored a locale group for this pack; nothing
        // is done when the group has no locale sets or the pack has no metrics.
        List<MonitorLocaleInfoSet> monitorLocaleInfoSets = monitorLocalInfoGroupMap.get(filesPackName).getLocaleInfoSetList();
        if (ValidateUtil.isNull(monitorLocaleInfoSets) || metricListMap.get(filesPackName) == null) {
            return;
        }
        for (MonitorLocaleInfoSet localeInfoSet : monitorLocaleInfoSets) {
            for (Metric metric : metricListMap.get(filesPackName)) {
                // Each locale set is matched against every metric of the pack by exact name.
                if (metric.getMetric().equals(localeInfoSet.getMetricName())) {
                    List<MonitorLocalInfo> monitorLocaleInfos = localeInfoSet.getMonitorLocalInfoList();
                    for (MonitorLocalInfo localeInfo : monitorLocaleInfos) {
                        // Language codes must be exactly "en" or "zh"; other codes are ignored.
                        // Only the Chinese branch sets showOnPage.
                        if (localeInfo.getLanguage().equals(LANGUAGE_ENGLISH)) {
                            metric.setMetricDisplayName(localeInfo.getMetricDisplayName());
                            metric.setMetricDescription(localeInfo.getMetricDescrip());
                            metric.setGroupDisplayName(localeInfo.getMetricGroupDisplayName());
                            metric.setGroupDescription(localeInfo.getMetricGroupDescrip());
                            // An empty or null classification falls back to the default for that
                            // language.
                            if (StringUtils.isNotEmpty(localeInfo.getClassification())) {
                                metric.setClassificationEn(localeInfo.getClassification());
                            } else {
                                metric.setClassificationEn(DEFAULT_CLASSIFICATION_EN);
                            }
                        } else if (localeInfo.getLanguage().equals(LANGUAGE_CHINESE)) {
                            metric.setMetricDisplayNameZh(localeInfo.getMetricDisplayName());
                            metric.setMetricDescriptionZh(localeInfo.getMetricDescrip());
                            metric.setGroupDisplayNameZh(localeInfo.getMetricGroupDisplayName());
                            metric.setGroupDescriptionZh(localeInfo.getMetricGroupDescrip());
                            metric.setShowOnPageZh(localeInfo.getShowOnPages());
                            if (StringUtils.isNotEmpty(localeInfo.getClassification())) {
                                metric.setClassificationZh(localeInfo.getClassification());
                            } else {
                                metric.setClassificationZh(DEFAULT_CLASSIFICATION_ZH);
                            }
                        }
                    }

                }
            }
        }
    }

    private void getBaseConfigData(MetricBaseExcel metricBaseExcel, List<String> filterMetricList,
        AlarmThresholdUtil alarmThresholdUtil, String source, boolean isFirst, String filesPackName) {
        MetricBaseExcelHandler metricBaseExcelHandler = new MetricBaseExcelHandler();
        List<Metric> metricList = new ArrayList<Metric>();

        // An invalid metric is dropped entirely: no metric, PMS, CEP or alarm data come from it.
        Metric metric = metricBaseExcelHandler.getMetricByMetricBaseExcel(metricBaseExcel);

        if (metric.isInvalidMetric()) {
            return;
        }
        // Both branches add the metric; the only difference is the filter list. Example: a group
        // id of " -1 " matches after trim.
        if (null != metric.getGroupid() && GROUP_ID.equals(metric.getGroupid().trim())) {
            filterMetricList.add(metric.getMetric());
            metricList.add(metric);
        } else {
            metricList.add(metric);
        }
        // The first valid metric of a pack stores the new list, and later ones append to the
        // stored list, so the local list only ever holds this one metric.
        if (metricListMap.get(filesPackName) != null) {
            metricListMap.get(filesPackName).add(metric);
        } else {
            metricListMap.put(filesPackName, metricList);
        }

        // Only first packs, and HOST, contribute PMS and CEP records.
        if (isFirst) {
            setPmsList(metricBaseExcel, metricBaseExcelHandler);

            setCepList(metricBaseExcel, metricBaseExcelHandler);
        }

        List<AlarmThresholdInfo> alarmInfos =
            metricBaseExcelHandler.getAlarmInfoByMetricBaseExcel(metricBaseExcel, alarmThresholdUtil, source);

        LOG.info("alarmInfos from excel is {}", alarmInfos);

        // The first call for a pack stores alarmInfos even when it is null; a stored null reads as
        // absent, so the next call for the pack replaces it.
        if (alarmListMap.get(filesPackName) != null) {
            if (alarmInfos != null) {
                alarmListMap.get(filesPackName).addAll(alarmInfos);
            }
        } else {
            alarmListMap.put(filesPackName, alarmInfos);
        }

    }

    private void setPmsList(MetricBaseExcel metricBaseExcel, MetricBaseExcelHandler metricBaseExcelHandler) {
        // After each add the list is rebuilt through a HashSet, relying on PmsConfigData equality,
        // so order is not kept and each add costs time in proportion to the list size.
        PmsConfigData pmsData = metricBaseExcelHandler.getPmsByMetricBaseExcel(metricBaseExcel);

        if (!pmsData.isInvalidPmsData()) {
            pmsList.add(pmsData);

            Set<PmsConfigData> pmsConfigDataSet = new HashSet<PmsConfigData>(pmsList);
            pmsList.clear();
            pmsList.addAll(pmsConfigDataSet);
        } else {
            LOG.warn("The pmsData invalid, pmsData=" + pmsData);
        }
    }

    private void setCepList(MetricBaseExcel metricBaseExcel, MetricBaseExcelHandler metricBaseExcelHandler) {
        CepConfigData cepData = metricBaseExcelHandler.getCepByMetricBaseExcel(metricBaseExcel);

        // getIfAssembled must be non-null. Only "TRUE" in any case adds CEP data, and the same
        // HashSet rebuild as setPmsList removes duplicates.
        if (metricBaseExcel.getIfAssembled().equalsIgnoreCase(NEED_ASSEMBLED)) {

            if (!cepData.isInvalidCepData()) {
                cepList.add(cepData);

                Set<CepConfigData> cepConfigData = new HashSet<CepConfigData>(cepList);
                cepList.clear();
                cepList.addAll(cepConfigData);

            } else {
                LOG.warn("The cepData invalid, cepData=" + cepData);
            }
        }
    }

    private void getPeriodConfigData(File periodConfFile) {
        if (ValidateUtil.isNull(periodConfFile)) {
            LOG.warn("Failed to getPeriodConfigData, periodConfFile is null.");
            return;
        }
        // The reader is set to reject DOCTYPE declarations and to load no external entities or
        // DTDs before the file is read.
        SAXReader reader = new SAXReader();

        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

            Document doc = reader.read(periodConfFile);
            Element root = doc.getRootElement(); // 指向根节点
            List<Element> childElements = root.elements();

            // Each direct child of the root is one period entry; invalid ones are logged and
            // skipped.
            for (Element element : childElements) {
                MetricMix metricMix = new MetricMix();

                getConfigMetricData(element, metricMix);

                if (!metricMix.isInvalidMetricMixData()) {
                    mixList.add(metricMix);
                } else {
                    LOG.warn("The metricMix invalid");
                }
            }
        } catch (Exception e) {
            // An exception stops the file at that element, and MetricMix entries already added
            // stay in mixList.
            LOG.error("Failed to get period-information,because {}.", e);
        }

    }

    private void getConfigMetricData(Element element, MetricMix metricMix) {
        Metric metric = new Metric();
        PmsConfigData pmsData = new PmsConfigData();
        CepConfigData cepData = new CepConfigData();

        // Each child needs an Id attribute and all nine child elements read below; a missing one
        // yields null, trim throws, and getPeriodConfigData ends the file. Values are trimmed, so
        // an Id of " m1 " becomes "m1".
        String metricId = element.attributeValue("Id").trim();
        metric.setMetric(metricId);
        pmsData.setMetricId(metricId);
        cepData.setInputMetricName(metricId);

        // One period value sets both the PMS period and the CEP interval.
        String period = element.elementText("period").trim();
        pmsData.setPeriod(period);
        cepData.setInterval(period);

        pmsData.setIsCepData(element.elementText("isCepData").trim());
        pmsData.setIsDBData(element.elementText("isDBData").trim());
        pmsData.setExtend1(element.elementText("extend1").trim());
        pmsData.setExtend6(element.elementText("extend6").trim());
        cepData.setGroupFields(element.elementText("groupFields").trim());
        cepData.setArithmeticName(element.elementText("arithmeticName").trim());
        cepData.setOutputFieldValue(element.elementText("outputFieldsValue").trim());
        cepData.setIsOutput(element.elementText("isOutput").trim());

        // The Metric in the MetricMix carries only the metric name; its other fields stay as the
        // constructor left them.
        metricMix.setMetric(metric);
        metricMix.setPmsData(pmsData);
        metricMix.setCepData(cepData);
    }

    public void setAllRolesList(List<String> allRolesList) {
        // Stores the caller's list itself; it is read when parseXML reaches the CEP writer.
        this.allRolesList = allRolesList;
    }

    public Map<String, MonitorBasicInfoGroup> getMonitorBasicInfoGroup() {
        // These getters return the live internal containers, so changes made by callers change
        // this parser's state, and clearAllList empties the record lists that callers hold.
        return monitorBasicInfoGroupMap;
    }

    public Map<String, List<AlarmThresholdInfo>> getAlarmList() {
        return alarmListMap;
    }

    public List<MetricMix> getMixList() {
        return mixList;
    }

    public Map<String, List<Metric>> getMetricList() {
        return metricListMap;
    }

    public List<PmsConfigData> getPmsList() {
        return pmsList;
    }

    public List<CepConfigData> getCepList() {
        return cepList;
    }

    public Map<String, MonitorLocalInfoGroup> getMonitorLocalInfoGroup() {
        return monitorLocalInfoGroupMap;
    }

    public Map<String, MonitorDisplayInfoGroup> getMonitorDisplayInfoGroup() {
        return monitorDisplayInfoGroupMap;
    }

    public Map<String, AlarmHealthInfoGroup> getAlarmHealthInfoGroup() {
        return alarmHealthInfoGroupMap;
    }
}
