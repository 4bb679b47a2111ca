/*
 * Serves the alarm baseline service interface, passing most calls straight to the injected
 * BaselineManager, and keeps one cached threshold-configuration tree for a single cluster source.
 * getMonitorThresholdConfigs gets that tree from getMonitorThresholdServicesTopo. That method
 * rebuilds the tree under a lock when nothing is cached or the requested source differs from the
 * cached one, and the caller receives a clone. getThresholdConfigsTopo builds the tree by walking
 * monitor types, services, roles, categories and config groups from the per-cluster
 * MetricConfigManager. It keeps a group only when BaselineManager returns baseline data for it.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MapString;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorGroupDefinition;
import com.huawei.bigdata.om.controller.api.model.config.MonitorRoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;
import com.huawei.bigdata.om.controller.api.service.IAlarmBaselineService;
import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.pm.BaselineManager;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AlarmBaseline Resources.
 *
 */
@Service("alarmBaselineResource")
public class AlarmBaselineResource implements IAlarmBaselineService
{

    private static final Logger LOG = LoggerFactory.getLogger(AlarmBaselineResource.class);

    /**
     * AlarmBaseline manager.
     */
    @Autowired
    BaselineManager baselineManger;

    @Autowired
    private PmAlarmThresholdDao pmAlarmThresholdDao;

    /**
     * Cached tree, read and replaced inside lockObj by getMonitorThresholdServicesTopo; volatile
     * makes a write from setMonitorConfigTopo, which takes no lock, visible to other threads.
     */
    private volatile MonitorThresholdConfigurations monitorConfigTopo = null;
    /**
     * Source the cached tree was built for; compared with Objects.equals, so a null source matches
     * a cache built for null.
     */
    private String monitorConfigTopoSource = null;
    /**
     * Guards the check-and-rebuild so the tree and its recorded source are always set together by
     * one thread at a time.
     */
    private Object lockObj = new Object();

    public AlarmBaselineResource() {
    }

    /**
     *
     * set the cached monitor threshold services topo.
     *
     * @param monitorConfigTopo monitor threshold configurations
     */
    public void setMonitorConfigTopo(MonitorThresholdConfigurations monitorConfigTopo)
    {
        // Replaces the tree without taking lockObj and leaves monitorConfigTopoSource unchanged,
        // so the next lookup with the previously recorded source returns this tree instead of
        // rebuilding.
        this.monitorConfigTopo = monitorConfigTopo;
    }

    /**
     *
     * get monitor data,include group_id service metric_id metric_name threshold current_max current_min avg baseline_status
     * rem_time alarm_default_threshold template_type cluster_id source.
     *
     * @param groupID
     * @param source
     * @return list of BaselineDataBean.
     */
    public List<BaselineDataBean> baselineMonitorData(String groupID, String source) {

        return baselineManger.baselineMonitorData(groupID, source);
    }

    /**
     *
     * get monitor template table,including template_name service,source.
     *
     * @param metricID
     * @param serviceName
     * @param source
     * @return list of BaselineTemplateBean.
     */
    public List<BaselineTemplateBean> baselineTemplateTable(String metricID, String serviceName, String source) {
        return baselineManger.baselineTemplateTable(metricID, serviceName, source);
    }

    /**
     *
     * get echarts data format to string.
     *
     * @param metricID
     * @param templateName
     * @param serviceName
     * @param source
     * @return data format to string,include serracy,warn_high,warn_low,value,detail_info.
     */

    public String baselineTemplateChartData(String metricID, String templateName, String serviceName, String source) {
        return baselineManger.baselineTemplateChartData(metricID, templateName, serviceName, source);
    }

    /**
     *
     * apply metric threshold to AlarmBaseline template.
     *
     * @param data
     * @return effect row.
     */
    public int baselineTemplateConfig(BaselineCreateBean data) {
        return baselineManger.baselineTemplateConfig(data);
    }

    /**
     *
     * create AlarmBaseline template.
     *
     * @param data
     * @return effect row.
     */
    public int createBaselineTemplate(BaselineCreateBean data) {
        return baselineManger.createBaselineTemplate(data);
    }

    /**
     *
     * update AlarmBaseline template.
     *
     * @param data
     * @return effect row.
     */
    public int updateBaselineTemplate(BaselineCreateBean data) {
        return baselineManger.updateBaselineTemplate(data);
    }

    /**
     *
     * delete AlarmBaseline template by template_name.
     *
     * @param metricID
     * @param templateName
     * @param serviceName
     * @param source
     * @return list of BaselineTemplateBean.
     */
    public List<BaselineTemplateBean> baselineTemplateDelete(String metricID, String templateName, String serviceName, String source) {

        return baselineManger.baselineTemplateDelete(metricID, templateName, serviceName, source);
    }

    /**
     *
     * apply AlarmBasesline template.
     *
     * @param data BaselineDataBean
     * @return effect row.
     */
    public int templateApply(BaselineDataBean data) {
        return baselineManger.templateApply(data);
    }

    /**
     * Passes the shield request through unchanged; no argument is checked here.
     */
    public int shieldAlarm(ShieldAlarmInfo shiledAlarmInfo)
    {
       return baselineManger.shieldAlarm(shiledAlarmInfo);

    }
    @Override
    public MapString getShieldAlarmMap(String serviceName,String clusterID)
    {
        // Uses the two-argument getShieldAlarmInfo overload, which yields a MapString keyed for a
        // whole service, unlike the three-argument overload used by getBaselineShiledAlarm.
        return  baselineManger.getShieldAlarmInfo(serviceName,clusterID);
    }

    public BaselineCreateBean getBaselineData(String metricID, String serviceName, String source) {
        return baselineManger.getBaselineData(metricID, serviceName, source);
    }


    public BaselineCreateBean baselineTemplateData(String metricId, String templateName, String serviceName, String source) {
        return baselineManger.baselineTemplateData(metricId,templateName,serviceName,source);
    }


    public ShieldAlarmInfo getBaselineShiledAlarm( String metricId,  String serviceName,  String source){
        // Only metricId is checked; serviceName and source reach the manager even when null.
        if ((metricId == null))
        {
            LOG.error("Invalid arguments.");
            // An empty ShieldAlarmInfo is returned, not null, so callers can read it without a
            // null check.
            return new ShieldAlarmInfo();
        }
        return baselineManger.getShieldAlarmInfo(metricId,serviceName,source);
    }

    /*
     * Gets alarm threshold configurations.
     */
    @Override
    public MonitorThresholdConfigurations getMonitorThresholdConfigs(String source) {

        MonitorThresholdConfigurations configurations;
        LOG.debug("Enter getMonitorThresholdConfigurations.");

        try {
            // Works on a clone so the returned object is a separate top-level instance from the
            // cached tree; any exception from building the tree, such as a non-numeric source, is
            // not caught here and reaches the caller.
            configurations = getMonitorThresholdServicesTopo(source).clone();
        } catch (CloneNotSupportedException e) {
            LOG.error("Clone monitor threshold service topo failed.", e);
            return new MonitorThresholdConfigurations();
        }

        List<MonitorConfigurations> typeList = configurations.getMonitorTypes();
        // A tree without a monitor-type list, for example one set through setMonitorConfigTopo,
        // also yields an empty configuration.
        if (null == typeList) {
            LOG.error("Unable to get monitor threshold info.");
            return new MonitorThresholdConfigurations();
        }

        LOG.debug("Leave getMonitorThresholdConfigurations.");

        return configurations;
    }

    /*
     * get support threshold monitor services for the source
     */
    @Override
    public ListString getMonitorThresholdSupportSevices(String clusterID) {
        // Delegates with the cluster ID as given; the list of supported services comes entirely
        // from the manager.
        return baselineManger.getMonitorThresHoldSupportServices(clusterID);
    }

    /*
     * get topo of all the monitors' services, which support thresholds.
     */
    public MonitorThresholdConfigurations getMonitorThresholdServicesTopo(String source) {

        // Returns the cached topo, building it with getThresholdConfigsTopo when nothing is cached
        // yet for this source.
        LOG.debug("Enter getMonitorThresholdServicesTopo");

        // get monitors' services topo and parse it to monitor thresholds services
        // topo
        MonitorThresholdConfigurations topo;
        // The build runs inside the lock, so concurrent callers wait for the full tree rather than
        // seeing a partial one. Only one source is cached: calls with "1", "1", "2", "1" build,
        // reuse, rebuild, then rebuild again.
        synchronized (lockObj) {
            if (null == monitorConfigTopo || !Objects.equals(source, monitorConfigTopoSource)) {
                // generate services topo, which support thresholds.
                monitorConfigTopo = getThresholdConfigsTopo(source);
                monitorConfigTopoSource = source;
            }
            // Copying into a local inside the lock returns the tree that matched the source check,
            // even if another thread rebuilds right after.
            topo = monitorConfigTopo;
        }

        LOG.debug("Leave getMonitorThresholdServicesTopo");
        return topo;
    }

    /**
     *
     * The get the alarm default metric and alarm threshold.
     *
     * @param metricName metric ID
     */
    @Override
    public String getAlarmDefaultThreshold(String metricName, String serviceName, String source) {
        LOG.info("Enter get the alarmDefaultThread of {}", metricName);
        // The default threshold is looked up by metric, service and source in the manager; this
        // method only logs the metric name first.
        return baselineManger.getAlarmBaseValue(metricName, serviceName,source);
    }

    /*
     * build topo for all the monitors' services, which support thresholds.
     */
    public MonitorThresholdConfigurations getThresholdConfigsTopo(String source) {

        MonitorThresholdConfigurations configurationsTopo = new MonitorThresholdConfigurations();
        ArrayList<MonitorConfigurations> typeList = new ArrayList<MonitorConfigurations>();

        // The source must be a decimal cluster number; a null or non-numeric value throws
        // NumberFormatException out of this method.
        int clusterId = Integer.parseInt(source);

        // Each getMetricConManger call fetches the manager instance for this cluster via
        // MetricConfigManager.getInstance.
        List<String> tempTypeList = getMetricConManger(clusterId).getMintorType(clusterId);

        // Every monitor type is added to the result, even when none of its services survive the
        // filtering below.
        for (String monitorType : tempTypeList) {

            MonitorConfigurations typeConfig = new MonitorConfigurations();

            typeConfig.setTypeName(monitorType);
            ArrayList<MonitorServiceConfigurations> serviceList = new ArrayList<MonitorServiceConfigurations>();

            List<String> tempServiceList = getMetricConManger(clusterId).getServices(clusterId, monitorType);

            for (String monitorService : tempServiceList) {

                MonitorServiceConfigurations serviceConfig = new MonitorServiceConfigurations();

                serviceConfig.setServiceName(monitorService);

                ArrayList<MonitorRoleConfigurations> roleList = new ArrayList<MonitorRoleConfigurations>();
                // get monitor role of monitorService
                List<String> tempList = getMetricConManger(clusterId).getRolesByService(clusterId, monitorService);
                // Role-level groups come first; each role collects only the config groups that
                // have baseline data.
                for (String monitorRole : tempList) {

                    ArrayList<MonitorGroupDefinition> groups = new ArrayList<MonitorGroupDefinition>();
                    List<String> groupList = getMetricConManger(clusterId).getRoleConfigGroup(
                            clusterId, monitorService, monitorRole);
                    for (String groupName : groupList) {

                        // The baseline query uses the original source string, not the parsed
                        // cluster number.
                        List<BaselineDataBean> baselineDataList = baselineManger.baselineMonitorDataForTopo(groupName,source);
                        if (baselineDataList != null && !baselineDataList.isEmpty()) {
                            MonitorGroupDefinition group = new MonitorGroupDefinition();
                            group.setGroupID(groupName);
                            group.setBaselineData(baselineDataList);
                            groups.add(group);
                        }
                    }

                    // A role with no group carrying baseline data is left out entirely.
                    if (!groups.isEmpty()) {
                        MonitorRoleConfigurations monitorRoleConfig = new MonitorRoleConfigurations();
                        monitorRoleConfig.setRoleName(monitorRole);
                        monitorRoleConfig.setGroups(groups);

                        roleList.add(monitorRoleConfig);
                    }
                }

                // tempList is reused for categories, which are built the same way as roles and
                // appended to the same roleList, so roles and categories end up mixed in one list
                // with no marker between them.
                tempList = getMetricConManger(clusterId).getCategorysByService(clusterId, monitorService);
                for (String monitorRole : tempList) {

                    ArrayList<MonitorGroupDefinition> groups = new ArrayList<>();
                    List<String> groupList = getMetricConManger(clusterId).getCategoryConfigGroup(
                            clusterId, monitorService, monitorRole);
                    for (String groupName : groupList) {

                        List<BaselineDataBean> baselineDatas = baselineManger.baselineMonitorDataForTopo(groupName,source);
                        if (baselineDatas != null && !baselineDatas.isEmpty()) {
                            MonitorGroupDefinition group = new MonitorGroupDefinition();
                            group.setGroupID(groupName);
                            group.setBaselineData(baselineDatas);
                            groups.add(group);
                        }
                    }
                    if (!groups.isEmpty()) {
                        MonitorRoleConfigurations roleConfig = new MonitorRoleConfigurations();
                        roleConfig.setRoleName(monitorRole);
                        roleConfig.setGroups(groups);

                        roleList.add(roleConfig);
                    }
                }

                // Service-level groups, filtered the same way, are attached directly to the
                // service rather than to a role.
                ArrayList<MonitorGroupDefinition> groups = new ArrayList<MonitorGroupDefinition>();
                List<String> groupList = getMetricConManger(clusterId).getServiceConfigGroup(clusterId, monitorService);
                for (String groupName : groupList) {

                    List<BaselineDataBean> baselineData = baselineManger.baselineMonitorDataForTopo(groupName, source);
                    if (baselineData != null && !baselineData.isEmpty()) {
                        MonitorGroupDefinition group = new MonitorGroupDefinition();
                        group.setGroupID(groupName);
                        group.setBaselineData(baselineData);
                        groups.add(group);
                    }
                }

                serviceConfig.setGroups(groups);
                serviceConfig.setRoleConfigs(roleList);

                // A service is kept only when it has a service-level group or at least one role or
                // category entry. For example, a service whose two roles have no baseline data and
                // which has no service groups is dropped, while its monitor type stays listed with
                // an empty service list.
                if (!serviceConfig.getGroups().isEmpty() || !serviceConfig.getRoleConfigs().isEmpty()) {
                    serviceList.add(serviceConfig);
                }
            }
            typeConfig.setServiceConfigs(serviceList);
            typeList.add(typeConfig);
        }
        configurationsTopo.setMonitorTypes(typeList);

        return configurationsTopo;
    }


    /**
     * A thin wrapper so every lookup in the build uses the same per-cluster instance accessor.
     */
    private MetricConfigManager getMetricConManger(int clusterId){
        return MetricConfigManager.getInstance(clusterId);
    }

}
