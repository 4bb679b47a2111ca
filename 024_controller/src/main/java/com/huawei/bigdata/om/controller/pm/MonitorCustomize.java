/*
 * Builds and stores each user's monitoring chart layout for a cluster, per show place (dashboard,
 * report, service, host, role instance, static service pool). Reads start in metricCustomizeData,
 * which either lists every configured metric group for the chooser or builds the charts from the
 * groups saved for that user. Both paths pass through metricDataHandler, which drops metrics whose
 * role is not installed and turns each remaining group into a BoardDisplayBean. Saves replace the
 * user's rows for one show place in the customize table. A row named by
 * EMPTY_CUSTOMISZE_METRICNAME records that the user cleared the list, so the defaults are not
 * written back on the next read.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData.CustomizeOptType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.PmMetricDataBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizePrimaryKey;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.model.MetricGroupBean;
import com.huawei.bigdata.om.controller.pm.query.MonitorQueryService;
import com.huawei.bigdata.om.controller.pm.util.MonitorCustomizeUtil;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring singleton; it holds no per-request state, and every method works from the
 * CustomizeRequestData passed in and from the injected services.
 */
@Component
public class MonitorCustomize
{
    private static final Logger LOG = LoggerFactory.getLogger(MonitorCustomize.class);

    /**
     * Metric name of the marker row written when a user saves an empty list; getDataByUser moves
     * it to index 0 and filterEmptyCustomizeItem strips it from that slot.
     */
    private static final String EMPTY_CUSTOMISZE_METRICNAME = "NULL";

    @Autowired
    private PersistenceQueryHandler persistenceQueryHandler;

    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * Writes customize rows: delete and addOrUpdate in the save path, and
     * deleteWithoutNewTransaction when the list is cleared.
     */
    @Autowired
    private DataPersistTransactionContext<MonitorCustomizeEntity> dataPersist;

    @Autowired
    private MonitorQueryService monitorQueryService;

    /**
     * Given the fixed value "ALL_HOST_IP" through setNodeIpSet after each successful non-empty
     * save.
     */
    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    public enum ChartType {
        BAR, PIE, LINE, SERVICE_LIST;
    }

    /**
     * Chooses how metricDataHandler fills each group: CUSTOMIZE adds every metric as one series,
     * DISPLAY also expands device metrics into one series per sub-device.
     */
    private enum CustomizeHandleType {
        CUSTOMIZE,
        DISPLAY
    }

    /*
     * To get the metric data of customize
     */
    public BoardDisplayGroupBean metricCustomizeData(CustomizeRequestData data) {
        // Returns null when MonitorCustomizeUtil rejects the request. Otherwise a customize
        // request gets all configured groups, with isDefault false, and each is marked by whether
        // the user picked it; a display request gets only the groups stored for the user.
        LOG.info("metricCustomizeData, data={}", data);
        // Invalid the request data.
        if (MonitorCustomizeUtil.isInvalidData(data)) {
            LOG.error("metricCustomizeData, Failed to run invalidData");
            return null;
        }

        // To get the customize or display data
        if (data.isCustomize()) {
            // To get the customize data, not facing with user
            return getCustomizeData(data, false);
        }
        else {
            // To get the display data, facing with user
            return getDisplayData(data);
        }
    }

    /*
     * To save the customize group type data
     */
    public boolean metricCustomizeSave(CustomizeRequestData data) {
        // Replaces the user's rows for one show place with one row per name in getMetricNameList;
        // returns false on invalid input, too many items or a failed delete, otherwise the result
        // of addOrUpdate.
        LOG.info("metricCustomizeSave, data={}.", data);
        // Invalid the request data.
        if (MonitorCustomizeUtil.isInvalidData(data)) {
            LOG.error("metricCustomizeSave, Failed to run invalidData");
            return false;
        }
        // An empty list is not an error: it removes the matching rows and writes a marker row
        // instead, and its result is returned as the save result.
        if (CollectionUtils.isEmpty(data.getMetricNameList())) {
            LOG.error("metricCustomizeSave, the metric list is empty.");
            return deleteGroupCustomizeDataFromDb(data);
        }

        String userName = data.getUseName();
        // The enum's string form is stored as the show place column and is what getDataByUser
        // later compares against.
        String optType = String.valueOf(data.getOptType());

        // To judge whether the customize number is more than maximum.
        if (MonitorCustomizeUtil.isTooManyCustomizeData(data)) {
            LOG.error("metricCustomizeSave, too many customize data in list");
            return false;
        }

        // To delete the previous data in database, if the delete data list
        // is empty, then no need to delete data.
        List<BaseEntity<MonitorCustomizeEntity>> delEntityList = getDataByUser(data);
        // Takes the marker row out of the delete list when it sits at index 0, so only the
        // ordinary rows are deleted here.
        delEntityList = filterEmptyCustomizeItem(delEntityList);
        if (!delEntityList.isEmpty() && !dataPersist.delete(delEntityList)) {
            LOG.error("metricCustomizeSave, Failed to delete user data, data={}", data);
            return false;
        }

        // Try to save the customize group data to database
        List<BaseEntity<MonitorCustomizeEntity>> presentMonitorCustomList = new ArrayList<>();
        MonitorCustomizePrimaryKey monKey = null;
        MonitorCustomizeEntity monEntity = null;
        // Each row's key is (user, show place, metric name); service, role and cluster id come
        // from the request and are the same on every row.
        for (String metricName : data.getMetricNameList()) {
            monKey = new MonitorCustomizePrimaryKey();
            monKey.setUserid(userName);
            monKey.setShowplace(optType);
            monKey.setMetricname(metricName);

            monEntity = new MonitorCustomizeEntity(monKey);
            monEntity.setService(data.getServiceName());
            monEntity.setRole(data.getRole());
            monEntity.setClusterid(String.valueOf(data.getClusterID()));

            presentMonitorCustomList.add(monEntity);
        }
        boolean result = dataPersist.addOrUpdate(presentMonitorCustomList);
        if(result) {
            // Called only when addOrUpdate succeeded; a failed save leaves the dispatch thread
            // untouched.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        return result;
    }

    /**
     * Deletes the rows that analyseCustomizeList selects and writes one marker row per distinct
     * user, show place, service, role and host. With an empty table, or no matching rows, it
     * writes nothing and returns true. A failed delete returns false before any marker is written.
     */
    private boolean deleteGroupCustomizeDataFromDb(CustomizeRequestData data) {
        List<MonitorCustomizeEntity> monCustomizeList = persistenceQueryHandler.getMonitorCustomizeEntitys();
        if (CollectionUtils.isEmpty(monCustomizeList)) {
            LOG.info("no data in data, not need to delete, requestData={}.", data);
            // return ture, just save ok.
            return true;
        }

        // Keyed by the concatenated identity built in analyseCustomizeList, so many deleted rows
        // of one scope yield a single marker.
        Map<String, MonitorCustomizeEntity> emptyCustomsizeFlagMap = new HashMap<String, MonitorCustomizeEntity>();
        List<BaseEntity<MonitorCustomizeEntity>> deleteMonitorCustomList = new ArrayList<BaseEntity<MonitorCustomizeEntity>>();
        // judge the delete data list, and collect the empty customize flags.
        analyseCustomizeList(data, monCustomizeList, emptyCustomsizeFlagMap, deleteMonitorCustomList);

        if(CollectionUtils.isEmpty(deleteMonitorCustomList)){
            LOG.info("no data need to delete from db, requestData={}.", data);
            // return true, it's just like saving a empty data to db.
            return true;
        }

        // delete data for database
        boolean ret = dataPersist.deleteWithoutNewTransaction(deleteMonitorCustomList);
        // The markers are only written after the delete succeeds; on failure the table keeps its
        // old rows and no marker.
        if(!ret) {
            LOG.error("delete data from db failed.");
            return false;
        }
        LOG.info("delete ret={}, customData={} from db.", ret, deleteMonitorCustomList);

        // If rows were deleted but no marker was collected, false is returned even though the
        // delete already went through.
        if(CollectionUtils.isEmpty(emptyCustomsizeFlagMap.values())) {
            LOG.warn("delete customize data, but not create empty data flag, requestData={}.", data);
            return false;
        }

        // create a empty customize flag.
        List<BaseEntity<MonitorCustomizeEntity>> presentMonitorCustomList = new ArrayList<BaseEntity<MonitorCustomizeEntity>>(emptyCustomsizeFlagMap.values());
        // The markers reuse the deleted rows' service, role and host, so getDataByUser matches
        // them against the same request scope.
        return dataPersist.addOrUpdate(presentMonitorCustomList);
    }

    /**
     * Fills the two output collections passed in and returns nothing. Rows of another user or show
     * place are skipped. SERVICE requests take rows of the same service, ROLEINSTANCE requests
     * rows of the same service and role, and every other type takes all remaining rows.
     */
    private void analyseCustomizeList(CustomizeRequestData data, List<MonitorCustomizeEntity> monCustomizeList, Map<String, MonitorCustomizeEntity> emptyCustomsizeFlagMap, List<BaseEntity<MonitorCustomizeEntity>> deleteMonitorCustomList) {
        for (MonitorCustomizeEntity customizeEntity : monCustomizeList) {
            if(null == customizeEntity) {
                LOG.warn("customizeEntity is null.");
                continue;
            }

            // only handle the data that customsize user and showplace are same.
            if(!StringUtils.equals(customizeEntity.getUserid(), data.getUseName()) || !StringUtils.equals(customizeEntity.getShowplace(), data.getOptType().toString())) {
                continue;
            }

            // create an empty flag data for this key.
            StringBuffer key = new StringBuffer()
                    .append(StringUtils.trimToEmpty(customizeEntity.getUserid()))
                    .append(StringUtils.trimToEmpty(customizeEntity.getShowplace()))
                    .append(StringUtils.trimToEmpty(customizeEntity.getService()))
                    .append(StringUtils.trimToEmpty(customizeEntity.getRole()))
                    .append(StringUtils.trimToEmpty(customizeEntity.getHost()));
            // The map key joins the trimmed user, show place, service, role and host with no
            // separator; for example user u1, show place SERVICE, service HDFS and empty role and
            // host give "u1SERVICEHDFS". A marker is built for every row visited, but it is only
            // kept when the row is deleted and its key is new.
            MonitorCustomizeEntity emptyCustomsizeDataFlag = new MonitorCustomizeEntity();
            emptyCustomsizeDataFlag.setUserid(customizeEntity.getUserid());
            emptyCustomsizeDataFlag.setShowplace(customizeEntity.getShowplace());
            emptyCustomsizeDataFlag.setMetricname(EMPTY_CUSTOMISZE_METRICNAME);
            emptyCustomsizeDataFlag.setService(customizeEntity.getService());
            emptyCustomsizeDataFlag.setRole(customizeEntity.getRole());
            emptyCustomsizeDataFlag.setHost(customizeEntity.getHost());

            // The type compared here is the request's, not the row's, so rows already passed the
            // user and show place filter above.
            switch (data.getOptType()) {
                case SERVICE:
                    if(StringUtils.equals(data.getServiceName(),customizeEntity.getService())) {
                        deleteMonitorCustomList.add(customizeEntity);
                        if(!emptyCustomsizeFlagMap.containsKey(key.toString())){
                            emptyCustomsizeFlagMap.put(key.toString(), emptyCustomsizeDataFlag);
                        }
                    }
                    break;
                case ROLEINSTANCE:
                    if(StringUtils.equals(data.getServiceName(),customizeEntity.getService())
                        && StringUtils.equals(data.getRole(),customizeEntity.getRole())){
                        deleteMonitorCustomList.add(customizeEntity);
                        if(!emptyCustomsizeFlagMap.containsKey(key.toString())){
                            emptyCustomsizeFlagMap.put(key.toString(), emptyCustomsizeDataFlag);
                        }
                    }
                    break;
                // DASHBOARD, REPORT, HOST and STATIC_SERVICE_POOL have no service or role filter,
                // so all rows of that user and show place go.
                default:
                    deleteMonitorCustomList.add(customizeEntity);
                    if(!emptyCustomsizeFlagMap.containsKey(key.toString())){
                        emptyCustomsizeFlagMap.put(key.toString(), emptyCustomsizeDataFlag);
                    }
                    break;
            }
        }
    }

    /**
     * Seeds the table with the configured default groups when a user has no rows yet for this show
     * place. Failures are only logged, so the caller's next read simply returns what is stored.
     */
    private void saveDefaultCustomizeData(CustomizeRequestData data) {
        if(null == data) {
            LOG.error("customize request is null, save default customize metric error.");
            return;
        }
        LOG.info("start to save default customize metric," + "customize request data = {}.", data);
        List<BaseEntity<MonitorCustomizeEntity>> presistMonitorCustomList = new ArrayList<BaseEntity<MonitorCustomizeEntity>>();
        // Passes isDefault true, asking the config manager for the default groups rather than
        // every group the chooser lists.
        List<MetricGroupBean> groupList = getDefaultCustomizeGroup(data, true);
        if (CollectionUtils.isEmpty(groupList)) {
            LOG.warn("default customize metric is empty," + "customize request data = {}.", data);
            return;
        }
        //add default group to presistList
        addToPresistList(groupList, data, presistMonitorCustomList);

        boolean result = dataPersist.addOrUpdate(presistMonitorCustomList);
        if (!result) {
            LOG.error("save default customize metric error, presistMonitorCustomList is {}.", presistMonitorCustomList);
            return;
        }
        LOG.info("succeed to save default customize metric. " + "presistMonitorCustomList size = {}." , presistMonitorCustomList.size());
    }

    /**
     * Appends one entity per group to the list it is given and does not write to the database
     * itself. It returns without change when groupList or data is null.
     */
    private void addToPresistList(List<MetricGroupBean> groupList, CustomizeRequestData data,
        List<BaseEntity<MonitorCustomizeEntity>> presistMonitorCustomList) {
        if(ValidateUtil.isNull(groupList,data)){
            LOG.error("add group to presistList failed, groupList or CustomizeRequestData is empty.");
            return;
        }
        // Caps the defaults: a dashboard keeps at most 8 groups and other show places at most 6,
        // taking the first ones in config order. For example 10 dashboard groups keep indexes 0 to
        // 7, and 7 service groups keep 0 to 5.
        if(CustomizeOptType.DASHBOARD == data.getOptType() && groupList.size() > 8) {
            LOG.warn("default show group is upper max customize count, " +
                "default group size = {}, max customize count = {}.",
                groupList.size(), 8);
            groupList = groupList.subList(0, 8);
        }else if (CustomizeOptType.DASHBOARD != data.getOptType() && groupList.size() > 6) {
            LOG.warn("default show group is upper max customize count, " + "default group size = {}, max customize count = {}.", groupList.size(), 6);
            groupList = groupList.subList(0, 6);
        }

        String userName = data.getUseName();
        String optType = String.valueOf(data.getOptType());
        LOG.info("start to add group to presist list, optType is {}, userName is {}",optType,userName);
        // Built the same way as in metricCustomizeSave, with the group name used as the metric
        // name part of the key.
        for (MetricGroupBean group : groupList) {
            MonitorCustomizePrimaryKey monKey = new MonitorCustomizePrimaryKey();
            monKey.setUserid(userName);
            monKey.setShowplace(optType);
            monKey.setMetricname(group.getGroupName());

            MonitorCustomizeEntity monEntity = new MonitorCustomizeEntity(monKey);
            monEntity.setService(data.getServiceName());
            monEntity.setRole(data.getRole());
            monEntity.setClusterid(String.valueOf(data.getClusterID()));

            presistMonitorCustomList.add(monEntity);
        }
        LOG.info("succeed to add group to presist list");
    }

    /*
     * To get the customize metric data for system
     */
    private BoardDisplayGroupBean getCustomizeData(CustomizeRequestData data, boolean isDefault) {
        // Get default data from configure file
        LOG.info("get default customize data from configure file.");
        // Loads every configured group for this show place, because isDefault is false on this
        // path.
        List<MetricGroupBean> groupList = getDefaultCustomizeGroup(data, isDefault);

        // Get the user custom group data from database
        List<BaseEntity<MonitorCustomizeEntity>> dbDataList = getDataByUser(data);
        // The stored rows are read only so isSelect can tell which groups the user already picked;
        // the marker is removed first so it is not treated as a picked group.
        dbDataList = filterEmptyCustomizeItem(dbDataList);

        BoardDisplayGroupBean displayBean = metricDataHandler(groupList, data, dbDataList, CustomizeHandleType.CUSTOMIZE);
        // A dashboard always gets the fixed default chart appended after the configured groups.
        if(CustomizeOptType.DASHBOARD == data.getOptType()) {
            displayBean.getDisplayData().add(MonitorCustomizeUtil.getDashBoardDefaultData());
        }
        return displayBean;
    }

    /**
     * Turns each group name into a chart filled with its metrics from MetricConfigManager. It
     * returns an empty bean when groupList is empty or the cluster reports no services and roles.
     * Groups whose metrics are all filtered out add no chart.
     */
    private BoardDisplayGroupBean metricDataHandler(List<MetricGroupBean> groupList, CustomizeRequestData data, List<BaseEntity<MonitorCustomizeEntity>> dbDataList, CustomizeHandleType handleType) {
        BoardDisplayGroupBean groupBean = new BoardDisplayGroupBean();
        if (CollectionUtils.isEmpty(groupList)) {
            LOG.warn("metricDataHandler, the groupList is empty or null.");
            return groupBean;
        }

        // getClusterById
        Cluster currentCluter = clusterUtil.getClusterById(data.getClusterID());
        // Strings compared with each metric's collect role in filterMetricByRoleName; an empty
        // result stops the whole build.
        List<String> clusterServerAndRoleList = PMCommonUtil.getClusterService(clusterUtil, data.getClusterID());
        if (CollectionUtils.isEmpty(clusterServerAndRoleList)) {
            LOG.error("metricDataHandler, Failed to run getClusterServiceName.");
            return groupBean;
        }

        // Get the host name and the role list of the host
        String hostName = data.getHost();
        // Roles on the requested host; an empty list disables the per-host check in
        // filterMetricByRoleName, so cluster-wide show places keep all installed roles.
        List<String> hostRoleList = PMCommonUtil.getHostRoleList(currentCluter, hostName);

        // find sub-dimension indicators.
        // the object is to ensure the timeline, reduce the read operation for database.
        // key->treeName, value---> sub-dimension indicators
        Map<String, List<String>> childMetricMap = new HashMap<String, List<String>>();
        // Number of groups marked selected so far; it is passed into isSelect and goes up only
        // after a selected group is handled.
        int customizeCount = 0;
        for (MetricGroupBean gIndex : groupList) {
            String groupName = gIndex.getGroupName();

            // Get the metric list of group
            List<Metric> metricList = getMetricConManger(data.getClusterID()).getMetricByGroup(data.getClusterID(), groupName);
            // A group name with no configured metrics is skipped without a log and does not change
            // customizeCount.
            if (CollectionUtils.isEmpty(metricList)) {
                continue;
            }

            // First drop metrics of roles not installed in the cluster or on the host, then apply
            // the static service pool filter to what is left.
            List<Metric> filteredMetricList = metricList;

            // To filter the list if no service and role install.
            filteredMetricList = filterMetricByRoleName(filteredMetricList, clusterServerAndRoleList, hostRoleList);
            // Filter the metric for static service pool
            filteredMetricList = MonitorCustomizeUtil.filterForStaticServicePool(filteredMetricList, data);

            // Groups with nothing left are skipped, so they neither appear nor count toward
            // customizeCount.
            if (CollectionUtils.isNotEmpty(filteredMetricList)) {
                // To check the group name is selected with the action of user.
                boolean isSelect = MonitorCustomizeUtil.isSelect(dbDataList, gIndex, data, customizeCount);

                // Should add all the group if used for the customize.
                if (handleType.equals(CustomizeHandleType.CUSTOMIZE)) {
                    setGroupBeanData(groupBean, filteredMetricList, gIndex, data, isSelect);
                } else {
                    putDisplayGroupBeanData(groupBean, filteredMetricList, gIndex, data, isSelect, childMetricMap);
                }
                // Incremented after the chart is added, so the next isSelect call sees how many
                // groups before it were selected.
                if (isSelect) {
                    customizeCount++;
                }
            } else {
                // If service of group is not installed, filter the group in display.
                LOG.info("The service of group is not install. groupName is {}", groupName);
            }
        }

        return groupBean;
    }

    /**
     * Metrics with no tree table name, or any metric on a dashboard, become one series. Others are
     * expanded into one series per sub-device by deviceMetricHandle.
     */
    private void putMetricBeanToDisplay(Metric mIndex, BoardDisplayBean displayBean
        ,CustomizeRequestData data,Map<String, List<String>> childMetricMap) {
        // StringUtils.isEmpty treats null and an empty name alike, so both count as non-device
        // metrics here.
        if (StringUtils.isEmpty(mIndex.getObjTreeTableName())
            || CustomizeOptType.DASHBOARD == data.getOptType()) {
            PmMetricDataBean pmMetricBean = new PmMetricDataBean();

            pmMetricBean.valueFrom(mIndex);
            displayBean.addSeriesArray(pmMetricBean);
        }else{
            // Deal with the device metric, also put the sub-indicators.
            if(!deviceMetricHandle(displayBean, mIndex, data, childMetricMap)){
                LOG.error("Failed to run deviceMetricHandle, mIndex={}, hostName={}." ,mIndex, data.getHost());
            }
        }
    }

    /**
     * The display variant of setGroupBeanData: device metrics are expanded, and a shared
     * childMetricMap means each tree is queried once per request.
     */
    private void putDisplayGroupBeanData(BoardDisplayGroupBean groupBean, List<Metric> metricList,
        MetricGroupBean gBean, CustomizeRequestData data, boolean isSelect, Map<String, List<String>> childMetricMap) {
        BoardDisplayBean displayBean = getDisplayBean(gBean, data, isSelect);

        for (Metric mIndex : metricList) {
            // The unit is overwritten for every metric, so the chart ends with the unit of the
            // last metric in the list.
            displayBean.setUnit(mIndex.getUnit());
            // should add device metric to series list
            putMetricBeanToDisplay(mIndex, displayBean, data, childMetricMap);
        }

        // If every device query in the group fails, the chart has no series and is left out of the
        // result.
        if (!displayBean.getSeriesArray().isEmpty()) {
            groupBean.addDisplayData(displayBean);
        }
    }

    /**
     * Gives the chart a title from getChartGroupName with isHostName false, then lets the group
     * bean build the display bean with the selection flag.
     */
    private BoardDisplayBean getDisplayBean(MetricGroupBean gBean, CustomizeRequestData data, boolean isSelect) {
        String groupName = gBean.getGroupName();
        //get the service and role by the metric group, then set to display bean
        String chartName = getChartGroupName(data, groupName, false);
        return gBean.convertToDisplyBean(isSelect,chartName);
    }

    /**
     * Used for the customize chooser: each metric becomes one series, and device metrics are not
     * expanded.
     */
    private void setGroupBeanData(BoardDisplayGroupBean groupBean, List<Metric> metricList,
                                  MetricGroupBean gBean, CustomizeRequestData data, boolean isSelect) {
        BoardDisplayBean displayBean = getDisplayBean(gBean, data, isSelect);
        for (Metric mIndex : metricList) {
            displayBean.setUnit(mIndex.getUnit());
            PmMetricDataBean pmMetricBean = new PmMetricDataBean();

            pmMetricBean.valueFrom(mIndex);
            displayBean.addSeriesArray(pmMetricBean);
        }

        if (!displayBean.getSeriesArray().isEmpty()) {
            groupBean.addDisplayData(displayBean);
        }
    }

    /**
     * Role instance, service and static service pool charts are titled by the request's role, its
     * service or a fixed resource key. Other show places ask MetricConfigManager for the service
     * of the group.
     */
    private String getChartGroupName(CustomizeRequestData data, String groupName, boolean isHostName){
        // The group title.
        String chartName = null;

        if (CustomizeOptType.ROLEINSTANCE == data.getOptType()) {
            chartName = data.getRole();
        } else if (CustomizeOptType.SERVICE == data.getOptType()) {
            chartName = data.getServiceName();
        } else if (CustomizeOptType.STATIC_SERVICE_POOL == data.getOptType()) {
            chartName = "RESID_OM_MONITOR_STATIC_SERVICE_POOL_0001";
        } else {
            // to filter the service name and role name for dashboardGroup and clusterGroup
            boolean tempBool = isHostName;
            // Dashboard and report always pass true to getServiceByGroupName, whatever the caller
            // passed, while HOST keeps the caller's value.
            if(CustomizeOptType.DASHBOARD == data.getOptType() || CustomizeOptType.REPORT == data.getOptType()) {
                tempBool = true;
            }

            chartName = getMetricConManger(data.getClusterID())
                .getServiceByGroupName(data.getClusterID(), groupName, tempBool);
        }
        return chartName;
    }

    /**
     * Adds one series per sub-device of a device metric, taking the list from childMetricMap or
     * from querySubmetricData. Returns false and adds nothing when no list can be had; an empty
     * list returns true but adds nothing.
     */
    private boolean deviceMetricHandle(BoardDisplayBean displayBean, Metric metric,CustomizeRequestData data, Map<String, List<String>> childMetricMap)
    {
        long currentTime = System.currentTimeMillis();
        String hostName = data.getHost();
        String treeName = metric.getObjTreeTableName();

        // query sub-metric by treename and hostname.
        List<String> deviceList = childMetricMap.get(treeName);
        // One query per tree table name per request; later metrics in the same tree reuse the
        // cached list, so all their series share one device set.
        if(null == deviceList) {
            try {
                // get sub-metric of device indicator, if one-treename query error, the timeline can be consistent.
                deviceList = monitorQueryService.querySubmetricData(treeName, hostName, currentTime, data.getOptType());
                // Results for the tree name "useMetricID" are never cached, so each such metric is
                // queried again.
                if(!"useMetricID".equals(treeName)) {
                    childMetricMap.put(treeName, deviceList);
                }
            } catch(Exception e) {
                String errorMsg = String.format(Locale.ENGLISH, "SeriesId=%s, treeName=%s, hostName=%s," + " currentTime=%s",
                    metric.getName(), treeName, hostName, currentTime);
                LOG.error("Failed to run deviceMetricHandle, errorMsg=" + errorMsg, e);
            }
        }

        // A failed query caches an empty list for this tree name, so later metrics of the same
        // tree return true with no series instead of querying again.
        if(null == deviceList) {
            if(!"useMetricID".equals(treeName)) {
                childMetricMap.put(treeName, new ArrayList<String>());
            }

            LOG.error("deviceMetricHandle, failed to get sub-indicators, " +
                "metricName={}, hostName={}, currentTime={}.",metric.getName(), hostName, currentTime);
            return false;
        }

        for(String deviceName : deviceList)
        {
            PmMetricDataBean bean = new PmMetricDataBean();
            bean.setSeriesId(metric.getName());
            // The title swaps each "@m@" for "_" and adds a trailing space, so "disk@m@sda"
            // becomes "disk_sda "; the device name keeps its raw form.
            bean.setTitle(String.format(Locale.ENGLISH, "%s ", deviceName.replace("@m@","_")));

            bean.setDeviceName(deviceName);

            bean.setBaseLine(metric.getBaseline());
            bean.setTopType(metric.getTopType());
            bean.setOriginalMetric(metric.getOriginalMetric());
            displayBean.addSeriesArray(bean);
        }

        return true;
    }

    /**
     * A per-cluster singleton lookup, done again at every call instead of being kept in a field.
     */
    private MetricConfigManager getMetricConManger(int clusterId) {
        return MetricConfigManager.getInstance(clusterId);
    }

    /*
     * To get the data from database for customize group of user
     */
    private BoardDisplayGroupBean getDisplayData(CustomizeRequestData data) {
        // Builds the user's charts from the groups stored for this show place, writing the
        // defaults first when the user has no rows.
        LOG.info("get user customize data from database.");

        // get user customize metric from database.
        List<BaseEntity<MonitorCustomizeEntity>> dbDataList = getDataByUser(data);
        // The marker row counts here, so a user who cleared the list does not get the defaults
        // saved again.
        if (dbDataList.isEmpty()) {
            LOG.info("Get default Customize data.");
            saveDefaultCustomizeData(data);
            dbDataList = getDataByUser(data);
        }
        dbDataList = filterEmptyCustomizeItem(dbDataList);

        // trans last data to groupying metric.
        List<MetricGroupBean> groupList = new ArrayList<MetricGroupBean>();
        for (BaseEntity<MonitorCustomizeEntity> index : dbDataList) {
            MonitorCustomizeEntity monIndex = (MonitorCustomizeEntity)index;
            String groupName = monIndex.getMetricname();
            // The service list group is never built from stored rows; the fixed dashboard chart
            // below covers it.
            if("dashboard_service_list_group".equals(groupName))
            {
                continue;
            }

            MetricGroupBean bean = new MetricGroupBean();
            bean.setGroupName(groupName);
            // Report groups are looked up among the cluster groups and other show places among the
            // normal groups; an unknown name gives type "".
            if(data.getOptType().equals(CustomizeRequestData.CustomizeOptType.REPORT)) {
                bean.setType(geClusterGroupType(data.getClusterID(), groupName));
            } else {
                bean.setType(getGroupType(data.getClusterID(), groupName));
            }
            bean.setDefault(true);
            groupList.add(bean);
        }

        BoardDisplayGroupBean displayBean = metricDataHandler(groupList, data, dbDataList, CustomizeHandleType.DISPLAY);

        // The fixed dashboard chart is appended only on a dashboard and only when no chart already
        // has the service list group id.
        if(!checkDefalutDashboardData(displayBean.getDisplayData())
            && data.getOptType().equals(CustomizeRequestData.CustomizeOptType.DASHBOARD)){
            displayBean.getDisplayData().add(MonitorCustomizeUtil.getDashBoardDefaultData());
        }
        return displayBean;
    }

    /**
     * Only index 0 is checked, because getDataByUser inserts the marker there; the list passed in
     * is changed in place and returned.
     */
    private List<BaseEntity<MonitorCustomizeEntity>> filterEmptyCustomizeItem(List<BaseEntity<MonitorCustomizeEntity>> dbDataList) {
        if (CollectionUtils.isEmpty(dbDataList)) {
            return dbDataList;
        }
        MonitorCustomizeEntity firstItem = (MonitorCustomizeEntity) dbDataList.get(0);
        if (StringUtils.equals(EMPTY_CUSTOMISZE_METRICNAME, firstItem.getMetricname())) {
            dbDataList.remove(0);
        }
        return dbDataList;
    }

    /**
     * Returns true when any chart has the service list group id; false for an empty list.
     */
    private boolean checkDefalutDashboardData(List<BoardDisplayBean> displayData) {
        for(BoardDisplayBean bean : displayData){
            if("dashboard_service_list_group".equals(bean.getChartId()))
            {
                return true;
            }
        }
        return false;
    }

    /*
     * Get group type like line/pie/bar
     */
    private String getGroupType(int clusterId, String groupName)
    {
        // Returns "" when the group name is not configured for this cluster, so the bean still
        // gets a non-null type.
        MetricGroupBean groupBean = getMetricConManger(clusterId).getGroupBeanByName(clusterId, groupName);
        if (null == groupBean) {
            LOG.error("getGroupType, the groupBean is null, groupName={}.", groupName);
            return "";
        }

        return groupBean.getType();
    }

    /*
     * Get group type like line/pie/bar
     */
    private String geClusterGroupType(int clusterId, String groupName)
    {
        // Same as getGroupType but looks in the cluster group config, which the report show place
        // uses.
        MetricGroupBean groupBean = getMetricConManger(clusterId).getClusterGroupBeanByName(clusterId,groupName);
        if (null == groupBean) {
            LOG.error("getGroupType, the groupBean is null, groupName={}.", groupName);
            return "";
        }

        return groupBean.getType();
    }

    /*
     * To get the data record of database by user name and showplace(dashboard/report)
     */
    private List<BaseEntity<MonitorCustomizeEntity>> getDataByUser(CustomizeRequestData data) {
        // store the save data if item equals with requestData.
        List<BaseEntity<MonitorCustomizeEntity>> tmpList = new ArrayList<BaseEntity<MonitorCustomizeEntity>>();
        // judge whether have saved data in database or not.
        MonitorCustomizeEntity emptyCustomizeDataFlag = null;

        // Loads every customize row and filters in memory: user and show place must match, plus
        // service for SERVICE and service with role for ROLEINSTANCE. Any marker row is held back
        // and put at index 0 of the result.
        List<MonitorCustomizeEntity> monCustomizeList = persistenceQueryHandler.getMonitorCustomizeEntitys();
        CustomizeOptType optTypeEnum = data.getOptType();
        String optType = String.valueOf(optTypeEnum);
        for (MonitorCustomizeEntity entity : monCustomizeList) {

            // To check whether the user name and place are equal.
            if (isNotSameUserAndShowPlace(data, optType, entity)) {
                continue;
            }

            // the first data for table customae is same with this,
            // it's to judge all user save's customize data in to data is empyt.
            if(StringUtils.equals(entity.getMetricname(), EMPTY_CUSTOMISZE_METRICNAME)) {
                // If several marker rows match, the last one read is the one kept.
                emptyCustomizeDataFlag = entity;
                continue;
            }

            // If the place of customize is from dashboard or report, and there is no
            // need to check the service and role.
            if(CustomizeOptType.SERVICE == optTypeEnum) {
                if(isSameServiceName(data, entity)){
                    tmpList.add(entity);
                }
            }else if(CustomizeOptType.ROLEINSTANCE == optTypeEnum) {
                if(isSameRoleName(data, entity)){
                    tmpList.add(entity);
                }
            }else {
                // Other show places need no service or role match, so every row of this user and
                // place is taken.
                tmpList.add(entity);
                continue;
            }
        }

        // Putting the marker first is what lets filterEmptyCustomizeItem find it by checking index
        // 0 alone.
        if(emptyCustomizeDataFlag != null) {
            tmpList.add(0, emptyCustomizeDataFlag);
        }

        return tmpList;
    }

    private boolean isNotSameUserAndShowPlace(CustomizeRequestData data, String optType,
        MonitorCustomizeEntity index) {
        // Calls equals on the request values, so the user name and the enum's string form are
        // compared exactly as stored.
        return !data.getUseName().equals(index.getUserid()) || !optType.equals(index.getShowplace());
    }

    private boolean isSameServiceName(CustomizeRequestData data, MonitorCustomizeEntity index) {
        //Check whether the service name is same.
        return data.getServiceName().equals(index.getService());
    }

    /**
     * Role is compared only after the service matches, so the same role name under another service
     * does not match.
     */
    private boolean isSameRoleName(CustomizeRequestData data, MonitorCustomizeEntity index) {
        //Only check the role name when the service name is same.
        return isSameServiceName(data, index) && data.getRole().equals(index.getRole());
    }

    /**
     * Keeps metrics whose collect role is "Host", plus those whose role is installed in the
     * cluster and, when hostRoleList is not empty, also on the host. An empty metric list or an
     * empty cluster list returns the input unfiltered.
     */
    private List<Metric> filterMetricByRoleName(List<Metric> metricList, List<String> serviceAndRoleList,
        List<String> hostRoleList) {

        LOG.debug("filterMetricByRoleName: metricList is {}, serviceAndRoleList are {}, hostRoleList are {}.",
            metricList, serviceAndRoleList, hostRoleList);

        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("metricList is null.");
            return metricList;
        }
        //if no service and roles are install, then there are no metrics.
        if (CollectionUtils.isEmpty(serviceAndRoleList)) {
            // Unlike metricDataHandler, which stops early on this case, this method passes every
            // metric through.
            LOG.error("The service and role list is empty.");
            return metricList;
        }

        List<Metric> newMetricList = new ArrayList<Metric>();
        for (Metric metric : metricList) {
            String roleName = metric.getCollectRole();
            // An empty collect role is only logged; such a metric is then kept only if the cluster
            // list itself holds that value.
            if (StringUtils.isEmpty(roleName)) {
                LOG.error("filterMetricByRoleName: roleName is null, please check config about monitor, metric is {}.",
                    metric.toString());
            }
            // the metric that role name is host should be return.
            if ("Host".equals(roleName)) {
                // Host metrics skip both role checks, so a host chart keeps them even when its
                // host role list is empty.
                newMetricList.add(metric);
            } else {
                // Check the metric whether has the role name or not.
                if (serviceAndRoleList.contains(roleName)) {
                    // For example role "DataNode" installed in the cluster but absent from a
                    // non-empty host role list is dropped and logged.
                    if (CollectionUtils.isEmpty(hostRoleList) || hostRoleList.contains(roleName)) {
                        newMetricList.add(metric);
                    } else {
                        LOG.info(
                            "filterMetricByRoleName: cluster contains roleName {}, but host does not contain it. metircName is {}.",
                            roleName, metric.getName());
                    }
                } else {
                    LOG.info("filterMetricByRoleName: role is not install. roleName is {}, metricName is {}.", roleName,
                        metric.getName());
                }
            }
        }

        LOG.info("Return MetricList size is {}.", newMetricList.size());
        LOG.debug("Return MetricList are {}.", newMetricList);
        return newMetricList;
    }

    /**
     * Asks the cluster's MetricConfigManager for the groups of the request's show place; isDefault
     * picks between default groups and all groups. Any other type logs an error and returns null,
     * which metricDataHandler treats as empty.
     */
    private List<MetricGroupBean> getDefaultCustomizeGroup(CustomizeRequestData data, boolean isDefault) {
        int clusterId = data.getClusterID();
        List<MetricGroupBean> groupList = null;
        switch (data.getOptType()) {
            case DASHBOARD:
                groupList = PMCommonUtil.getMetricConfigMangerInstance(clusterId).getDashBoardConfig(clusterId,isDefault);
                break;
            case REPORT:
                groupList = PMCommonUtil.getMetricConfigMangerInstance(clusterId).getReportConfig(clusterId, isDefault);
                break;
            case SERVICE:
                groupList = PMCommonUtil.getMetricConfigMangerInstance(clusterId).getServiceConfig(clusterId, isDefault, data.getServiceName(), "");
                break;
            case HOST:
                groupList = PMCommonUtil.getMetricConfigMangerInstance(clusterId).getHostConfig(clusterId, isDefault);
                break;
            case ROLEINSTANCE:
                groupList =
                    PMCommonUtil.getMetricConfigMangerInstance(clusterId).getRoleInstanceConfig(clusterId,
                        isDefault, data.getServiceName(), data.getRole());
                break;
            case STATIC_SERVICE_POOL:
                groupList =
                    PMCommonUtil.getMetricConfigMangerInstance(clusterId).getStaticServicePoolConfig(clusterId,
                        isDefault, data.getFilterServiceList());
                // Only the static service pool list is de-duplicated, because its groups come from
                // each service in getFilterServiceList.
                groupList = removeDuplicateGroup(groupList);
                LOG.info("get static serivce pool config, groupList={}.", groupList);
                break;
            default:
                LOG.error("getDefaultCustomizeData, operate type warning, optType={}", data.getOptType());
                break;
        }

        return groupList;
    }

    /**
     * Keeps the first bean for each group name in input order; for example A, B, A gives A, B. A
     * null or empty input gives a new empty list.
     */
    private List<MetricGroupBean> removeDuplicateGroup(List<MetricGroupBean> groupBeanList) {
        List<MetricGroupBean> retList = new ArrayList<MetricGroupBean>();
        if(CollectionUtils.isEmpty(groupBeanList)) {
            return retList;
        }
        Set<String> groupNameSet = new HashSet<String>();
        // The name is added to the set for every bean, so only its first occurrence is kept.
        for(MetricGroupBean groupBean : groupBeanList) {
            if(!groupNameSet.contains(groupBean.getGroupName())) {
                retList.add(groupBean);
            }
            groupNameSet.add(groupBean.getGroupName());
        }
        return retList;
    }
}
