/*
 * Reads metric report definitions from monitor_report_basic_info.xml files in each pack's
 * directory, caches them per pack in a static map, and writes a combined copy to
 * pms_metric_report.xml. The update method fills both the combined result and the cache. The
 * lookup methods read the cache, and getMonitorReportBasics refills it from the components
 * directory under the bigdata home when it is empty. The alarm method regroups definitions by
 * service into maps from attribute name to alarm.
 */
package com.huawei.bigdata.om.controller.pm.configupdater;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.MonitorReportBasicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PmsConfigUpdater {

    private static final Logger LOG = LoggerFactory.getLogger(PmsConfigUpdater.class);

    private static final String MONITOR_REPORT_SOURCE_FILE = "monitor_report_basic_info.xml";
    private static final String MONITOR_REPORT_TARGET_FILE = "pms_metric_report.xml";
    /**
     * Shared cache keyed by pack name, holding each pack's merged definitions. Only xlsxPath-based
     * parsing in xmlsToMonitorReportBasicInfo writes it, and a pack name seen again replaces its
     * earlier entry.
     */
    private static Map<String, MonitorReportBasicInfo> monitorReportBasicInfoMap = new HashMap<>();

    /**
     * Serializes the combined definitions to pmsConfigPath/pms_metric_report.xml and fills the
     * per-pack cache as a side effect of building them.
     */
    public static void updateMonitorReportBasicInfoXml(String xlsxPath, String pmsConfigPath,
            Map<String, List<Pack>> orderPackListByVersion) {
        MonitorReportBasicInfo monitorReportBasicInfo = xmlsToMonitorReportBasicInfo(xlsxPath, orderPackListByVersion);
        XMLUtils.objectToXml(monitorReportBasicInfo, String.format(Locale.ENGLISH, "%s/%s", pmsConfigPath,
                MONITOR_REPORT_TARGET_FILE));
    }

    /**
     * For each pack of every version, searches xlsxPath/<packName> and its subdirectories for
     * files named monitor_report_basic_info.xml. An empty path returns an empty result and leaves
     * the cache untouched.
     */
    private static MonitorReportBasicInfo xmlsToMonitorReportBasicInfo(String xlsxPath,
            Map<String, List<Pack>> orderPackListByVersion) {
        MonitorReportBasicInfo monitorReportBasicInfoFirst = new MonitorReportBasicInfo();
        // 合并每个pack的指标xml
        if (StringUtils.isEmpty(xlsxPath)) {
            return monitorReportBasicInfoFirst;
        }
        for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            List<Pack> packs = entry.getValue();
            // i == 0 marks the first pack of each version's list, so the combined result gathers
            // the first pack from every version, not from just one.
            for (int i = 0; i < packs.size(); i++) {
                // A fresh object per pack lets several matching files in one pack build up the
                // same cache entry.
                MonitorReportBasicInfo monitorReportBasicInfo = new MonitorReportBasicInfo();
                String packConfigPath = xlsxPath + File.separator + packs.get(i).getPackName();
                Collection<File> fileList = FileUtils.listFiles(new File(packConfigPath),
                        FileFilterUtils.nameFileFilter(MONITOR_REPORT_SOURCE_FILE),
                        TrueFileFilter.INSTANCE);
                if (!CollectionUtils.isEmpty(fileList)) {
                    for (File file : fileList) {
                        try {
                            // 只取最新指标第一个pack
                            if (i == 0) {
                                getMonitorReportBasicInfo(monitorReportBasicInfoFirst, file);
                            }
                            // 每个pack对应的指标
                            getMonitorReportBasicInfo(monitorReportBasicInfo, file);
                            monitorReportBasicInfoMap.put(packs.get(i).getPackName(), monitorReportBasicInfo);
                        } catch (Exception e) {
                            LOG.error("Parse xml file error, ", e);
                        }
                    }
                }
            }
        }
        return monitorReportBasicInfoFirst;
    }

    /**
     * Parses source as a cluster id, so non-numeric text throws NumberFormatException. Cluster
     * packs without a cache entry are skipped. Definitions from the rest are keyed by name, and a
     * name found in a later pack replaces the earlier one.
     */
    public static Map<String, MonitorReportBasic> getMonitorReportBasicMap(String source) {
        int clusterId = Integer.parseInt(source);
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        Map<String, MonitorReportBasic> monitorReportBasicMap = new HashMap<>();

        for (String packName : clusterHandle.getClusterPacks()) {
            if (monitorReportBasicInfoMap.get(packName) != null) {
                getMonitorReportBasic(monitorReportBasicMap, packName);
            }
        }
        return monitorReportBasicMap;
    }

    private static void getMonitorReportBasic(Map<String, MonitorReportBasic> monitorReportBasicMap, String packName) {
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicInfoMap.get(packName).getMonitorReportBasics()) {
            String tableName = monitorReportBasic.getName();
            monitorReportBasicMap.put(tableName, monitorReportBasic);
        }
    }

    private static ClusterHandle getClusterHandle(int clusterId) {
        ClusterUtil clusterUtil = (ClusterUtil) AppContextUtils.getBean("clusterUtil");
        return clusterUtil.getClusterHandleById(clusterId);
    }

    /**
     * Resolves the service to its component and the component to its pack. Returns that pack's
     * definitions whose service of metric equals the component name, or an empty list, never null,
     * when the pack is not cached.
     */
    public static List<MonitorReportBasic> getMonitorReportBasics(int clusterId, String serviceName) {
        ClusterUtil clusterUtil = (ClusterUtil) AppContextUtils.getBean("clusterUtil");
        String componentName = clusterUtil.getComponentName(clusterId, serviceName);
        String packName = clusterUtil.getPackNameByComponentName(clusterId, componentName);
        List<MonitorReportBasic> monitorReportBasics = new ArrayList<>();
        // monitorReportBasicInfoMap为空情况monitorReportBasicInfoMap重新加载
        if (monitorReportBasicInfoMap.size() == 0) {
            LOG.info("monitorReportBasicInfoMap reload");
            String path = EnvUtil.getBigdataHome() + File.separator + "components";
            StackInfoMgr stackInfoMgr = (StackInfoMgr) AppContextUtils.getBean("stackInfoMgr");
            Map<String, List<Pack>> orderPackListByVersion = stackInfoMgr.getOrderPackListByVersion();
            xmlsToMonitorReportBasicInfo(path, orderPackListByVersion);
        }
        if (monitorReportBasicInfoMap.get(packName) != null) {
            getMonitorReportBasic(componentName, monitorReportBasics, packName);
        } else {
            LOG.debug("packName{} is not exits", packName);
        }
        return monitorReportBasics;
    }

    /**
     * The only caller passes the component name as serviceName. Definitions whose service of
     * metric is null never match.
     */
    private static void getMonitorReportBasic(String serviceName, List<MonitorReportBasic> monitorReportBasics,
            String packName) {
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicInfoMap.get(packName).getMonitorReportBasics()) {
            if (serviceName.equals(monitorReportBasic.getServiceOfMetric())) {
                monitorReportBasics.add(monitorReportBasic);
            }
        }
    }

    /**
     * Appends the parsed definitions to the target, then rebuilds the list through a HashSet. This
     * drops duplicates as MonitorReportBasic's equals and hashCode define them, and leaves the
     * list in set order, not file order.
     */
    private static void getMonitorReportBasicInfo(MonitorReportBasicInfo monitorReportBasicInfo, File file)
            throws Exception {
        MonitorReportBasicInfo monitorReportBasicInfoTmp = (MonitorReportBasicInfo) XMLUtils.xmlToObject(file,
                MonitorReportBasicInfo.class);
        // 合并指标
        monitorReportBasicInfo.getMonitorReportBasics().addAll(monitorReportBasicInfoTmp.getMonitorReportBasics());
        Set<MonitorReportBasic> set = new HashSet<>(monitorReportBasicInfo.getMonitorReportBasics());
        monitorReportBasicInfo.getMonitorReportBasics().clear();
        monitorReportBasicInfo.getMonitorReportBasics().addAll(set);
    }

    // 获取所有有告警的指标
    public static Map<String, Map<String, MonitorReportAlarm>> getReportAttributeAlarmWithService(
            Map<String, MonitorReportBasic> monitorReportBasicMap) {
        // Returns null, not an empty map, for null or empty input, so callers must check for null.
        if (MapUtils.isEmpty(monitorReportBasicMap)) {
            LOG.error("monitorReportBasicMap is empty ");
            return null;
        }

        Map<String, Map<String, MonitorReportAlarm>> resultMap = new HashMap<>();
        for (Map.Entry<String, MonitorReportBasic> entry : monitorReportBasicMap.entrySet()) {
            MonitorReportBasic monitorReportBasic = entry.getValue();
            Map<String, MonitorReportAlarm> tmpMap = new HashMap<>();
            for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes()
                    .getMonitorReportAttributes()) {
                // Key attributes are left out and attributes without an alarm are skipped, so only
                // non-key attributes with an alarm are kept, keyed by attribute name.
                if (!monitorReportAttribute.isKeyObject()) {
                    MonitorReportAlarm monitorReportAlarm = monitorReportAttribute.getMonitorReportAlarm();
                    if (monitorReportAlarm == null) {
                        continue;
                    }
                    tmpMap.put(monitorReportAttribute.getName(), monitorReportAlarm);
                }
            }
            // Definitions that share a service merge into one inner map. For example, two
            // definitions of service S with alarmed attributes a and b give {S: {a, b}}, and a
            // repeated attribute name keeps the later alarm. A service with no alarms gets no
            // entry.
            if (!MapUtils.isEmpty(tmpMap)) {
                if (resultMap.containsKey(monitorReportBasic.getServiceOfMetric())) {
                    resultMap.get(monitorReportBasic.getServiceOfMetric()).putAll(tmpMap);
                } else {
                    resultMap.put(monitorReportBasic.getServiceOfMetric(), tmpMap);
                }
            }

        }
        LOG.debug("Success to getReportAttributeAlarmWithService date = {}", resultMap);
        return resultMap;
    }
}
