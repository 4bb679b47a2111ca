/*
 * Counts a cluster's alarms and events for each installed service and severity level, and writes
 * them as metric rows through the supplied DAO. startTask walks every cluster and turns its
 * installed service names into a query list. It then calls queryMonitorAlarmData twice on one
 * shared bean, first for alarms and then for events. Each query asks the FMS RPC service for
 * statistics keyed by service and level, and stores that map and an alarm flag on the bean.
 * convetorToEnitity then expands the bean into four rows per service. The RPC client field is
 * shared state, created in the constructor or lazily under the lock in startTask.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.pm.report.bean.MonitorAlarmMetricBean;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorAlarmDataDao;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorAlarmDataEntity;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * 监控或者告警数据获取工具，用于查询集群中各服务的的告警或者事件数量,<br/>
 */
public class MonitorAlarmUtil {

    /**
     * 日志类
     */
    private static final Logger LOG = LoggerFactory.getLogger(MonitorAlarmUtil.class);

    // critical级别的告警标识
    private static final String CRITICAL_LEVEL = "1";

    // major级别的告警标识
    private static final String MAJOR_LEVEL = "2";

    // minor级别的告警标识
    private static final String MINOR_LEVEL = "3";

    // warning级别的告警标识
    private static final String WARNING_LEVEL = "4";

    // 对应Object字段的值critical
    private static final String ALARM_LEVEL_CRITICAL = "critical";

    // 对应Object字段的值major
    private static final String ALARM_LEVEL_MAJOR = "major";

    // 对应Object字段的值minor
    private static final String ALARM_LEVEL_MINOR = "minor";

    // 对应Object字段的值warning
    private static final String ALARM_LEVEL_WARNING = "warning";

    // 对应Metric字段的值alarm_count
    private static final String ALARM_METRIC_NAME = "alarm_count";

    // 对应Metric字段的值event_count
    private static final String EVENT_METRIC_NAME = "event_count";

    /**
     * Property key whose value is passed to the service lookup as the address; alarm_port below
     * supplies the port, read as an int.
     */
    private static final String ALARMIPPROPERTY = "alarm_ip";

    private static final String ALARMRPORTPROPERTY = "alarm_port";

    // 构造函数生成的rpc客户端
    private IFmsRpcService fmsrpc = null;

    /**
     * Held for the whole startTask run, so concurrent callers serialise both the lazy lookup of
     * fmsrpc and their queries on the shared client.
     */
    private Object lock = new Object();

    /**
     * 构造函数
     */
    public MonitorAlarmUtil() {
        // If the lookup throws, the error is only logged and fmsrpc stays null. startTask then
        // repeats the lookup before querying.
        try {
            fmsrpc = lookupFmsRpc();
        } catch (Exception exp) {
            LOG.error("Rpc connect exception!", exp);
        }

    }

    /**
     * Looks up the FMS RPC proxy at the configured address and port; any failure propagates, and
     * each caller decides whether to log it.
     */
    private static IFmsRpcService lookupFmsRpc() {
        return (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class,
                AppProperties.get(ALARMIPPROPERTY), AppProperties.getAsInt(ALARMRPORTPROPERTY), false);
    }

    /**
     * Builds a query for one cluster over the given service names, identifying the cluster to FMS
     * by its id as the source string.
     */
    private QueryCondition buildAlarmQueryCondition(int clusterId, List<String> mocList, long startTime,
            long endTime) {
        // FMS takes times in whole seconds, so the millisecond bounds are divided by 1000 and
        // truncated; for example, 90500 ms becomes 90.
        int beginTime = (int) (startTime / 1000L);
        int newEndTime = (int) (endTime / 1000L);
        QueryCondition query = new QueryCondition();
        query.setCurrentPageNum(0);
        query.setSinglePageNum(0);
        query.setiDisplay(-1);
        query.setFuzzy(false);
        query.setMocType(null);
        query.setMocList(mocList);
        query.setBegionTime(beginTime);
        query.setEndTime(newEndTime);
        query.setSource(String.valueOf(clusterId));
        return query;
    }

    /**
    * 启动监控数据上传任务
    */
    public void startTask(ClusterResource clusterResource, MonitorAlarmDataDao monitorAlarmDataDao, int period,
            int metricType, long time) {
        // The catch below takes any Throwable, so a failed lookup, query or save ends the run for
        // the remaining clusters too; it is logged and never rethrown to the caller.
        try {
            synchronized (lock) {
                LOG.info("Start to get alarm and event, the metricType is {}", metricType);
                // Retry the lookup here; if it throws again, the catch below logs it and no
                // cluster is processed.
                if (null == fmsrpc) {
                    fmsrpc = lookupFmsRpc();
                }
                List<Cluster> clusters = clusterResource.getClusterInfos();
                for (Cluster cluster : clusters) {
                    int clusterId = cluster.getId();
                    // The installed service names become the mocList, which both scopes the FMS
                    // query and decides which services get rows, so a cluster with no installed
                    // services saves an empty list.
                    Collection<Component> components = clusterResource.getInstalledServices(clusterId);
                    List<String> mocList = new ArrayList<String>();
                    for (Component component : components) {
                        mocList.add(component.getName());
                    }
                    // One bean is reused for both queries; each query overwrites the bean's map
                    // and alarm flag before converting, so event rows never carry alarm counts.
                    MonitorAlarmMetricBean monitorAlarmMetricBean = new MonitorAlarmMetricBean(clusterId, metricType,
                            time);
                    monitorAlarmMetricBean.setMocList(mocList);
                    List<MonitorAlarmDataEntity> alarmDataEntityList = queryMonitorAlarmData(monitorAlarmMetricBean,
                            period, true);
                    // Alarms are saved before events are queried, so if the event query fails,
                    // this cluster's alarm rows are already stored.
                    monitorAlarmDataDao.saveDataToDB(alarmDataEntityList);
                    LOG.info("Alarm data saveDataToDB success, the alarmDataEntityList is {}.", alarmDataEntityList);

                    List<MonitorAlarmDataEntity> eventDataEntityList = queryMonitorAlarmData(monitorAlarmMetricBean,
                            period, false);
                    monitorAlarmDataDao.saveDataToDB(eventDataEntityList);
                    LOG.info("Event data saveDataToDB success, the eventDataEntityList is {}.", eventDataEntityList);
                }
            }
        } catch (Throwable e) {
            LOG.error("Monitor report task run error.", e);
        }
    }

    /**
     * Queries FMS for either alarm or event statistics over the window ending at the bean's metric
     * time, and converts the reply into rows.
     */
    private List<MonitorAlarmDataEntity> queryMonitorAlarmData(MonitorAlarmMetricBean monitorAlarmMetricBean,
            int period, boolean isAlarm) {
        int clusterId = monitorAlarmMetricBean.getClusterId();
        List<String> mocList = monitorAlarmMetricBean.getMocList();
        long endTime = monitorAlarmMetricBean.getMetricTime();
        // period uses the same milliseconds as the metric time: metricTime 600000 with period
        // 300000 gives a window of 300000 to 600000 ms, sent as 300 to 600 seconds.
        long startTime = endTime - period;
        QueryCondition queryCondition = buildAlarmQueryCondition(clusterId, mocList, startTime, endTime);

        if (isAlarm) {
            AlarmQueryModel alarmQueryMode = fmsrpc.queryAlarmStatistics(queryCondition);
            // The reply is keyed by service name and then by level code, with counts as strings;
            // convetorToEnitity reads it in that shape, and it branches on the flag set on the
            // next line.
            monitorAlarmMetricBean.setAlarmMap(alarmQueryMode.getAllServicesAlarmStatisticsByLevel());
            monitorAlarmMetricBean.setAlarm(true);
        } else {
            AlarmQueryModel alarmQueryMode = fmsrpc.queryEventStatistics(queryCondition);
            monitorAlarmMetricBean.setAlarmMap(alarmQueryMode.getAllServicesAlarmStatisticsByLevel());
            monitorAlarmMetricBean.setAlarm(false);
        }
        return convetorToEnitity(monitorAlarmMetricBean);
    }

    /**
     * Turns the bean's service-by-level map into four rows per listed service, then stamps every
     * row with the bean's time, type and cluster id; three services give twelve rows.
     */
    private List<MonitorAlarmDataEntity> convetorToEnitity(MonitorAlarmMetricBean monitorAlarmMetricBean) {
        List<MonitorAlarmDataEntity> resultList = new ArrayList<MonitorAlarmDataEntity>();
        Map<String, Map<String, String>> alarmMap = monitorAlarmMetricBean.getAlarmMap();
        // Rows are driven by mocList, not by the reply: a service missing from the reply still
        // gets zero rows, and a service only in the reply is ignored.
        for (String serviceName : monitorAlarmMetricBean.getMocList()) {
            Map<String, String> levelMap = new HashMap<String, String>();
            // A null reply map yields all-zero counts; after the first service the new local map
            // is non-null, so later services take the else branch and also get zeros there.
            if (null == alarmMap) {
                levelMap.put(CRITICAL_LEVEL, "0");
                levelMap.put(MAJOR_LEVEL, "0");
                levelMap.put(MINOR_LEVEL, "0");
                levelMap.put(WARNING_LEVEL, "0");
                alarmMap = new HashMap<String, Map<String, String>>();
                alarmMap.put(serviceName, levelMap);
            } else {
                // Levels missing from an existing level map are defaulted to zero later, by the
                // per-level converters.
                levelMap = alarmMap.get(serviceName);
                if (null == levelMap) {
                    Map<String, String> zerolevelMap = new HashMap<String, String>();
                    zerolevelMap.put(CRITICAL_LEVEL, "0");
                    zerolevelMap.put(MAJOR_LEVEL, "0");
                    zerolevelMap.put(MINOR_LEVEL, "0");
                    zerolevelMap.put(WARNING_LEVEL, "0");
                    levelMap = zerolevelMap;
                }
            }

            if (monitorAlarmMetricBean.isAlarm()) {
                resultList.addAll(convetorAlarmLevelMapToEnitity(levelMap, serviceName));
            } else {
                resultList.addAll(convetorEventLevelMapToEnitity(levelMap, serviceName));
            }
        }

        // Runs after all services are converted, so every row from this call shares one time, type
        // and cluster id.
        for (MonitorAlarmDataEntity monitorAlarmDataEntity : resultList) {
            monitorAlarmDataEntity.setMetricTime(monitorAlarmMetricBean.getMetricTime());
            monitorAlarmDataEntity.setMetricType(monitorAlarmMetricBean.getMetricType());
            monitorAlarmDataEntity.setClusterId(monitorAlarmMetricBean.getClusterId());
        }
        return resultList;
    }

    /**
     * 封装告警数据，用于保存到数据库中
     */
    private List<MonitorAlarmDataEntity> convetorAlarmLevelMapToEnitity(Map<String, String> leveMap,
            String serviceName) {
        // Emits critical, major, minor and warning rows in that order, each named alarm_count with
        // its level word as the object; a missing level counts as zero.
        List<MonitorAlarmDataEntity> alarmList = new ArrayList<MonitorAlarmDataEntity>();

        MonitorAlarmDataEntity criticalAlarmDataEntity = new MonitorAlarmDataEntity();
        criticalAlarmDataEntity.setMetricName(ALARM_METRIC_NAME);
        if (null == leveMap.get(CRITICAL_LEVEL)) {
            criticalAlarmDataEntity.setMetricValue(0);
        } else {
            // A count that is not a decimal integer makes parseInt throw NumberFormatException,
            // which ends the whole run in startTask's catch.
            criticalAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(CRITICAL_LEVEL)));
        }
        criticalAlarmDataEntity.setServiceName(serviceName);
        criticalAlarmDataEntity.setObject(ALARM_LEVEL_CRITICAL);
        alarmList.add(criticalAlarmDataEntity);

        MonitorAlarmDataEntity majorAlarmDataEntity = new MonitorAlarmDataEntity();
        majorAlarmDataEntity.setMetricName(ALARM_METRIC_NAME);
        if (null == leveMap.get(MAJOR_LEVEL)) {
            majorAlarmDataEntity.setMetricValue(0);
        } else {
            majorAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(MAJOR_LEVEL)));
        }
        majorAlarmDataEntity.setServiceName(serviceName);
        majorAlarmDataEntity.setObject(ALARM_LEVEL_MAJOR);
        alarmList.add(majorAlarmDataEntity);

        MonitorAlarmDataEntity minorAlarmDataEntity = new MonitorAlarmDataEntity();
        minorAlarmDataEntity.setMetricName(ALARM_METRIC_NAME);
        if (null == leveMap.get(MINOR_LEVEL)) {
            minorAlarmDataEntity.setMetricValue(0);
        } else {
            minorAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(MINOR_LEVEL)));
        }
        minorAlarmDataEntity.setServiceName(serviceName);
        minorAlarmDataEntity.setObject(ALARM_LEVEL_MINOR);
        alarmList.add(minorAlarmDataEntity);

        MonitorAlarmDataEntity alarmDataEntity = new MonitorAlarmDataEntity();
        alarmDataEntity.setMetricName(ALARM_METRIC_NAME);
        if (null == leveMap.get(WARNING_LEVEL)) {
            alarmDataEntity.setMetricValue(0);
        } else {
            alarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(WARNING_LEVEL)));
        }
        alarmDataEntity.setServiceName(serviceName);
        alarmDataEntity.setObject(ALARM_LEVEL_WARNING);
        alarmList.add(alarmDataEntity);

        return alarmList;
    }

    /**
     * 封装事件数据，用于保存到数据库中
     */
    private List<MonitorAlarmDataEntity> convetorEventLevelMapToEnitity(Map<String, String> leveMap,
            String serviceName) {
        // Produces the same four rows as the alarm converter but named event_count, so alarm and
        // event counts for one service and level are stored as separate metrics.
        List<MonitorAlarmDataEntity> alarmList = new ArrayList<MonitorAlarmDataEntity>();

        MonitorAlarmDataEntity criticalAlarmDataEntity = new MonitorAlarmDataEntity();
        criticalAlarmDataEntity.setMetricName(EVENT_METRIC_NAME);
        if (null == leveMap.get(CRITICAL_LEVEL)) {
            criticalAlarmDataEntity.setMetricValue(0);
        } else {
            criticalAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(CRITICAL_LEVEL)));
        }
        criticalAlarmDataEntity.setServiceName(serviceName);
        criticalAlarmDataEntity.setObject(ALARM_LEVEL_CRITICAL);
        alarmList.add(criticalAlarmDataEntity);

        MonitorAlarmDataEntity majorAlarmDataEntity = new MonitorAlarmDataEntity();
        majorAlarmDataEntity.setMetricName(EVENT_METRIC_NAME);
        if (null == leveMap.get(MAJOR_LEVEL)) {
            majorAlarmDataEntity.setMetricValue(0);
        } else {
            majorAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(MAJOR_LEVEL)));
        }
        majorAlarmDataEntity.setServiceName(serviceName);
        majorAlarmDataEntity.setObject(ALARM_LEVEL_MAJOR);
        alarmList.add(majorAlarmDataEntity);

        MonitorAlarmDataEntity minorAlarmDataEntity = new MonitorAlarmDataEntity();
        minorAlarmDataEntity.setMetricName(EVENT_METRIC_NAME);
        if (null == leveMap.get(MINOR_LEVEL)) {
            minorAlarmDataEntity.setMetricValue(0);
        } else {
            minorAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(MINOR_LEVEL)));
        }
        minorAlarmDataEntity.setServiceName(serviceName);
        minorAlarmDataEntity.setObject(ALARM_LEVEL_MINOR);
        alarmList.add(minorAlarmDataEntity);

        MonitorAlarmDataEntity warningAlarmDataEntity = new MonitorAlarmDataEntity();
        warningAlarmDataEntity.setMetricName(EVENT_METRIC_NAME);
        if (null == leveMap.get(WARNING_LEVEL)) {
            warningAlarmDataEntity.setMetricValue(0);
        } else {
            warningAlarmDataEntity.setMetricValue(Integer.parseInt(leveMap.get(WARNING_LEVEL)));
        }
        warningAlarmDataEntity.setServiceName(serviceName);
        warningAlarmDataEntity.setObject(ALARM_LEVEL_WARNING);
        alarmList.add(warningAlarmDataEntity);

        return alarmList;
    }

}
