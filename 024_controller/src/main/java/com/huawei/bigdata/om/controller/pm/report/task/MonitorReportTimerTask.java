/*
 * Periodically pulls history data for a configured set of report metrics from the monitoring
 * service and stores each data point as a report entity in the database. Each run first rebuilds
 * the host lists from the management (OMS) hosts, the cluster role instances of type CN and DN,
 * and the node list, then partitions hosts by which role combination they hold. For every metric
 * bean, the metric-name suffix picks one of those host lists as the query filter. The query window
 * starts just after the bean's newest stored record. The returned points are converted and
 * buffered, then saved in one batch. A read-write lock keeps updateReportMetricList from replacing
 * the metric list while a run is iterating it.
 */
package com.huawei.bigdata.om.controller.pm.report.task;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.pm.report.bean.MonitorReportMetricBean;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorReportDataDao;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorReportDataEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeQueryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorPluginDataBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorReportTimerTask extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportTimerTask.class);

    private static final String SEPARATOR_CHARS = "#";

    /**
     * Static, so every instance shares it; each run sets it to empty when the service uses
     * OpenTSDB and to "_standby" otherwise, and every refresh appends it to each host name it
     * collects.
     */
    private static String ipSuffix = "_standby";

    // Number of metric periods to look back when querying history data
    private static final int PRE_PERIOD_NUM = 3;

    /**
     * Updated in place by updateReportMetricList, so it stays the same list object that was passed
     * to the constructor.
     */
    private List<MonitorReportMetricBean> reportMetricBeanList;

    private List<String> managementHostNameList;

    private List<String> dataHostNameList;

    private List<String> controllerHostNameList;

    /**
     * The four combined lists are filled only by refreshALLNodes; each holds hosts carrying
     * exactly that role combination.
     */
    private List<String> controllerDataHostNameList=new ArrayList<>();

    private List<String> managementDataHostNameList=new ArrayList<>();

    private List<String> controllerManagementHostNameList=new ArrayList<>();

    private List<String> controllerDataManagementHostNameList=new ArrayList<>();

    /**
     * Never cleared, so it keeps growing with node addresses; entries are removed only for hosts
     * found in a combined role list.
     */
    private List<String> noUseHostNameList=new ArrayList<>();

    /**
     * Accumulates across runs until a save succeeds, so points from a failed save are sent again
     * with the next batch.
     */
    private List<MonitorReportDataEntity> reportDataEntities = new ArrayList<>();

    private Clusters clusters;

    private MonitorReportDataDao monitorReportDataDao;

    private MonitorPmsService pmsService;

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private MonitorMetricType metricType;

    private long metricPeriodMillis;

    public MonitorReportTimerTask(List<MonitorReportMetricBean> metricList, Clusters clusters,
            MonitorPmsService pmsService, MonitorReportDataDao reportDataDao, MonitorMetricType metricType) {
        this.clusters = clusters;
        this.pmsService = pmsService;
        reportMetricBeanList = metricList;
        monitorReportDataDao = reportDataDao;
        this.metricType = metricType;
        // The period is multiplied by 1000 to give milliseconds; for a period of 60 this is 60000.
        metricPeriodMillis = metricType.getPeriod() * 1000L;

        //refresh Management node hosts
        refreshManagementNodes();
    }

    @Override
    public void run() {
        try {
            // The read lock only excludes updateReportMetricList, which takes the write lock, so
            // the metric list cannot be cleared while it is iterated below.
            readWriteLock.readLock().lock();
            LOG.debug("Enter monitor report timer task, metric period is {}.", metricType.getPeriod());

            //refresh cluster topology roleType->[node1,node2,node3]
            refreshClusterTopology();

            for (MonitorReportMetricBean metricBean : reportMetricBeanList) {
                Map<String, List<BaseMetricInfoBean>> monitorReportDataMap = queryMonitorReportData(metricBean);
                if (MapUtils.isNotEmpty(monitorReportDataMap)) {
                    convertDataToEntity(monitorReportDataMap, metricBean);
                }
            }
            saveReportDataToDB(reportDataEntities);
            LOG.debug("Leave monitor report timer task, metric period is {}.", metricType.getPeriod());
        } catch (Throwable e) {
            LOG.error("Monitor report task run error, reportMetricBeanList is {}.", reportMetricBeanList);
            LOG.error("Monitor report task run error.", e);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Skips the DAO call when nothing is buffered, and clears the buffer only when the DAO reports
     * success; on failure the same entities stay queued for the next run.
     */
    private void saveReportDataToDB(List<MonitorReportDataEntity> reportDataEntities) {
        if (CollectionUtils.isEmpty(reportDataEntities)) {
            return;
        }

        LOG.info("Report data entities size is {}.", reportDataEntities.size());
        if (monitorReportDataDao.saveDataToDB(reportDataEntities))
        {
            reportDataEntities.clear();
        }
    }

    /**
     * A conversion error, such as an item value Double.valueOf cannot parse, aborts the rest of
     * this bean's map. Entities already added and newestRecordTime advances made before the error
     * are kept.
     */
    private void convertDataToEntity(Map<String, List<BaseMetricInfoBean>> monitorReportDataMap,
            MonitorReportMetricBean metricBean) {
        // parse data
        try {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : monitorReportDataMap.entrySet()) {
                String keyName = entry.getKey();
                // Keeps only the text after the first "#"; for example "x#m" becomes "m", which
                // must equal the bean's PMS metric name.
                if (keyName.contains(SEPARATOR_CHARS)) {
                    keyName = keyName.substring(keyName.indexOf(SEPARATOR_CHARS) + 1, keyName.length());
                }

                if (!keyName.equals(metricBean.getPmsMetricName())) {
                    LOG.warn("Invalid metric, report metric is {}, data metric is {}.", metricBean.getPmsMetricName(),
                            keyName);
                    continue;
                }

                List<BaseMetricInfoBean> dataList = entry.getValue();

                for (BaseMetricInfoBean metricData : dataList) {
                    long metricTime = metricData.getTime().longValue();
                    // Raising newestRecordTime to the largest point time moves the next query's
                    // start past data already stored.
                    if (metricTime > metricBean.getNewestRecordTime()) {
                        metricBean.setNewestRecordTime(metricTime);
                    }

                    MonitorReportDataEntity dataEntity =
                            new MonitorReportDataEntity(metricBean.getMetricID(), metricTime,
                                    Double.valueOf(metricData.getItemValue()), metricBean.getMetricType().getType(),
                                    metricBean.getClusterId());
                    LOG.debug("Monitor report data entity is {}.", dataEntity.toString());
                    reportDataEntities.add(dataEntity);
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to convert data to entity, monitorReportData are {}, MonitorReportMetricBean is {}.",
                    monitorReportDataMap, metricBean.toString());
            LOG.error("Failed to convert data to entity for exception.", e);
        }
    }

    /**
     * The window ends now and starts at the later of one past the newest stored record and three
     * periods back. With a period of 60000 and no record, the start is now minus 180000. If the
     * newest record is now minus 50000, the start is now minus 49999; that interval is not over
     * one period, so null is returned and no query is made.
     */
    private Map<String, List<BaseMetricInfoBean>> queryMonitorReportData(MonitorReportMetricBean metricBean) {
        long endTime = System.currentTimeMillis();
        long startTime = Math.max(metricBean.getNewestRecordTime() + 1L, endTime - metricPeriodMillis * PRE_PERIOD_NUM);

        LOG.debug("Start to query MonitorReportMetricBean {}, startTime is {}, endTime is {}.", metricBean, startTime,
                endTime);

        if (endTime - startTime <= metricPeriodMillis) {
            LOG.debug("The interval is less than one cycle {}, startTime = {}, entTime = {}.", metricPeriodMillis,
                    startTime, endTime);
            return null;
        }

        // Must happen before the empty check below, since it replaces the bean's host filter with
        // the current partition list.
        updateFilterHostNames(metricBean);

        MonitorPluginDataBean pluginDataBean = metricBean.getMonitorPluginDataBean();
        // An empty list, for example when no host has the role combination this metric needs,
        // skips the query rather than asking for data without a host filter.
        if (CollectionUtils.isEmpty(pluginDataBean.getHostFilterList())) {
            LOG.debug("Host list is empty, skip query {}.", metricBean);
            return null;
        }

        pluginDataBean.setStartTime(startTime);
        pluginDataBean.setEndTime(endTime);

        // Each metric info is stamped with the bean's cluster id so the query returns data for
        // that cluster only.
        for (MetricInfo metricInfo : pluginDataBean.getMetricInfos()) {
            metricInfo.setClusterId(metricBean.getClusterId());
        }

        Map<String, List<BaseMetricInfoBean>> monitorData = pmsService.queryCalHistoryBeanData(pluginDataBean, 2);

        if (MapUtils.isNotEmpty(monitorData)) {
            LOG.debug("Leave queryReportDatas, monitorData is {}.", monitorData);
        }

        return monitorData;
    }

    /**
     * Longer suffixes are tested first because shorter ones would also match: "_cn_mn" ends with
     * "_mn", and "_mn_dn" ends with "_dn". The bean then receives the task's own list object
     * rather than a copy. For an unrecognised suffix the filter is left as it was.
     */
    private void updateFilterHostNames(MonitorReportMetricBean metricBean) {
        if (metricBean.getMetricName().endsWith("_cn_dn_mn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(controllerDataManagementHostNameList);
        } else if (metricBean.getMetricName().endsWith("_cn_mn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(controllerManagementHostNameList);
        } else if (metricBean.getMetricName().endsWith("_cn_dn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(controllerDataHostNameList);
        } else if (metricBean.getMetricName().endsWith("_mn_dn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(managementDataHostNameList);
        } else if (metricBean.getMetricName().endsWith("_mn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(managementHostNameList);
        } else if (metricBean.getMetricName().endsWith("_cn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(controllerHostNameList);
        } else if (metricBean.getMetricName().endsWith("_dn")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(dataHostNameList);
        } else if (metricBean.getMetricName().endsWith("_no_use")) {
            metricBean.getMonitorPluginDataBean().setHostFilterList(noUseHostNameList);
        } else {
            LOG.warn("{} is not support by report now.", metricBean.toString());
        }
    }

    /**
     * ipSuffix is set first because each refresh below appends it. refreshALLNodes must come last,
     * since it reads and trims the three single-role lists just rebuilt.
     */
    private void refreshClusterTopology() {
        if (pmsService.isUsedOpenTSDB()) {
            ipSuffix = "";
        } else {
            ipSuffix = "_standby";
        }
        refreshManagementNodes();
        refreshControllerNodes();
        refreshDataNodes();
        refreshALLNodes();
    }

    /**
     * The combined lists are cleared in place and refilled, so beans already holding them see the
     * new contents.
     */
    private void refreshALLNodes() {
        controllerDataHostNameList.clear();
        managementDataHostNameList.clear();
        controllerManagementHostNameList.clear();
        controllerDataManagementHostNameList.clear();
        NodeQueryResult queryAllNode=AppContextUtils.getBean(NodeQueryService.class).queryNodesList();
        for(Node node: queryAllNode.getNodes())
        {
            String ipAddress=node.getIpAddress();
            if(StringUtils.isNotEmpty(ipSuffix))
                ipAddress=ipAddress + ipSuffix;

            // The contains check keeps addresses unique, since this list persists across runs.
            if(!noUseHostNameList.contains(ipAddress))
                noUseHostNameList.add(ipAddress);
        }

        // Iterating over a separate set lets the loop remove hosts from the source lists without
        // disturbing the iteration.
        Set<String> queryAllNodeList = new HashSet<>();
        queryAllNodeList.addAll(managementHostNameList);
        queryAllNodeList.addAll(controllerHostNameList);
        queryAllNodeList.addAll(dataHostNameList);

        for(String node:queryAllNodeList)
        {
            // The full combination is checked before any pair, so a host holding all three roles
            // lands only in the three-role list. For example, a host that is management and DN but
            // not CN falls through to the last branch and goes to the management-data list.
            if(managementHostNameList.contains(node)
               && dataHostNameList.contains(node)
               && controllerHostNameList.contains(node))
            {
                // Combined lists are cleared at the start of each refresh. The contains check
                // keeps a host from being listed twice.
                if(!controllerDataManagementHostNameList.contains(node))
                    controllerDataManagementHostNameList.add(node);

                // Removing the host from the single-role lists means that afterwards each of those
                // lists holds only hosts with just that role. A "_dn" metric therefore queries
                // only data-only hosts.
                noUseHostNameList.remove(node);
                dataHostNameList.remove(node);
                controllerHostNameList.remove(node);
                managementHostNameList.remove(node);
            }
            else if(managementHostNameList.contains(node)
                    && controllerHostNameList.contains(node))
            {
                if(!controllerManagementHostNameList.contains(node))
                    controllerManagementHostNameList.add(node);

                noUseHostNameList.remove(node);
                controllerHostNameList.remove(node);
                managementHostNameList.remove(node);
            }
            else if(dataHostNameList.contains(node)
                    && controllerHostNameList.contains(node))
            {
                if(!controllerDataHostNameList.contains(node))
                    controllerDataHostNameList.add(node);

                noUseHostNameList.remove(node);
                dataHostNameList.remove(node);
                controllerHostNameList.remove(node);
            }
            else if(dataHostNameList.contains(node)
                    && managementHostNameList.contains(node))
            {
                if(!managementDataHostNameList.contains(node))
                    managementDataHostNameList.add(node);

                noUseHostNameList.remove(node);
                dataHostNameList.remove(node);
                managementHostNameList.remove(node);
            }
        }
    }

    /**
     * Builds a fresh list holding the active host, then the standby host; an empty name from
     * OMSUtil is left out, so the list may hold zero, one or two entries.
     */
    private void refreshManagementNodes() {
        List<String> hostNameList = new ArrayList<>();

        //get active Management node hostname
        String activeHostname = OMSUtil.getOMSHostName("active");
        if (StringUtils.isNotEmpty(activeHostname)) {
            if (StringUtils.isNotEmpty(ipSuffix)) {
                activeHostname = activeHostname + ipSuffix;
            }
            hostNameList.add(activeHostname);
        }

        //get standby Management node hostname
        String standbyHostname = OMSUtil.getOMSHostName("standby");
        if (StringUtils.isNotEmpty(standbyHostname)) {
            if (StringUtils.isNotEmpty(ipSuffix)) {
                standbyHostname = standbyHostname + ipSuffix;
            }
            hostNameList.add(standbyHostname);
        }

        // Replaces the field with a new list rather than changing the old one, so a bean whose
        // filter points at the previous list keeps the old contents until updateFilterHostNames
        // runs again.
        managementHostNameList = hostNameList;
        LOG.debug("Management hostName list are {}.", managementHostNameList);

    }

    /**
     * Like the data list, this is rebuilt as a new list on each run and then trimmed by
     * refreshALLNodes.
     */
    private void refreshControllerNodes() {
        controllerHostNameList = getHostNamesByRoleType("CN");
        LOG.debug("Controller hostName list are {}.", controllerHostNameList);
    }

    private void refreshDataNodes() {
        dataHostNameList = getHostNamesByRoleType("DN");
        LOG.debug("Data hostName list are {}.", dataHostNameList);
    }

    /**
     * Collects hosts across all clusters into a set, so a host running several matching instances
     * appears once; the returned list has no defined order.
     */
    private List<String> getHostNamesByRoleType(String roleType) {
        Set<String> hostNameSet = new HashSet<>();
        ArrayList<ClusterHandle> clusterHandles = clusters.getClusters();

        for (ClusterHandle clusterHandle : clusterHandles) {
            // Null cluster handles are skipped with a warning rather than failing the whole
            // topology refresh.
            if (clusterHandle == null) {
                LOG.warn("Get current cluster handle is null, maybe not install cluster.");
                continue;
            }
            String stack = clusterHandle.getStackName();
            List<String> roleNames = clusters.getRolesOfCluster(stack, roleType);
            LOG.debug("Stack is {}, roleNames are {}.", stack, roleNames);

            // A cluster with an empty role list or service list is skipped, keeping hosts
            // already found in earlier clusters.
            if (CollectionUtils.isEmpty(roleNames)) {
                LOG.info("Get roleType {} role names is empty.", roleType);
                continue;
            }

            // A cluster with no services is skipped, in the same way as one with no role names.
            List<ManagedService> serviceList = clusterHandle.getManagedCluster().getServices();
            if (CollectionUtils.isEmpty(serviceList)) {
                LOG.error("Get service list is empty.");
                continue;
            }

            for (ManagedService service : serviceList) {
                List<ManagedRoleInstance> instanceList = service.getRoleInstances();
                if (CollectionUtils.isEmpty(instanceList)) {
                    continue;
                }

                for (ManagedRoleInstance roleInstance : instanceList) {
                    if (roleInstance == null) {
                        continue;
                    }

                    // Only the part before the first "#" of the instance name is compared with the
                    // role names; for example "A#1" is compared as "A".
                    String instanceName = StringUtils.split(roleInstance.getName(), SEPARATOR_CHARS)[0];
                    if (roleNames.contains(instanceName)) {
                        String hostName = roleInstance.getAssociatedNode().getHostName();
                        // The suffix is added after the role match, so the stored host names carry
                        // it while the comparison uses the bare instance name.
                        if (StringUtils.isNotEmpty(ipSuffix)) {
                            hostName = hostName + ipSuffix;
                        }
                        hostNameSet.add(hostName);
                    }
                }
            }
        }

        return new ArrayList<>(hostNameSet);
    }

    /**
     * Holding the write lock waits for any running run() to release its read lock. The list is
     * cleared and refilled in place, which also changes the list the caller originally passed to
     * the constructor.
     */
    public void updateReportMetricList(List<MonitorReportMetricBean> updateMetricList) {
        try {
            readWriteLock.writeLock().lock();
            LOG.info("Update metric list to {}.", updateMetricList);
            reportMetricBeanList.clear();
            reportMetricBeanList.addAll(updateMetricList);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Returns the live list, which updateReportMetricList may clear and refill.
     */
    public List<MonitorReportMetricBean> getReportMetricBeanList() {
        return reportMetricBeanList;
    }

    public List<String> getManagementHostNameList() {
        return managementHostNameList;
    }

    public List<String> getDataHostNameList() {
        return dataHostNameList;
    }

    public List<String> getControllerHostNameList() {
        return controllerHostNameList;
    }

    public List<String> getControllerDataHostNameList() {
        return controllerDataHostNameList;
    }

    public List<String> getManagementDataHostNameList() {
        return managementDataHostNameList;
    }

    public List<String> getControllerManagementHostNameList() {
        return controllerManagementHostNameList;
    }

    public List<String> getControllerDataManagementHostNameList() {
        return controllerDataManagementHostNameList;
    }

    public List<String> getNoUseHostNameList() {
        return noUseHostNameList;
    }

    /**
     * Returns the live buffer; it holds entities not yet saved successfully and is cleared after a
     * successful save.
     */
    public List<MonitorReportDataEntity> getReportDataEntities() {
        return reportDataEntities;
    }

    public Clusters getClusters() {
        return clusters;
    }

    public MonitorReportDataDao getMonitorReportDataDao() {
        return monitorReportDataDao;
    }

    public MonitorPmsService getPmsService() {
        return pmsService;
    }

    /**
     * Exposes the same lock that run and updateReportMetricList use.
     */
    public ReentrantReadWriteLock getReadWriteLock() {
        return readWriteLock;
    }

    public MonitorMetricType getMetricType() {
        return metricType;
    }

    /**
     * The value derived in the constructor unless it has been replaced by setMetricPeriodMillis.
     */
    public long getMetricPeriodMillis() {
        return metricPeriodMillis;
    }

    /**
     * Replaces the list object without taking the write lock, unlike updateReportMetricList.
     */
    public void setReportMetricBeanList(List<MonitorReportMetricBean> reportMetricBeanList) {
        this.reportMetricBeanList = reportMetricBeanList;
    }

    /**
     * A list set here is replaced by refreshManagementNodes at the start of the next run.
     */
    public void setManagementHostNameList(List<String> managementHostNameList) {
        this.managementHostNameList = managementHostNameList;
    }

    public void setDataHostNameList(List<String> dataHostNameList) {
        this.dataHostNameList = dataHostNameList;
    }

    public void setControllerHostNameList(List<String> controllerHostNameList) {
        this.controllerHostNameList = controllerHostNameList;
    }

    /**
     * The combined lists are cleared in place by refreshALLNodes, so a list set here will itself
     * be emptied and refilled on the next run.
     */
    public void setControllerDataHostNameList(List<String> controllerDataHostNameList) {
        this.controllerDataHostNameList = controllerDataHostNameList;
    }

    public void setManagementDataHostNameList(List<String> managementDataHostNameList) {
        this.managementDataHostNameList = managementDataHostNameList;
    }

    public void setControllerManagementHostNameList(List<String> controllerManagementHostNameList) {
        this.controllerManagementHostNameList = controllerManagementHostNameList;
    }

    public void setControllerDataManagementHostNameList(List<String> controllerDataManagementHostNameList) {
        this.controllerDataManagementHostNameList = controllerDataManagementHostNameList;
    }

    public void setNoUseHostNameList(List<String> noUseHostNameList) {
        this.noUseHostNameList = noUseHostNameList;
    }

    /**
     * The list given here becomes the buffer that saveReportDataToDB clears after a successful
     * save.
     */
    public void setReportDataEntities(List<MonitorReportDataEntity> reportDataEntities) {
        this.reportDataEntities = reportDataEntities;
    }

    public void setClusters(Clusters clusters) {
        this.clusters = clusters;
    }

    public void setMonitorReportDataDao(MonitorReportDataDao monitorReportDataDao) {
        this.monitorReportDataDao = monitorReportDataDao;
    }

    public void setPmsService(MonitorPmsService pmsService) {
        this.pmsService = pmsService;
    }

    /**
     * Does not recompute metricPeriodMillis; the period used for query windows is changed only
     * through setMetricPeriodMillis.
     */
    public void setMetricType(MonitorMetricType metricType) {
        this.metricType = metricType;
    }

    /**
     * The next query window uses this value for both the three-period lookback and the one-period
     * minimum interval.
     */
    public void setMetricPeriodMillis(long metricPeriodMillis) {
        this.metricPeriodMillis = metricPeriodMillis;
    }
}
