/*
 * Builds the threshold-alarm configuration from several sources and pushes it to the monitor
 * service. Those sources are the baseline rows in the database, a cluster's metric definitions,
 * alarm data reported by the monitor service and a compute-rule file. At startup, init looks up
 * the monitor service proxy, starts the notifier thread and then calls update once per managed
 * cluster. Update is synchronized and replaces the volatile config field as a whole. It then hands
 * a JSON form of a fresh copy to the notifier thread, while readers take their own copy through
 * getCloneThresholdAlarmConfig. All baseline rows are read on every update, while the source
 * argument only chooses which cluster's metric definitions back the realtime rows.
 */
package com.huawei.bigdata.om.controller.alarm.threshold;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmConfig;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmTemplate;
import com.huawei.bigdata.om.alarm.threshold.model.MetricComputeRule;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.HandleProperties;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * ThresholdAlarm配置管理类
 */
@DependsOn("controllerInitialize")
@Component
public class ThresholdAlarmConfigManager {
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(ThresholdAlarmConfigManager.class);

    /**
     * 同步PMS中的关键字
     */
    private static final String THRESHOLD_CONFIG_KEY = "updateall";

    /**
     * 告警时灯柱值为alarm.bound * CHECK_LIMIT_RATIO
     */
    private static final double CHECK_LIMIT_RATIO = 0.9;

    /**
     * 指标实时指标标识符
     */
    public static final String RT_END = "_rt";

    /**
     *  指标同步配置
     */
    private volatile ThresholdAlarmConfig config = new ThresholdAlarmConfig();

    /**
     * 制定存放压缩规则的文件位置
     */
    private static final String COMPUTE_RULE_FILE =
            EnvUtil.getOmsRunPath()
                    + (String) HandleProperties.readProperties("controller-private.properties").get("controller.pm.pluginmonitor.path")
                    + "monitor.properties";

    /**
     * Supplies both the baseline rows and each row's templates; it can also be replaced through
     * setPersistenceQueryHandler.
     */
    @Autowired
    private PersistenceQueryHandler persistenceQueryHandler;

    /**
     * 通知PMS阈值配置变更的线程
     */
    private NotifyPmsThread notifyPmsThread;

    /**
     * Turns the built config into the JSON string that is sent to the monitor service under the
     * "updateall" key.
     */
    private ObjectMapper objSerTool = new ObjectMapper();

    /**
     * Checked for null in update before its node flag is set, so update still completes when this
     * field is absent.
     */
    @Autowired
    private RealTimeTaskDispatchThread thread;

    @Autowired
    private Clusters clsHandles;

    /**
     * 初始化方法
     * 从DB读阈值告警配置，然后将阈值告警初始配置同步到PMS
     */
    @PostConstruct
    public void init() {
        // 从DB读阈值告警配置，然后将阈值告警初始配置同步到PMS
        IPmsService pmsService
                = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class,
                AppProperties.get("monitor_ip"),
                AppProperties.getAsInt("monitor_port"),
                true);
        // The notifier must be running before the cluster loop below, because every successful
        // update ends by calling notifyPmsConfigChanged, which uses this thread.
        notifyPmsThread = new NotifyPmsThread(pmsService);
        notifyPmsThread.start();

        ArrayList<ClusterHandle> clusterHandles = clsHandles.getClusters();
        // Each cluster triggers a full rebuild, so the config left in place afterwards is the one
        // built by the last cluster in the list.
        for(ClusterHandle clusterHandle : clusterHandles) {
            ManagedCluster cluster = clusterHandle.getManagedCluster();
            int clusterId = cluster.getId();
            update(String.valueOf(clusterId));
        }
    }

    @PreDestroy
    public void destory() {
        // The guard covers a shutdown where init never reached the thread creation, for example
        // when the service lookup threw.
        if(notifyPmsThread != null) {
            this.notifyPmsThread.stopThread();
        }
    }

    /**
     *   对外门面，返回完整的阈值配置对象
     *
     *   @return ThresholdAlarmConfig 返回完整的阈值配置对象的深copy结构，线程安全
     */
    public ThresholdAlarmConfig getCloneThresholdAlarmConfig() {
        // Builds a new ThresholdAlarmConfig from the field as read at this moment, so a concurrent
        // update swaps the reference without touching what the caller already holds.
        return new ThresholdAlarmConfig(this.config);
    }

    /**
     * 阈值告警配置提供一份相同的配置到PMS上
     *
     * @return 同步是否成功
     */
    public synchronized boolean update(String source) {
        // Returns false only when the compute-rule file exists but cannot be read; a missing file
        // gives an empty rule map and the update goes on.
        logger.info("ThresholdAlarm config begin to update ");
        Map<String, Metric> xmlMetrics = updateMetricInfo(source);
        Map<String, MetricComputeRule> computeRules = getComputeRule(COMPUTE_RULE_FILE);
        // On this early return the previous config stays in place and nothing is sent to the
        // monitor service.
        if (computeRules == null) {
            logger.error("Error when get compute rules");
            return false;
        } else {
            logger.info("ThresholdAlarm config get rules {}", computeRules.size());
        }

        Map<String, AlarmConfig> alarmConfigs = new HashMap<>();

        List<BaselineEntity> baselineEntityList = persistenceQueryHandler.getAllBaselineData();
        for (BaselineEntity entry : baselineEntityList) {
            // A row missing any of the five fields is skipped outright, because each of them is
            // needed either for the key or for the AlarmConfig.
            if (StringUtils.isEmpty(entry.getMetricName()) || StringUtils.isEmpty(entry.getShieldalarm()) ||
                    StringUtils.isEmpty(entry.getSmoothAlarm()) || StringUtils.isEmpty(entry.getServiceName())
                    || StringUtils.isEmpty(entry.getSource())) {
                logger.warn("DB metric {} Shieldalarm {} smoothcount {} service {} source {} empty skip",
                        entry.getMetricName(), entry.getShieldalarm(), entry.getSmoothAlarm(),
                        entry.getServiceName(), entry.getSource());
                continue;
            }
            String metricName = entry.getMetricName();
            String dbSmoothCount = entry.getSmoothAlarm();
            // The default of 1 never reaches the config: either the parse replaces it or the row
            // is skipped.
            int smoothCount = 1;
            try {
                smoothCount = Integer.parseInt(dbSmoothCount);
            } catch (NumberFormatException e) {
                logger.warn("DB metric {} smoothcount is {} illegal skip",
                        entry.getMetricName(), dbSmoothCount);
                continue;
            }
            // A shield flag of "true" in any letter case gives apply false; any other text, such
            // as "yes" or "1", leaves the alarm applied.
            boolean apply = !Boolean.parseBoolean(entry.getShieldalarm().toLowerCase());
            // Non-realtime metrics take their alarm id and bound from the monitor service report,
            // and their role is "NA". Names ending in "_rt" fall through to the metric definitions
            // below.
            if(!entry.getMetricName().endsWith(RT_END)){
                // The report map is fetched again for every non-realtime row; when it is empty,
                // each such row is skipped.
                Map<String, MonitorReportAlarm> reportAlarmMap = MonitorPmsService.getInstance().getReportAttributeAlarm();
                if(MapUtils.isEmpty(reportAlarmMap)){
                    logger.warn("get metric from pms getReportAttributeAlarm is fail");
                    continue;
                }
                MonitorReportAlarm alarmReport = new MonitorReportAlarm();
                // When the name is absent from the map, the new empty MonitorReportAlarm created
                // above is used rather than skipping the row.
                if(reportAlarmMap.containsKey(entry.getMetricName())){
                    alarmReport = reportAlarmMap.get(entry.getMetricName());
                }
                if(alarmReport == null){
                    continue;
                }
                // The key joins metric, service and source with no separator, for example
                // "cpuHDFS1". Two rows whose joined text is equal therefore collide, and the later
                // row replaces the earlier one.
                alarmConfigs.put(metricName + entry.getServiceName() + entry.getSource(), updateConfigs(metricName,entry.getServiceName(),"NA",
                        Long.valueOf(alarmReport.getAlarmId()), alarmReport.getConvertAlarmBound(), apply, smoothCount, entry.getSource()));
                continue;
            }
            // A realtime name such as "cpu_usage_rt" is looked up as "cpu_usage" in the metric
            // definitions of the cluster passed in.
            String srcMetricName = StringUtils.removeEnd(metricName, RT_END);
            Metric metric = xmlMetrics.get(srcMetricName);
            if (metric == null) {
                logger.warn("Not find metric {}", srcMetricName);
                continue;
            }
            // Metrics defined without an alarm id produce no alarm config, even when a baseline
            // row exists for them.
            if (StringUtils.isEmpty(metric.getAlarmId())) {
                logger.debug("Metric {} do not has alarmid skip", srcMetricName);
                continue;
            }
            String serverName = entry.getServiceName();
            String clusterId = entry.getSource();
            String roleName = metric.getCollectRole();
            String alarmIdStr = metric.getAlarmId();
            String alarmBound = metric.getAlarmBound();
            long alarmId;
            try {
                alarmId = Long.parseLong(alarmIdStr);
            } catch (NumberFormatException e) {
                logger.error("Metric {} alarm id is {} not long num", srcMetricName, alarmIdStr);
                continue;
            }
            // The same key scheme as for non-realtime rows, so a realtime row and a non-realtime
            // row never share a key, because of the "_rt" suffix.
            String key = metricName + serverName + clusterId;
            alarmConfigs.put(key,
                    updateConfigs(metricName, serverName, roleName, alarmId, alarmBound, apply,
                            smoothCount, clusterId)
            );
            logger.debug("ThresholdAlarm config get {} alarm config:{}", key, alarmConfigs.get(key));
        }
        logger.info("ThresholdAlarm config get alarm config {}", alarmConfigs.size());
        // The new object is assigned in one step, so a reader sees either the old config or the
        // new one and never a partial map.
        config = new ThresholdAlarmConfig(alarmConfigs, computeRules);
        logger.debug("ThresholdAlarm update for {}", config);
        // Resetting the node flag makes the realtime dispatch thread pick up the changed
        // thresholds as well.
        if (this.thread != null) {
            /*将执行线程的标志更新，同样需要在配置变更的时候同步更新本机的阈值等相关配置*/
            thread.setNodeIpSet("ALL_HOST_IP");
        }
        // A copy is sent rather than the field itself, so serialization works on an object that a
        // later update cannot replace mid-way.
        notifyPmsConfigChanged(this.getCloneThresholdAlarmConfig());
        return true;
    }

    /**
     * Loads the stored templates for this metric, service and source, converts each one and keeps
     * those that are not null. It then packs them into an AlarmConfig with the fixed ratio of 0.9,
     * so a bound of 80 gives a check limit of 72.
     */
    private AlarmConfig updateConfigs(
            String metricName,
            String serverName,
            String roleName,
            long alarmId,
            String alarmBound,
            boolean apply,
            int smoothCount,
            String source) {
        List<AlarmTemplate> templates = new LinkedList<>();
        BaselineTempletEntity dbTpl;
        List<BaselineTempletEntity> dbList = persistenceQueryHandler.getBaselineTemplateData(metricName, serverName, source);
        Iterator<BaselineTempletEntity> iterator = dbList.iterator();
        while (iterator.hasNext()) {
            dbTpl = iterator.next();
            AlarmTemplate tpl = convertAlarmTemplate(dbTpl);
            if (tpl != null) {
                templates.add(tpl);
                logger.debug("Metric {} add alarm template {}", StringHelper.replaceBlank(metricName), StringHelper.replaceBlank(tpl.toString()));
            }
        }
        logger.debug("Metric {} get alarm template {}", StringHelper.replaceBlank(metricName), templates.size());
        return new AlarmConfig(alarmId, metricName, apply, smoothCount, serverName, source, roleName, alarmBound, CHECK_LIMIT_RATIO, templates);
    }

    /**
     * 加载集群的指标配置
     *
     * @param source 集群ID
     * @return 指标的map，key是指标名，value是metric对象
     */
    protected Map<String, Metric> updateMetricInfo(String source) {

        // A non-numeric source throws NumberFormatException here; nothing in this class catches
        // it, so the exception also leaves update and init.
        int clusterId = Integer.parseInt(source);
        MetricConfigManager metricConfigManager = MetricConfigManager.getInstance(clusterId);
        // An empty map makes every realtime baseline row log "Not find metric" and be skipped.
        if(metricConfigManager == null){
            logger.error("Get metriconfig failed.");
            return new HashMap<>();
        }
        Map<String, Metric> xmlMetrics = new HashMap<>();

        List<String> typeList = metricConfigManager.getMintorType(clusterId);

        // Walks monitor type, then service, then metric, and keys the map by metric name only. A
        // name defined under two services therefore keeps whichever is visited last.
        for (String typeName : typeList) {

            List<String> serviceList = metricConfigManager.getServices(clusterId, typeName);

            for (String serviceName : serviceList) {

                List<Metric> metricList = metricConfigManager.getAllMetricsOfService(clusterId, serviceName);

                for (Metric metric : metricList) {

                    xmlMetrics.put(metric.getName(), metric);
                }
            }
        }

        return xmlMetrics;
    }

    /**
     * 从压缩规则存放文件中读取压缩规则
     *
     * @return 压缩规则的map，文件不存在时返回空map，读取文件失败时返回null，格式不符合的行被跳过
     */
    protected Map<String, MetricComputeRule> getComputeRule(String filePath) {
        // Each non-blank line has the form name=front@m@back@m@operator, and the front and back
        // parts may carry a "@u@" suffix.
        Map<String, MetricComputeRule> result = new HashMap<>();

        if (!new File(filePath).exists()) {
            logger.info("Compute file {} not exist, no compute rule", filePath);
            return result;
        }
        List<String> lines;
        try {
            lines = FileUtils.readLines(new File(filePath));
        } catch (IOException e) {
            logger.error("Error when read file {}", filePath, e);
            return null;
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only the first "=" splits the line, so "a=b=c" gives the name "a" and the config
            // "b=c".
            String[] nameConfigArr = line.split("=", 2);
            if (nameConfigArr.length != 2) {
                logger.error("File {} line {} config error", filePath, line);
                continue;
            }
            String name = nameConfigArr[0].trim();
            String localConfig = nameConfigArr[1].trim();
            // For example, "m1 = x@u@pct@m@y@u@pct@m@/" gives front "x", back "y" and operator
            // "/". The form "x@m@y@m@" drops its trailing empty part when split, has only two
            // parts and is rejected.
            String[] tmp = localConfig.split(Pattern.quote("@m@"));
            if (tmp.length != 3) {
                logger.error("File {} config {} error for split by @m@ {} {}", filePath, localConfig,
                        tmp.length, tmp);
                continue;
            }
            // The text after the first "@u@" is discarded, so only the bare operand names reach
            // the rule.
            String front = tmp[0].split(Pattern.quote("@u@"))[0].trim();
            String back = tmp[1].split(Pattern.quote("@u@"))[0].trim();
            String operator = tmp[2].trim();
            MetricComputeRule rule = new MetricComputeRule(front, back, operator);
            // A name repeated on a later line replaces the earlier rule.
            result.put(name, rule);
        }
        return result;
    }

    /**
     * 将数据库里的阈值模版转换成P层发送的阈值告警模板
     *
     * @param tpl 数据库模板对象
     * @return 阈值告警模板对象
     */
    protected AlarmTemplate convertAlarmTemplate(BaselineTempletEntity tpl) {
        String name = tpl.getTempletName();
        boolean apply = false;
        String srcApplied = tpl.getApplied();
        // Only "true" in any letter case marks the template as applied; a null or any other text
        // leaves it unapplied.
        if (srcApplied != null && srcApplied.toLowerCase(Locale.ENGLISH).equals("true")) {
            apply = true;
        }
        // A non-numeric level or compare type throws NumberFormatException. It is not caught in
        // updateConfigs or in update, so the whole update stops and the old config stays in place.
        int alarmLevel = Integer.parseInt(tpl.getAlarmLevel());
        AlarmTemplate.CompareType compareType =
                AlarmTemplate.CompareType.valueFrom(Integer.parseInt(tpl.getCompareType()));
        String applyDay = tpl.getApplyDate();
        return new AlarmTemplate(name, apply, alarmLevel, compareType, applyDay, convertString(tpl.getValue()));
    }

    /**
     * 通过通知线程将阈值的配置更新到pms
     *
     * @param config 阈值触发所需的数据配置，完整数据
     */
    protected void notifyPmsConfigChanged(ThresholdAlarmConfig config) {
        logger.info("Begin to send config to pms {}", config);
        try {
            // A serialization failure is logged and nothing is sent, yet update has already
            // swapped the config and still returns true.
            String jsonStr = this.objSerTool.writeValueAsString(config);
            Map<String, String> rpcParams = new HashMap<>();
            rpcParams.put(THRESHOLD_CONFIG_KEY, jsonStr);
            this.notifyPmsThread.updatePmsConfig(rpcParams);
        } catch (IOException e) {
            logger.info("Send config to pms failed {}", config, e);
        }
    }

    /**
     * convrt数据库里的字符串（1443104400000,3;1443190800000,3;1443277200000,3;1443363600000,20;......） List<DefineThresholdConfig>
     *
     * @param configStr 数据库里的configStr
     * @return List<DefineThresholdConfig>  DefineThresholdConfig包含begin end value值
     */

    protected List<AlarmTemplate.DefineThresholdConfig> convertString(String configStr) {
        // Merges consecutive time,value pairs that have the same value into one run. For example,
        // "100,3;200,3;300,20" gives (100,200,3.0) and then (300,null,20.0). Pieces that do not
        // split into exactly two parts are ignored.
        List<AlarmTemplate.DefineThresholdConfig> result = new LinkedList<>();
        String[] timeValues = configStr.split(";");
        // Splitting drops trailing empty strings, so this branch fires only for a string made only
        // of semicolons, such as ";;;"; an empty string still gives one element.
        if (timeValues.length == 0) {
            logger.error("Get wrong value {} from config", configStr);
            return result;
        }
        String beginTime = null;
        String endTime = null;
        String value = null;
        for (String timeValue : timeValues) {
            String[] tmp = timeValue.split(",");
            if (tmp.length == 2) {
                String time = tmp[0];
                String currentValue = tmp[1];
                if (beginTime == null) {
                    beginTime = time;
                    value = currentValue;
                } else {
                    // Values are compared as text, so "3" followed by "3.0" starts a new run.
                    if (value != null && value.equals(currentValue)) {
                        endTime = time;
                    } else {
                        // When the parse fails, the run is not advanced: the open run keeps its
                        // begin time, and later pairs are still compared against its value.
                        try {
                            result.add(new AlarmTemplate.DefineThresholdConfig(beginTime, endTime, Double.parseDouble(value)));
                            beginTime = time;
                            value = currentValue;
                            endTime = null;
                        } catch (NumberFormatException e) {
                            logger.error("Get error input {}", value, e);
                        }

                    }
                }
            }
        }
        // A run that closed after a single pair keeps a null end. "100,3;200,20;300,20" gives
        // (100,null,3.0) and then (200,300,20.0). A last run of one pair is emitted with a null
        // end as well.
        if (beginTime != null) {
            // The last open run is emitted here; if its value is not a number, it is logged and
            // left out.
            try {
                result.add(new AlarmTemplate.DefineThresholdConfig(beginTime, endTime, Double.parseDouble(value)));
            } catch (NumberFormatException e) {
                logger.error("Get error input {}", value, e);
            }
        }
        return result;
    }


    /**
     * 设置持久化查询处理器
     */
    public void setPersistenceQueryHandler(PersistenceQueryHandler persistenceQueryHandler) {
        // Lets the query handler be set by hand, for example when the object is built outside
        // Spring injection.
        this.persistenceQueryHandler = persistenceQueryHandler;
    }
}
