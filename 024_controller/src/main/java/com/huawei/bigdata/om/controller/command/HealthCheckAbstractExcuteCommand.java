/*
 * Base for a service health-check command. It builds an ordered map of check items: one for each
 * metric whose health-check type is "1", "2" or "3", then fixed health_status, alarms_info and
 * error_info items. It then polls the subclass for results every ten seconds, publishing progress
 * on healthCheckStep, until all results are in, the deadline passes or the thread is interrupted.
 * At the end, the items go through the service's IHealthChecker plugin, loaded from the stack's
 * monitor directory, and the rendered text becomes the step's result; any Unhealthy item fails the
 * step. Subclasses implement init, getHealthCheckResult and getHealthStatusInfo, and must set
 * healthCheckStep, requestCluster, serviceName, cmdSendTime and handRspMaxTime before the polling,
 * fill and final-message methods are used.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.collect.Sets;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.model.OmAlarmModel;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckValueBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckConfigReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionDao;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.PluginLoadUtil;
import com.huawei.bigdata.om.extern.healthcheck.interfaces.IHealthChecker;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring hand out a new instance per lookup, so the per-run fields below
 * (map, times, step, names) are not shared between concurrent checks.
 */
@Component
@Scope("prototype")
public abstract class HealthCheckAbstractExcuteCommand extends AbstactHealthCheckPersistCommand {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckAbstractExcuteCommand.class);
    /**
     * Tolerance of 60000 ms (60 s) added to a node's collection time in isTimeoverMetric, to allow
     * for clock differences between nodes.
     */
    private static final int MAX_TIME_OFFSET_BETWEEN_NOEDS = 60000;
    @Autowired
    AlarmsCollector alarmsCollector;
    @Inject
    Clusters clsHandles;
    @Autowired
    AlarmDefinitionDao alarmDefinitionDao;
    @Autowired
    AlarmThresholdUtil alarmThresholdUtil;
    @Autowired
    ClusterResource clusterResource;
    @Autowired
    ClusterUtil clusterUtil;
    protected int clusterId;
    protected String stackName;
    protected String healthCheckName;
    protected Cluster requestCluster;
    protected String serviceName;
    protected SimpleTask healthCheckStep;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis() for the polling deadline and
     * with metric collection times in isTimeoverMetric.
     */
    protected long cmdSendTime;
    /**
     * Allowed duration in milliseconds from cmdSendTime; polling gives up once the elapsed time is
     * strictly greater than this.
     */
    protected long handRspMaxTime;
    /**
     * Receives the name of every metric item that initMetricsAndMessageMap adds; a concurrent set,
     * so it can be changed from several threads without extra locking.
     */
    protected Set<String> needGetResultMetricNames = Sets.newConcurrentHashSet();
    /**
     * Keyed by check item key; insertion order is kept, so every rendered message lists the metric
     * items first, then health_status, alarms_info and error_info. Putting an existing key
     * replaces its bean in place.
     */
    protected Map<String, HealthCheckBean> metricMessageMap = new LinkedHashMap<>();
    @Inject
    private StackDefinitions stackDef;

    @Override
    public boolean isStepFixedCommand() {
        return false;
    }

    @Override
    public boolean isPersistResult() {
        return false;
    }

    public abstract void init();

    /**
     * 初始化消息体
     *
     * @param serviceName
     * @param source      clusterid
     */
    protected void initMetricsAndMessageMap(String serviceName, String source) {
        // An empty service name leaves metricMessageMap untouched, so none of the three fixed
        // items are added either.
        if (ValidateUtil.isEmpty(new String[]{serviceName})) {
            LOG.error("serviceName is null");
            return;
        }
        List<String> nodeList = alarmThresholdUtil.getNodes();
        // source is the cluster id as text; Integer.parseInt throws NumberFormatException for
        // non-numeric input before any item is built.
        Collection<com.huawei.bigdata.om.controller.api.model.Component> components = clusterResource.getInstalledServices(
                Integer.parseInt(source));
        // The metric list is looked up by the component name that alarmThresholdUtil resolves from
        // the service name, the node list and the installed components, not by serviceName
        // directly.
        List<Metric> metricList = getServiceMetricList(Integer.parseInt(source),
                alarmThresholdUtil.getComponentName(serviceName, nodeList, components));
        // 1：当前服务的metric
        if (CollectionUtils.isNotEmpty(metricList)) {
            for (Metric metric : metricList) {
                // A metric name that appears twice replaces the earlier bean in the map; the set
                // keeps a single entry.
                if (isNeedHealthCheckMetric(metric.getHealthCheckType())) {
                    HealthCheckBean healthCheckBean = createMetricHealthCheckBean(metric);
                    metricMessageMap.put(metric.getName(), healthCheckBean);
                    needGetResultMetricNames.add(metric.getName());
                }
            }
        }

        // 2：健康状态信息
        HealthCheckBean healthStatusBean = createHealthStatusBean();
        metricMessageMap.put("health_status", healthStatusBean);

        // 3：告警信息
        HealthCheckBean alarmsBean = createAlarmsCheckBean();
        metricMessageMap.put("alarms_info", alarmsBean);

        // 4: 用于描述失败原因error info
        HealthCheckBean errorBean = createErrorCheckBean();
        metricMessageMap.put("error_info", errorBean);
    }

    /**
     * An empty list instead of null lets initMetricsAndMessageMap skip the metric step when no
     * MetricConfigManager exists for the cluster.
     */
    protected List<Metric> getServiceMetricList(int clusterId, String serviceName) {
        MetricConfigManager metricConfigManager = MetricConfigManager.getInstance(clusterId);
        if (metricConfigManager != null) {
            return metricConfigManager.getHealthCheckMetricsByService(clusterId, serviceName);
        } else {
            LOG.error("MetricConfigManager is null return empty");
            return new LinkedList<>();
        }
    }

    /**
     * 判断当前metric是否需要进行健康检查
     *
     * @param healthCheckType
     * @return boolean
     */
    protected boolean isNeedHealthCheckMetric(String healthCheckType) {
        // Only the exact strings "1", "2" and "3" qualify; null, empty, padded or other values
        // such as "01" are rejected.
        if (StringUtils.isEmpty(healthCheckType)) {
            return false;
        } else if((healthCheckType.equals("1")) ||
                (healthCheckType.equals("2")) ||
                (healthCheckType.equals("3"))) {
            return true;
        } else {
            return false;
        }
    }

    protected HealthCheckBean createMetricHealthCheckBean(Metric metric) {
        HealthCheckBean healthCheckBean = new HealthCheckBean();
        healthCheckBean.setCheckItemKey(metric.getName());
        // The description may be null when the health-check configuration has no entry for this
        // metric name.
        String metircDescription = getMetircDescription(metric.getName());
        healthCheckBean.setCheckDescription(metircDescription);
        healthCheckBean.setCheckItemDeviceName(metric.getObjTreeTableName());
        healthCheckBean.setCheckItemThreshold(metric.getBaseline());
        healthCheckBean.setHealthCheckType(metric.getHealthCheckType());
        healthCheckBean.setThresholdCompareMethod(metric.getCompareType());
        healthCheckBean.setUnit(metric.getUnit());
        healthCheckBean.setCheckItemValueType(metric.getDataType());
        healthCheckBean.setCollectRole(metric.getCollectRole());
        return healthCheckBean;
    }

    private HealthCheckBean createHealthStatusBean() {
        HealthCheckBean healthStatusBean = new HealthCheckBean();
        healthStatusBean.setCheckItemKey("health_status");
        healthStatusBean.setCheckDescription("The health status of service");
        // The three fixed items share compare method "2", health-check type "2" and value type
        // "string"; only key, description and threshold differ.
        healthStatusBean.setCheckItemThreshold(MonitorConstants.HC_HEALTH_STATUS_THRESHOLD);
        healthStatusBean.setThresholdCompareMethod("2");
        healthStatusBean.setHealthCheckType("2");
        healthStatusBean.setCheckItemValueType("string");
        return healthStatusBean;
    }

    private HealthCheckBean createAlarmsCheckBean() {
        HealthCheckBean alarmsCheckBean = new HealthCheckBean();
        alarmsCheckBean.setCheckItemKey("alarms_info");
        alarmsCheckBean.setCheckDescription("Alarm information");
        // This threshold key is also the value getAlarmsInfo writes when no alarms match, and
        // getComponentPluginHandleResult recognises that value to keep the item away from the
        // plugin.
        alarmsCheckBean.setCheckItemThreshold("RESID_OM_HEALTHCHECK_ALARM_INFO_0001");
        alarmsCheckBean.setThresholdCompareMethod("2");
        alarmsCheckBean.setHealthCheckType("2");
        alarmsCheckBean.setCheckItemValueType("string");
        return alarmsCheckBean;
    }

    private HealthCheckBean createErrorCheckBean() {
        HealthCheckBean errorInfoBean = new HealthCheckBean();
        errorInfoBean.setCheckItemKey("error_info");
        errorInfoBean.setCheckDescription("Error information");
        // fillErrorMessage and fillOnlyErrorMessage later switch this item to type "1" and store
        // the failure cause as its value.
        errorInfoBean.setCheckItemThreshold("OK");
        errorInfoBean.setThresholdCompareMethod("2");
        errorInfoBean.setHealthCheckType("2");
        errorInfoBean.setCheckItemValueType("string");
        return errorInfoBean;
    }

    /**
     * 从healthcheck解析配置文件中获取metric的描述信息
     *
     * @param metricName
     * @return String
     */
    private String getMetircDescription(String metricName) {
        // Returns null rather than an empty string when no description is configured, so the
        // bean's description stays unset.
        HealthCheckConfigReader healthCheckReader = HealthCheckConfigReader.getInstance();
        String metricDescription = healthCheckReader.getMetricDescription(metricName);
        if (StringUtils.isEmpty(metricDescription)) {
            LOG.error("get metric description failed.");
            return null;
        }
        return metricDescription;
    }

    /**
     * Progress shown per round is 20, 30 ... 80, then stays capped at 85 from the eighth round; 90
     * is shown once all results are in, leaving 100 to fillSuccessMessage. The deadline is
     * measured from cmdSendTime, not from loop start, and is checked only after a query and
     * progress update. So at least one round always runs, and a check that finishes in the same
     * round as the deadline still succeeds.
     */
    protected boolean regularGetHealthCheckData() {
        LOG.info("CmdSentTime is {}, MaxTime is {} .", cmdSendTime, handRspMaxTime);
        //定期查询健康检查数据，全部返回时返回成功，超时或被中断时返回错误
        float percent = 10f;
        while (true) {
            // 1: 获取健康检查数据
            getHealthCheckResult();

            // 2：重新刷新详情
            percent = percent + 10f;
            if (ifGetAllhealthCheckResult()) {
                fillUpdateMessages(90f);
                return true;
            }
            if (percent >= 85f) {
                percent = 85f;
            }
            fillUpdateMessages(percent);

            // 3：超时直接返回错误
            long currentTime = System.currentTimeMillis();
            if (currentTime - cmdSendTime > handRspMaxTime) {
                LOG.error("Regular get health check data over time. ");
                fillErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0001");
                return false;
            }

            // 4：让出CPU片
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                LOG.error("Regular get health check data is interupted. ", e);
                fillErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0003");
                return false;
            }
        }
    }

    /**
     * 判断是否所有数据已经全部返回
     *
     * @return
     */
    protected boolean ifGetAllhealthCheckResult() {
        return false;
    }

    /**
     * 获取数据的操作
     */
    protected abstract void getHealthCheckResult();

    /**
     * Builds a fresh error bean instead of using the map, so the step text holds only the error
     * item and no metrics. createErrorCheckBean always returns a new bean, so the else branch
     * always runs.
     */
    protected void fillOnlyErrorMessage(String cause) {
        HealthCheckBean errorBean = createErrorCheckBean();
        if (errorBean == null) {
            LOG.error("error information is null.");
        } else {
            errorBean.setHealthCheckType("1");
            errorBean.setCheckItemValue(cause);
        }

        errorBean.changeHealthStatus();
        String msg = errorBean.buildItemString(errorBean.getCheckItemKey(), cause, "");
        // The step is marked FAILURE while the command is marked SUCCESS; the failure is reported
        // through the step, not the command status.
        healthCheckStep.getStep().setStepStatus(Step.StepStatus.FAILURE);
        healthCheckStep.setEndProgressInfoByCoveredWay(Step.StepStatus.FAILURE, msg);
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * Unlike fillOnlyErrorMessage, this renders every item through the plugin via
     * createFinalMessage; a missing error_info item is only logged, and the remaining items are
     * still rendered.
     */
    protected void fillErrorMessage(String cause) {
        HealthCheckBean errorBean = metricMessageMap.get("error_info");
        if (errorBean == null) {
            LOG.error("error information is null.");
        } else {
            errorBean.setHealthCheckType("1");
            errorBean.setCheckItemValue(cause);
        }

        String progressInfo = createFinalMessage();
        healthCheckStep.getStep().setStepStatus(Step.StepStatus.FAILURE);
        healthCheckStep.setEndProgressInfoByCoveredWay(Step.StepStatus.FAILURE, progressInfo);
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    protected void fillSuccessMessage() {
        String progressInfo = createFinalMessage();
        // detailStepInfo receives the same rendered text as the step's progress info.
        detailStepInfo = progressInfo;
        healthCheckStep.getStep().setStepProgressInfo(progressInfo);
        healthCheckStep.getStep().getStepProgress().setPercentageOfCompletion(100.00f);
        healthCheckStep.getStep().setEndTime(System.currentTimeMillis());
        // 判断是否存在异常状态的实例，如果存在，则将步骤设置为失败状态
        if(isNotHealth()){
            healthCheckStep.getStep().setStepStatus(Step.StepStatus.FAILURE);
        }else{
            healthCheckStep.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        }
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * Progress text here and in fillUpdateMessages is built without the plugin, so in-progress
     * messages show the raw items.
     */
    protected void fillStartMessages() {
        String progressInfo = createCurrentMessage();
        healthCheckStep.setStartProgressInfoByCoveredWay(progressInfo);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    protected void fillUpdateMessages(float percentageOfCompletion) {
        String progressInfo = createCurrentMessage();
        healthCheckStep.updateStepProgressInfoByCoveredWay(progressInfo, percentageOfCompletion);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Copies the values first and lets addBeanInternationInfoToMap append each bean's text in map
     * order.
     */
    private String createCurrentMessage() {
        StringBuffer strBuffer = new StringBuffer();
        List<HealthCheckBean> beanList = new ArrayList<HealthCheckBean>(metricMessageMap.values());
        for (HealthCheckBean bean : beanList) {
            addBeanInternationInfoToMap(bean, strBuffer);
        }
        return strBuffer.toString();
    }

    /**
     * Null beans are dropped before the plugin sees them; if the plugin returns null, the final
     * text is an empty string.
     */
    private String createFinalMessage() {
        List<HealthCheckBean> healthCheckBeanList = new ArrayList<>();
        Iterator<Entry<String, HealthCheckBean>> it = metricMessageMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, HealthCheckBean> entry = it.next();
            HealthCheckBean bean = entry.getValue();
            if (bean != null) {
                healthCheckBeanList.add(bean);
            }
        }

        List<HealthCheckBean> retBeanList = getComponentPluginHandleResult(healthCheckBeanList);

        StringBuffer strBufferMap = new StringBuffer();
        if (null == retBeanList) {
            LOG.error("{} healthcheck plugin return null.", serviceName);
        } else {
            strBufferMap = buildShowMessage(retBeanList);
        }
        return strBufferMap.toString();
    }

    /**
     * An empty input list or a plugin that cannot be loaded returns the input unchanged and
     * unfiltered. Otherwise each bean's value list is cut down to values on the service's hosts;
     * these are the same bean objects held in metricMessageMap, so later renders and isNotHealth
     * see the filtered lists.
     */
    private List<HealthCheckBean> getComponentPluginHandleResult(List<HealthCheckBean> healthCheckBeanList) {
        // 解析插件的执行结果
        if (CollectionUtils.isEmpty(healthCheckBeanList)) {
            LOG.error("healthCheckBeanList is empty.");
            return healthCheckBeanList;
        }

        // 服务包的healthcheck插件的加载
        PluginLoadUtil loadUtil = new PluginLoadUtil();
        String filePath = getPluginFilePath(serviceName);
        // The path is an empty string for the "Host" service or when service or stack name is
        // empty; the loader then decides whether a plugin can be found there.
        IHealthChecker healthCheckPlugin = loadUtil.getIHealthCheckerInstance(filePath, "", serviceName);
        if (null == healthCheckPlugin) {
            LOG.info("healthCheckPlugin is null, serviceName is {}", serviceName);
            return healthCheckBeanList;
        }

        // 构造发给插件处理的HealthCheckBean
        List<HealthCheckBean> needHandleBeanList = new ArrayList<>();
        HealthCheckBean noAlarmBean = null;

        //获取服务的对应主机名用于过滤
        List<String> hostNames = new ArrayList<>();
        // If the service is not found, hostNames stays empty and every non-empty value list is
        // filtered down to nothing.
        ManagedService managedService = this.clusterUtil.getServiceByName(this.requestCluster.getId(), serviceName);
        if (null != managedService) {
            List<Node> nodes = this.clusterUtil.getServiceAssocicateNodes(managedService);

            for (Node node : nodes) {
                if (!hostNames.contains(node.getHostName())) {
                    hostNames.add(node.getHostName());
                }
            }
        }

        for (HealthCheckBean bean : healthCheckBeanList) {
            // 若AlarmBean中无告警，则不直接发往插件而直接拼接至后面
            if (StringUtils.equals(bean.getCheckItemValue(), "RESID_OM_HEALTHCHECK_ALARM_INFO_0001")) {
                noAlarmBean = bean;
                continue;
            }

            //过滤出在对应服务节点上的metric
            List<HealthCheckValueBean> itemValue = bean.getCheckItemValueList();
            // Beans with a null or empty value list go to the plugin as they are.
            if (!CollectionUtils.isEmpty(itemValue)) {
                List<HealthCheckValueBean> newItemValue = new ArrayList<>();

                for (HealthCheckValueBean valueBean : itemValue) {
                    String hostName = valueBean.getObjName();
                    // The host is the text before the first underscore of the object name, e.g.
                    // "node1_DataNode" gives "node1"; names without an underscore are compared
                    // whole.
                    if (StringUtils.isNotEmpty(hostName) && hostName.contains("_")) {
                        hostName = hostName.substring(0, hostName.indexOf("_"));
                    }
                    if (hostNames.contains(hostName)) {
                        newItemValue.add(valueBean);
                    }
                }
                bean.setCheckItemValueList(newItemValue);
            }

            needHandleBeanList.add(bean);
        }

        LOG.debug("The bean send to plugin is {}", needHandleBeanList);
        List<HealthCheckBean> beanList = healthCheckPlugin.checkHealth(needHandleBeanList);
        // The no-alarm bean is appended only when the plugin returned a list; a null result stays
        // null.
        if ((null != beanList) && (null != noAlarmBean)) {
            beanList.add(noAlarmBean);
        }
        LOG.info("Before handle is {}, After handle is {}.", healthCheckBeanList, beanList);
        return beanList;
    }

    /**
     * 获取服务healthcheck插件所在目录
     * <p>
     * path= $StackDirPath + $PackName + / + $ServiceName + /monitor/
     * <p>
     *
     * @return String
     */
    private String getPluginFilePath(String serviceName) {
        StringBuilder retPath = new StringBuilder();
        String fileSperator = File.separator;

        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is empty.");
            return retPath.toString();
        }

        // host页面获取的告警不需要插件处理
        if (serviceName.equals("Host")) {
            return retPath.toString();
        }

        // The looked-up name is kept in the stackName field, so later calls reuse it.
        stackName = getStackName(this.requestCluster.getId());
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("stackName is empty, serviceName is {}.", serviceName);
            return retPath.toString();
        }

        retPath.append(stackDef.getStackDirPath(stackName));
        retPath.append(stackDef.getPackNameByServiceName(serviceName));
        retPath.append(fileSperator);
        retPath.append(serviceName);
        retPath.append(fileSperator);
        retPath.append("monitor");
        retPath.append(fileSperator);

        LOG.debug("PluginFilePath for {} is {}", serviceName, retPath);
        return retPath.toString();
    }

    /**
     * Stops at the first bean whose status is Unhealthy; returns false for an empty map.
     */
    private boolean isNotHealth(){
        Iterator<Entry<String, HealthCheckBean>> it = metricMessageMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, HealthCheckBean> entry = it.next();
            HealthCheckBean bean = entry.getValue();
            if(bean.getCheckStatus() == HealthCheckStatus.Unhealthy){
                LOG.info("HealthCheck for {} is not health, the bean is {}", serviceName, bean.toString());
                return true;
            }

        }
        return false;
    }

	/**
	 * Leaves the alarms item unchanged (type "2") when the item, the collector or the query list
	 * is missing. Otherwise it switches to type "1" before querying, so even an early null result
	 * is reported.
	 */
	protected void getAlarmsInfo(List<String> queryCondtion) {
		HealthCheckBean alarmsMessageBean = metricMessageMap.get("alarms_info");
		if (alarmsMessageBean == null) {
			LOG.error("Alarms Message Bean is null .");
			return;
		}

		// 调用alarmsCollector获取当前告警
		if (alarmsCollector == null) {
			LOG.error("AlarmsCollector is null");
			return;
		}

		if (CollectionUtils.isEmpty(queryCondtion)) {
			LOG.error("queryCondition is empty");
			return;
		}
		alarmsMessageBean.setHealthCheckType("1");
		List<OmAlarmModel> alarmList = new ArrayList<OmAlarmModel>();
		// Each name in the query list is asked for uncleared alarms, but only alarms whose trimmed
		// moc equals serviceName, ignoring case, are counted. For example, two queries returning 3
		// alarms each, 2 of them matching, give a count of 4.
		for (String srvName : queryCondtion) {
			List<OmAlarmModel> tmpAlarmList = this.alarmsCollector.getServiceUnclearedAlarms(srvName);
			// A null result from any query sets the query-failed key and stops without counting
			// the alarms collected so far.
			if (tmpAlarmList == null) {
				LOG.error("alarmList is null.");
				alarmsMessageBean.setCheckItemValue("RESID_OM_HEALTHCHECK_ALARM_INFO_0002");
				return;
			}

			// 只保留moc与当前服务匹配的告警
			for (OmAlarmModel alarmModel : tmpAlarmList) {
				if (alarmModel == null || alarmModel.getMoc() == null) {
					continue;
				}

				if (this.serviceName.equalsIgnoreCase(alarmModel.getMoc().trim())) {
					alarmList.add(alarmModel);
				} else {
					LOG.warn("alarm moc={} not match serviceName={}, so this alarm is ignore.", alarmModel.getMoc(),
							this.serviceName);
				}
			}
		}

		if (alarmList.size() == 0) {
			// 若为0，则CheckItemValue填Alarms_Info_No_Alarms，表示当前无告警
			alarmsMessageBean.setCheckItemValue("RESID_OM_HEALTHCHECK_ALARM_INFO_0001");
		} else {
			// 若不为0，则CheckItemValue填写当前告警总个数
            alarmsMessageBean.setCheckItemValue(LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_ALARM_INFO_0003",
                    new Object[] { alarmList.size()}));
		}
	}

	/**
	 * 生成告警ID信息，格式:alarmID;alarmID;
	 *
	 * @param alarmList
	 * @return
	 */
	protected String buildAlarmInfo(List<OmAlarmModel> alarmList) {
		if (CollectionUtils.isEmpty(alarmList)) {
			LOG.error("alarmList is empty .");
			return "";
		}

		StringBuffer alarmInfos = new StringBuffer();
		for (OmAlarmModel alarmModel : alarmList) {
			String alarmInfo = String.format(Locale.ENGLISH, "%s;", alarmModel.getSn());
			alarmInfos.append(alarmInfo);
		}

		LOG.info("healthcheck get alarm info: alarmValueStr={}.", alarmInfos.toString());
		return alarmInfos.toString();
	}

    /**
     * 从告警附加参数的数据文件获取信息
     *
     * @param alarmAapString 以"<LAN>"分隔的英文与中文信息
     * @param lan 语言，"zh-cn"时取中文部分
     * @return 返回从文件中获取的信息
     */
    protected Map<String, String> getInfoMap(String alarmAapString, String lan) {
        String leftBracket = "{";
        String rightBracket = "}";
        String equalSign = "=";
        HashMap<String, String> alarmAdditonMap = new HashMap<>();

        if (StringUtils.isEmpty(alarmAapString) || StringUtils.isEmpty(lan)) {
            LOG.error("invalid parameter, alarmAapString or lan is empty.");
            return alarmAdditonMap;
        }

        String tempAlarmAapString = "";
        // Text before the first "<LAN>" is English and the text after it is Chinese. Without
        // that separator, "zh-cn" gets an empty map.
        String[] spiltAlarmAapString = alarmAapString.split("<LAN>");

        if (StringUtils.equals("zh-cn", lan)) {
            tempAlarmAapString = spiltAlarmAapString.length > 1 ? spiltAlarmAapString[1] : "";
        } else {
            tempAlarmAapString = spiltAlarmAapString[0];
        }

        if (StringUtils.isEmpty(tempAlarmAapString)) {
            return alarmAdditonMap;
        }

        if (!tempAlarmAapString.contains(leftBracket) || !tempAlarmAapString.contains(rightBracket)) {
            LOG.error("tempAlarmAapString is invalid formot, tempAlarmAapString={}.", tempAlarmAapString);
            return alarmAdditonMap;
        }
        String jsonStr = tempAlarmAapString.substring(tempAlarmAapString.indexOf(leftBracket) + 1,
                tempAlarmAapString.indexOf(rightBracket));
        String[] mapKeyVlaue = jsonStr.split(",");

        for (int i = 0; i < mapKeyVlaue.length; i++) {
            if (StringUtils.isEmpty(mapKeyVlaue[i])) {
                continue;
            }

            try {
                int index = mapKeyVlaue[i].indexOf(equalSign);
                // Pairs with no "=" or with "=" as the first character are skipped; only the first
                // "=" splits, so "k=a=b" maps k to "a=b".
                if (index > 0) {
                    alarmAdditonMap.put(mapKeyVlaue[i].substring(0, index).trim(),
                            mapKeyVlaue[i].substring(index + 1));
                }
            } catch (Exception e) {
                LOG.error(e.toString(), e);
            }
        }

        return alarmAdditonMap;
    }

    /**
     * Default gives an empty list, for which getAlarmsInfo returns without touching the alarms
     * item.
     */
    protected List<String> createQueryAlarmCondition() {
        return new LinkedList<>();
    }

    protected abstract void getHealthStatusInfo();

    /**
     * A non-empty stackName is returned as cached. If the cluster handle or managed cluster is
     * missing, the current field value (possibly null) comes back. A found name, even an empty
     * one, is stored in the field.
     */
    protected String getStackName(int clusterId) {
        if (!StringUtils.isEmpty(stackName)) {
            LOG.debug("stackName = {}, did not need get again.", stackName);
            return stackName;
        }
        ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("clusterHandle is null.");
            return stackName;
        }
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (null == managedCluster) {
            LOG.error("managedCluster is null.");
            return stackName;
        }
        stackName = managedCluster.getClusterDef().getStackName();
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("stackName is empty.");
            return stackName;
        }
        return stackName;
    }

    /**
     * 判断节点采集的数据是否超时,增加60S的时间偏移
     *
     * @param collectTime
     * @return
     */
    protected boolean isTimeoverMetric(BigDecimal collectTime) {
        if (null == collectTime) {
            return false;
        }
        BigDecimal metricCollectTime = collectTime.add(new BigDecimal(MAX_TIME_OFFSET_BETWEEN_NOEDS));
        BigDecimal metricSendTime = new BigDecimal(cmdSendTime);
        if (metricSendTime.compareTo(metricCollectTime) >= 0) {
            LOG.info("metric collectTime={} before sendTime={}", metricCollectTime.toString(), metricSendTime.toString());
            return true;
        }
        return false;
    }

    /**
     * Returns the live map rather than a copy, so changes by the caller show up in later messages.
     */
    public Map<String, HealthCheckBean> getMetricMessageMap() {
        return metricMessageMap;
    }
}
