/*
 * Reloads alarm and event configuration from per-pack directories under filePath into database
 * tables. Two path lists come from the stack's packs grouped by version: one holds every distinct
 * pack, the other only the first pack of each version. Definitions and locations are parsed from
 * the all-packs list, while OMM definitions, additions and resource entries come from the
 * first-pack list. Each category is parsed by AlarmXmlConfManager and passed to its own manager's
 * initDBTable. Alarm XLS definitions are then deduplicated and, with OM event definitions, handed
 * to alarmServiceManagerImpl. The reload is synchronized and logs failures instead of throwing
 * them.
 */
package com.huawei.bigdata.om.controller.alarm;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmAdditionManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmDefinitionManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmDefinitionOmmManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmLocationManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmResManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmServiceManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmXmlConfManager;
import com.huawei.bigdata.om.controller.alarm.manager.EventAdditionManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.EventDefinitionManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.EventDefinitionOmmManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.EventLocationManagerImpl;
import com.huawei.bigdata.om.controller.alarm.manager.EventResManagerImpl;
import com.huawei.bigdata.om.controller.alarm.model.AlarmXmlDefinition;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;
import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Spring creates the listed handler beans before this service, so they exist before any reload
 * runs.
 */
@Service
@DependsOn({"alarmDefinitionHandler", "alarmLocationHandler", "alarmAdditionHandler", "alarmResHandler",
        "alarmDefinitionOmmHandler"})
public class AlarmConfigImpl {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmConfigImpl.class);
    @Autowired
    private AlarmDefinitionManagerImpl alarmDefinitionManagerImpl;
    @Autowired
    private EventDefinitionManagerImpl eventDefinitionManagerImpl;
    @Autowired
    private AlarmLocationManagerImpl alarmLocationManagerImpl;
    @Autowired
    private AlarmAdditionManagerImpl alarmAdditionManagerImpl;
    @Autowired
    private AlarmResManagerImpl alarmResManagerImpl;

    @Autowired
    private AlarmServiceManagerImpl alarmServiceManagerImpl;

    @Autowired
    private AlarmDefinitionOmmManagerImpl alarmDefinitionOmmManagerImpl;

    @Autowired
    private EventDefinitionOmmManagerImpl eventDefinitionOmmManagerImpl;

    @Autowired
    private EventLocationManagerImpl eventLocationManagerImpl;

    @Autowired
    private EventAdditionManagerImpl eventAdditionManagerImpl;

    @Autowired
    private EventResManagerImpl eventResManagerImpl;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Autowired
    private ClusterUtil clusterUtil;

    // Runs the whole reload under this instance's lock, so two calls cannot interleave their table
    // updates.
    public synchronized void updateAlarmConfig(String filePath) {
        try {
            // Whatever checkNull throws is caught below and only logged, so a bad path never
            // reaches the caller as an exception.
            ValidateUtil.checkNull(filePath);
            // An empty path returns before any stack lookup or table update.
            if (ValidateUtil.isEmpty(filePath)) {
                return;
            }
            LOG.info("The alarm config path is {}.", filePath);
            // Both lists are built from the same ordered pack map, but they differ in scope; see
            // the two helper methods below.
            List<String> packNamePathList = getPackNamePathList(filePath);
            List<String> clusterPackPathList = getClusterPackPathList(filePath);

            // A new parser is created for each reload.
            AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();

            // Tables are initialized in this fixed order; an exception at any step jumps to the
            // catch blocks, so the tables after it are not updated in that run.
            List<EventDefinition> eventXmlDefinitions = alarmXmlConfManager.getEventXmlDefinitions(clusterPackPathList);
            eventDefinitionManagerImpl.initDBTable(eventXmlDefinitions);

            List<EventDefinitionOmm> eventXmlDefinitionOmm =
                    alarmXmlConfManager.getEventXmlDefinitionOmm(packNamePathList);
            eventDefinitionOmmManagerImpl.initDBTable(eventXmlDefinitionOmm);

            List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
            alarmDefinitionManagerImpl.initDBTable(alarmXmlDefinitions);

            // 处理OMM ALM和OMM EVENT数据
            List<AlarmDefinitionOmm> alarmXmlDefinitionOmm =
                    alarmXmlConfManager.getAlarmXmlDefinitionOmm(packNamePathList);
            alarmDefinitionOmmManagerImpl.initDBTable(alarmXmlDefinitionOmm);

            // Location data is read from every pack directory, whereas additions and resource
            // entries below use only the first-pack directories.
            List<AlarmLocationinfo> alarmXmlLocations = alarmXmlConfManager.getAlarmXmlLocations(clusterPackPathList);
            alarmLocationManagerImpl.initDBTable(alarmXmlLocations);

            List<EventLocationInfo> eventXmlLocations = alarmXmlConfManager.getEventXmlLocations(clusterPackPathList);
            eventLocationManagerImpl.initDBTable(eventXmlLocations);

            List<AlarmAdditionalInfo> alarmXmlAdditions = alarmXmlConfManager.getAlarmXmlAdditions(packNamePathList);
            alarmAdditionManagerImpl.initDBTable(alarmXmlAdditions);

            List<EventAdditionalInfo> eventXmlAdditions = alarmXmlConfManager.getEventXmlAdditions(packNamePathList);
            eventAdditionManagerImpl.initDBTable(eventXmlAdditions);

            List<AlarmRes> alarmXmlRes = alarmXmlConfManager.getAlarmXmlRes(packNamePathList);
            alarmResManagerImpl.initDBTable(alarmXmlRes);

            List<EventRes> eventXmlRes = alarmXmlConfManager.getEventXmlRes(packNamePathList);
            eventResManagerImpl.initDBTable(eventXmlRes);

            // Collects alarm XLS definitions from each first-pack directory in list order.
            List<AlarmXmlDefinition> xmlAlarmDefinitionList = new ArrayList<>();
            for (String packNamePath : packNamePathList) {
                List<AlarmXmlDefinition> alarmDefinitions = alarmXmlConfManager.getAlarmXlsDefinitions(packNamePath);
                xmlAlarmDefinitionList.addAll(alarmDefinitions);
            }
            // Passing through a LinkedHashSet drops equal entries but keeps first-seen order, e.g.
            // [a, b, a] becomes [a, b].
            List<AlarmXmlDefinition> alarmDefinitions = new ArrayList<>(new LinkedHashSet<>(xmlAlarmDefinitionList));
            // Event definitions come from one fixed OM path rather than from each pack.
            List<AlarmXmlDefinition> eventDefinitions = alarmXmlConfManager.getEventXlsDefinitions(
                    AlarmXmlConfManager.ALARM_OM_XLS_FILE_PATH);
            alarmServiceManagerImpl.initAlarmAndServiceToHost(alarmDefinitions, eventDefinitions);
        } catch (IllegalArgumentException e) {
            LOG.error("Failed to update alarm config, due to IllegalArgumentException: ", e);
        } catch (Exception e) {
            LOG.error("Failed to update alarm config, due to Exception: ", e);
        }
    }

    // Walks every version in the map's iteration order and every pack in it; the contains check
    // removes repeats. For example, versions {v1: [A, B], v2: [A, C]} under root p give [p/A, p/B,
    // p/C].
    private List<String> getClusterPackPathList(String filePath) {
        List<String> clusterPackPathList = new ArrayList<>();
        Map<String, List<Pack>> orderPackListByVersion = stackInfoMgr.getOrderPackListByVersion();
        for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            List<Pack> packList = entry.getValue();
            for (Pack pack : packList) {
                String packPath = filePath + File.separator + pack.getPackName();
                if (!clusterPackPathList.contains(packPath)) {
                    clusterPackPathList.add(packPath);
                }
            }
        }
        LOG.info("ClusterPackPathList is {}.", clusterPackPathList);
        return clusterPackPathList;
    }

    // Takes only the first pack of each version and skips repeats. {v1: [A, B], v2: [A, C]} gives
    // [p/A], while {v1: [A], v2: [C]} gives [p/A, p/C]. Each version's pack list must be non-empty
    // for get(0); otherwise the exception is caught and logged by updateAlarmConfig.
    private List<String> getPackNamePathList(String filePath) {
        List<String> packNamePathList = new ArrayList<>();
        Map<String, List<Pack>> orderPackListByVersion = stackInfoMgr.getOrderPackListByVersion();
        for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            List<Pack> packList = entry.getValue();
            String firstPackName = packList.get(0).getPackName();
            String packNamePath = filePath + File.separator + firstPackName;
            if (!packNamePathList.contains(packNamePath)) {
                packNamePathList.add(packNamePath); // 取集群pack列表的第一个获取PackName
            }
        }
        LOG.info("PackNamePathList is {}.", packNamePathList);
        return packNamePathList;
    }
}
