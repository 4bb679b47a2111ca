/*
 * Manages baseline threshold templates and per-metric baseline rows for each cluster source,
 * writes them through two transactional persist contexts, and pushes alarm enable or shield state
 * to the PMS service. Each public edit builds an entity keyed by metric, template name, service
 * and source, then re-reads the stored templates to check existence or conflicts. It then
 * persists, refreshes the alarm config manager for that source and, where relevant, notifies PMS.
 * initDBTable reconciles the tables with metrics loaded from XML and with report alarm
 * definitions, keeping rows the user changed; a row counts as changed when its stored warning
 * value is anything other than "-1". The three old* maps hold state that getBaselineUpdatTime and
 * getUpgradeOldBaseLineTemplate fill during that init pass and that later steps of the same pass
 * read, so the step order in differentialUpdate matters. The PMS proxy is looked up on first use
 * and then reused.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmXmlConfManager;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.alarm.threshold.ThresholdAlarmConfigManager;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MapString;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.convertors.alarm.AlarmPersistHandler;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletPrimaryKey;
import com.huawei.bigdata.om.controller.persistence.entities.FmAlarmDefinitionEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.configupdater.PmsConfigUpdater;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.pm.util.BaseLineReaderService;
import com.huawei.bigdata.om.controller.pm.util.BaseLineTemplateReaderService;
import com.huawei.bigdata.om.controller.pm.util.ThresHoldReaderService;
import com.huawei.bigdata.om.controller.pm.util.ValueProcessUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.zennorex.extern.pms.AlarmthresholdBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.extern.pms.Result;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * 主要负责阈值与基线相关配置信息的管理，包括创建，更新，删除，从DB中获取，将信息发送给pms服务。
 */
@Service
@DependsOn({"baselineHandler", "baselineTempletHandler", "pmAlarmThresholdHandler"})
public class BaselineManager {
    private static final Logger LOG = LoggerFactory.getLogger(BaselineManager.class);

    // Used only for reads: template lists, single templates, baseline rows, threshold rows and
    // alarm definitions.
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    // Writes rows of the baseline table (shield flag, smooth-alarm count, base value) from
    // single-entity or bulk lists.
    @Autowired
    DataPersistTransactionContext<BaselineEntity> baselinePersist;

    // Writes and deletes baseline template rows, always passed as lists even when a single entity
    // is changed.
    @Autowired
    DataPersistTransactionContext<BaselineTempletEntity> baselineTempletPersist;

    // Suffix that turns a plain metric name into a realtime metric ID; baseline and template keys
    // built from XML metrics, and the PMS shield query in baselineMonitorData, use the suffixed
    // form.
    private static final String METRIC_REALTIME_FLAG = "_rt";
    // Applied flags are stored as strings, and this exact lower-case value is the only one the
    // conflict checks treat as applied.
    private static final String IS_APPLY_TRUE = "true";
    // Separates several apply-date tokens inside one stored apply date, such as a list of special
    // days.
    private static final String SPLIT_FLAG = ";";
    private static final String FUSION_IN_SIGHT = "FusionInsight";
    private static final String DEFAULT_YES = "YES";
    private static final String DEFAULT_NODE = "node";
    // Marks a threshold row as untouched by the user; any other warning value, such as the
    // timestamp notifyAlarmThreshold writes, counts as a user change.
    private static final String DEFAULT_WARNING = "-1";

    @Autowired
    private AlarmPersistHandler alarmPersistHandler;

    @Autowired
    private AlarmThresholdUtil alarmThresholdUtil;

    @Autowired
    private AlarmThresholdManage alarmThresholdManage;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ThresholdAlarmConfigManager alarmConfigManager;

    @Autowired
    private BaseLineTemplateReaderService baseLineTemplateReaderService;

    @Autowired
    private BaseLineReaderService baseLineReaderService;

    @Autowired
    private ThresHoldReaderService thresHoldReaderService;

    @Autowired
    private ClusterResource clusterResource;

    // Remote PMS proxy, null until notifyAlarmThreshold or getAlarmThreshold first needs it.
    private IPmsService pmsService = null;
    private List<String> specialApplayDay;
    // Templates read from the upgrade template file, keyed by realtime metric ID; pruned to
    // user-changed metrics by getUpgradeOldBaseLineTemplate and consumed by
    // updateBaselineTempleteList.
    private Map<String, List<BaselineTempletEntity>> oldTempletEntities = new HashMap<String, List<BaselineTempletEntity>>();
    // Threshold rows parsed from thresHold.csv when that file exists; filled by
    // getBaselineUpdatTime and handed to baseLineReaderService in updateBaselineTable.
    private Map<String, PmAlarmThresholdEntity> oldPmAlarmThreHoldEntities = new HashMap<String, PmAlarmThresholdEntity>();
    // Baseline rows from the upgrade data, keyed by realtime metric ID; getNewBaselineEntity uses
    // them when the live table has no row for a changed metric.
    private Map<String, BaselineEntity> oldBaselineEntities = new HashMap<String, BaselineEntity>();

    public BaselineManager() {
        // Fills the list with the three keyword apply dates; the date checks in getBaselineData
        // compare against literals instead.
        this.specialApplayDay = new ArrayList<String>();
        this.specialApplayDay.add("everyday");
        this.specialApplayDay.add("workday");
        this.specialApplayDay.add("weekend");
    }

    /**
     * 获取该监控指标当前应该使用的基线阈值
     *
     * @param metricID 监控指标ID
     * @param source 集群ID
     * @return 指标ID对应的阈值数据
     */
    public BaselineCreateBean getBaselineData(String metricID, String serviceName, String source) {
        // An empty metric ID is the only case that returns null; otherwise a bean always comes
        // back, even when no template applies.
        if (StringUtils.isEmpty(metricID)) {
            LOG.error("The metricID is empty.");
            return null;
        }

        BaselineCreateBean resultBean = new BaselineCreateBean();
        // getTemplateData turns a null or empty query result into an empty list, so with no
        // templates the loop runs zero times and a bean holding only the end-of-day time is
        // returned.
        List<BaselineTempletEntity> dbList = getTemplateData(metricID, serviceName, source);

        // Loop order matters. Given [workday, everyday] on a Tuesday, workday is chosen and
        // everyday is then skipped because applyDate2 is "workday". Given [everyday, workday],
        // everyday is chosen first and workday then replaces it.
        for (BaselineTempletEntity bean : dbList) {
            // Boolean.valueOf treats null and anything other than a case-insensitive "true" as not
            // applied, so such templates never take part.
            if (!Boolean.valueOf(bean.getApplied())) {
                continue;
            }

            String appayDate = bean.getApplyDate();
            if (StringUtils.isEmpty(appayDate)) {
                LOG.error("The appayDate is empty, bean={}.", bean);
                continue;
            }

            // The apply date of the template chosen so far, or empty if none has been chosen yet;
            // it lets a later "everyday" template replace only another "everyday" one.
            String applyDate2 = resultBean.getApplyDate();

            // 处理优先级设定：特殊日期>工作日/非工作日>每日。
            if (isHotDay(appayDate)) {
                resultBean = bean.convertToBaselineCreateBean();
                break;
            }

            // Matches only "workday" on Monday to Friday or "weekend" on Saturday or Sunday, and a
            // later matching template replaces an earlier one.
            if ((checkWorkDay(appayDate)) || (checkWorkend(appayDate))) {
                resultBean = bean.convertToBaselineCreateBean();
                continue;
            }

            if (("everyday".equals(appayDate))
                    && ((StringUtils.isEmpty(applyDate2)) || ("everyday".equals(applyDate2)))) {
                resultBean = bean.convertToBaselineCreateBean();
                continue;
            }
        }
        // The template's apply-date keyword is overwritten with the last millisecond of today, so
        // callers receive a time value here and not "workday" or a day list.
        resultBean.setApplyDate(getCurrentMaxTime());

        LOG.info("The current baseline data resultBean={}.", resultBean);

        return resultBean;
    }

    /**
     * 获取"监控"页面所需展示的数据
     *
     * @param groupID 监控指标所属类别
     * @param source 集群ID
     * @return 指标列表
     */
    public List<BaselineDataBean> baselineMonitorData(String groupID, String source) {
        // This variant asks PMS for each metric's shield state, one remote call per listed metric.
        return baselineMonitorData(groupID, true, source);
    }

    /**
     * 获取"监控"页面所需展示的数据
     *
     * @param groupID 监控指标所属类别
     * @param source 集群ID
     * @return 指标列表
     */
    public List<BaselineDataBean> baselineMonitorDataForTopo(String groupID, String source) {
        // Skips the PMS query, so shieldAlarm stays unset on every returned bean.
        return baselineMonitorData(groupID, false, source);
    }

    /**
     * 获取"监控"页面所需展示的数据
     *
     * @param groupID 监控指标所属类别
     * @param isSetShieldAlarm 是否设置屏蔽标志，true：设置，false：不设置
     * @param source 集群ID
     * @return 指标列表
     */
    public List<BaselineDataBean> baselineMonitorData(String groupID, boolean isSetShieldAlarm,
                                                      String source) {
        LOG.debug("Enter baselineMonitorData, groupID={}, isSetShieldAlarm is{}.", groupID,
            isSetShieldAlarm);

        if (StringUtils.isEmpty(groupID)) {
            LOG.error("The groupID is empty.");
            return null;
        }

        // source must be a decimal cluster ID; a non-numeric value throws NumberFormatException
        // here, before the try block, so it reaches the caller.
        int clusterId = Integer.parseInt(source);
        // Metrics come from the cluster's metric configuration for the group, not from the
        // database.
        List<Metric> metricList = clusterUtil.getMetricConManger(clusterId).getMetricByGroup(clusterId, groupID);
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("Failed to get metric by groupID={}.", groupID);
            return null;
        }

        List<BaselineDataBean> responsedList = new ArrayList<BaselineDataBean>();
        String metricId = null;
        BaselineDataBean bean = null;

        try {
            for (Metric metric : metricList) {
                // 不在图表展示
                if (metric.getUplimit().equals("-1")) {
                    continue;
                }

                metricId = metric.getName();
                if (StringUtils.isEmpty(metricId)) {
                    continue;
                }

                bean = new BaselineDataBean();
                bean.setMetricID(metricId);
                bean.setUnit(metric.getUnit());

                if (isSetShieldAlarm) {
                    // PMS is queried with the realtime metric ID and an empty service name, and
                    // its "true" or "false" answer becomes the bean's shield flag.
                    bean.setShieldAlarm(getAlarmThreshold(metricId + METRIC_REALTIME_FLAG, "",
                            source));
                }

                responsedList.add(bean);
            }
        } catch (Exception e) {
            LOG.error("Failed to access DB in baselineMonitorData.");
            return null;
        }

        return responsedList;
    }

    /**
     * 展示某一指标基线阈值模板列表数据
     *
     * @param metricID 监控指标ID
     * @param source 集群ID
     * @return 基线模板列表
     */
    public List<BaselineTemplateBean> baselineTemplateTable(String metricID, String serviceName,
                                                            String source) {
        LOG.debug("Enter baselineTemplateTable, metricID={}.", metricID);
        // A null return signals bad input, while an empty list means the metric simply has no
        // templates.
        if (StringUtils.isEmpty(metricID)) {
            LOG.error("The metricID is emtpy.");
            return null;
        }

        List<BaselineTemplateBean> resultList = null;
        try {
            List<BaselineTempletEntity> dbList = getTemplateData(metricID, serviceName, source);
            resultList = new ArrayList<BaselineTemplateBean>();
            BaselineTemplateBean tmpBean = null;

            // Rows missing a template name or apply date are skipped one by one instead of failing
            // the whole list.
            for (BaselineTempletEntity indexBean : dbList) {
                if ((StringUtils.isEmpty(indexBean.getTempletName()))
                        || (StringUtils.isEmpty(indexBean.getApplyDate()))) {
                    LOG.error("The indexBean={} is invalid.", indexBean);
                    continue;
                }

                // Conversion is done by the entity, so the fields shown depend on
                // convertToBaselineTemplateBean.
                tmpBean = indexBean.convertToBaselineTemplateBean();
                resultList.add(tmpBean);
            }

        } catch (Exception e) {
            LOG.error("Failed to access DB in baselineTemplateTable.");
            return null;
        }

        return resultList;
    }

    /**
     * 展示某一指标模板数据
     *
     * @param metricID 监控指标ID
     * @param source 集群ID
     * @return 基线的模板数据
     */
    public String baselineTemplateChartData(String metricID, String templateName, String serviceName,
                                            String source) {
        LOG.debug(
            "Enter baselineTemplateChartData, metricID={}, templateName={},serviceName={}, source={}.",
            new Object[]{metricID, templateName, serviceName, source});
        // Only the metric ID and template name are checked; service name and source go into the
        // key unchecked.
        if (ValidateUtil.isEmpty(new String[]{metricID, templateName})) {
            LOG.error("The param is invalid, metricID={}, templateName={}.", metricID, templateName);
            return null;
        }

        BaselineTempletEntity dbBean = null;

        try {
            // The four-argument overload reads exactly one row by the full composite key of
            // metric, template, service and source.
            dbBean = getTemplateData(metricID, templateName, serviceName, source);
        } catch (Exception e) {
            LOG.error("Failed to access DB to get chartData.");
            return null;
        }

        // Returns the raw stored value string, or null both when the row is missing and when
        // lookup fails.
        return (null == dbBean) ? null : dbBean.getValue();
    }

    /**
     * 展示基线团模板数据
     *
     * @param metricId 监控指标ID
     * @param templateName 基线模板名称
     * @param serviceName 服务名
     * @param source 集群ID
     * @return 阈值数据Bean
     */
    public BaselineCreateBean baselineTemplateData(String metricId, String templateName,
                                                   String serviceName, String source) {
        LOG.debug(
            "Enter baselineTemplateData, metricId={}, templateName={}, serviceName={}, source={}.",
            new Object[]{metricId, templateName, serviceName, source});

        if (ValidateUtil.isEmpty(new String[]{metricId, templateName})) {
            LOG.error("The param is invalid, metricId={}, templateName={}.", metricId, templateName);
            return null;
        }

        BaselineTempletEntity dbBean = null;
        try {
            dbBean = getTemplateData(metricId, templateName, serviceName, source);
        } catch (Exception e) {
            LOG.error("Failed to access DB, metricId={}, templateName={}, serviceName={}, source={}.",
                new Object[]{metricId, templateName, serviceName, source});
            return null;
        }

        // A missing template is logged separately from a DB failure, although both return null to
        // the caller.
        if (null == dbBean) {
            LOG.error(
                "Failed to run getBaselineTemplateData, metricId={}, templateName={}, serviceName={}, source={}.",
                new Object[]{metricId, templateName, serviceName, source});
            return null;
        }

        // Unlike getBaselineData, the template's own apply date is kept here and not replaced by
        // the end-of-day time.
        return dbBean.convertToBaselineCreateBean();
    }

    /**
     * 配置某个指标的基线阈值
     *
     * @param data 包含可创建/修改的数据对象
     * @return 配置结果 0:成功 ，2:内部错误 ，3:模板已删除
     */
    public int baselineTemplateConfig(BaselineCreateBean data) {
        LOG.debug("Enter baselineTemplateConfig, data={}.", data);

        // The persist API takes a list, so the single entity is wrapped; setters after the add
        // still change the listed object.
        List<BaseEntity<BaselineTempletEntity>> perEntityList = new ArrayList<BaseEntity<BaselineTempletEntity>>();
        BaselineTempletPrimaryKey key = new BaselineTempletPrimaryKey();
        key.setMetricName(data.getMetricId());
        key.setTempletName(data.getTemplateName());
        key.setServiceName(data.getServiceName());
        key.setSource(data.getSource());

        BaselineTempletEntity bslTempletBean = new BaselineTempletEntity(key);

        perEntityList.add(bslTempletBean);
        // Only reference data, apply date, value, alarm level and compare type are copied; the
        // applied flag and apply-date type are not set on this entity.
        bslTempletBean.setReferenceData(data.getReferenceData());
        bslTempletBean.setApplyDate(data.getApplyDate());
        bslTempletBean.setValue(data.getValue());
        bslTempletBean.setAlarmLevel(data.getAlarmLevel());
        bslTempletBean.setCompareType(data.getCompareType());

        try {
            List<BaselineTempletEntity> baselineTempletEntityList = persistenceQueryHandler.getBaselineTemplateData(data.getMetricId(),
                data.getServiceName(), data.getSource());
            // The existence check runs only when the operation type is "modify"; any other type
            // goes straight to addOrUpdate. A null operation type throws inside the try and
            // returns 2.
            if (data.getOperationType().equals("modify")) {
                if (null == baselineTempletEntityList) {
                    LOG.error("Can not update template {} for {}", data.getMetricId(),
                        data.getTemplateName());
                    return 2; //内部错误
                }
                boolean findFlg = false;

                // Existence is judged by template name within the metric, service and source, so a
                // template deleted in parallel yields 3 instead of being recreated.
                for (BaselineTempletEntity bt : baselineTempletEntityList) {
                    if (bt.getTempletName().equals(data.getTemplateName())) {
                        findFlg = true;
                        break;
                    }
                }
                if (!findFlg) {
                    LOG.error("Can not update template {} for {}, maybe it was deleted.",
                        data.getMetricId(), data.getTemplateName());
                    return 3; //模板已经被删除
                }
            }

            // Return codes: 0 success, 2 for null query result, persist failure or exception, 3
            // when a modify target is gone.
            boolean result = baselineTempletPersist.addOrUpdate(perEntityList);
            if (!result) {
                return 2; //内部错误
            }
        } catch (Exception e) {
            LOG.error("Failed to access db when delete template.", e);
            return 2; //内部错误
        }

        // Runs only after a successful write; a failed PMS notification below is just logged and
        // the method still returns 0.
        alarmConfigManager.update(data.getSource());
        if (!sendAlarmThreshold(data.getMetricId(), data.getTemplateName(), data.getServiceName(),
            data.getSource())) {
            LOG.error("Failed to sendAlarmThreshold, metricId={}, templateName={}.",
                data.getMetricId(), data.getTemplateName());
        }

        return 0;
    }

    /**
     * 获得所有配置了基线阈值的服务名
     *
     * @return 服务名列表
     */
    public ListString getMonitorThresHoldSupportServices(String source) {
        ListString serviceList = new ListString();
        // The service list comes straight from the persistence query for this source, with no
        // filtering here.
        serviceList.setList(persistenceQueryHandler.getBaselineService(source));
        return serviceList;
    }

    /**
     * 为某一个指标创建新的基线阈值模板
     *
     * @param data 应包含创建所需的必要字段
     * @return 操作结果 0:成功 ; 1: 模板已存在 ; 2: 内部错误
     */
    public int createBaselineTemplate(BaselineCreateBean data) {
        LOG.debug("Enter createBaselineTemplate, data={}.", data);

        List<BaseEntity<BaselineTempletEntity>> perEntityList = new ArrayList<BaseEntity<BaselineTempletEntity>>();
        BaselineTempletPrimaryKey primaryKey = new BaselineTempletPrimaryKey();
        primaryKey.setMetricName(data.getMetricId());
        primaryKey.setTempletName(data.getTemplateName());
        primaryKey.setServiceName(data.getServiceName());
        primaryKey.setSource(data.getSource());

        BaselineTempletEntity bslTempletBean = new BaselineTempletEntity(primaryKey);

        perEntityList.add(bslTempletBean);
        bslTempletBean.setValue(data.getValue());
        bslTempletBean.setAlarmLevel(data.getAlarmLevel());
        bslTempletBean.setCompareType(data.getCompareType());
        bslTempletBean.setApplyDate(data.getApplyDate());
        bslTempletBean.setApplyDateType(data.getApplyDateType());
        // The apply flag is stored as the string form of data.getApply(), which is what the
        // applied checks later compare against.
        bslTempletBean.setApplied(String.valueOf(data.getApply()));

        try {

            List<BaselineTempletEntity> dbList = persistenceQueryHandler.getBaselineTemplateData(
                data.getMetricId(), data.getServiceName(), data.getSource());

            // A null list is treated as a query failure (2), while an empty list just means no
            // templates exist yet and creation goes on.
            if (null == dbList) {
                LOG.error("Can not create template {}", data.getTemplateName());
                return 2; //内部错误
            }

            // Duplicates are detected by template name only, within the same metric, service and
            // source.
            for (BaselineTempletEntity bt : dbList) {
                if (bt.getTempletName().equals(data.getTemplateName())) {
                    LOG.error("The template {} has already existed.", data.getTemplateName());
                    return 1; //模板已存在
                }
            }

            // Apply-date conflicts are not checked on create; only updateBaselineTemplate rejects
            // overlapping apply dates.
            boolean result = baselineTempletPersist.addOrUpdate(perEntityList);
            if (!result) {
                return 2; //内部错误
            }
        } catch (Exception e) {
            LOG.error("Failed to access db when delete template:", e);
            return 2; //内部错误
        }

        // Alarm config is refreshed before PMS is told, and a PMS failure does not change the 0
        // result.
        alarmConfigManager.update(data.getSource());

        if (!sendAlarmThreshold(data.getMetricId(), data.getTemplateName(), data.getServiceName(),
            data.getSource())) {
            LOG.error(
                "Failed to sendAlarmThreshold, metricId={}, templateName={}, serviceName={}, source={}.",
                new Object[]{data.getMetricId(), data.getTemplateName(), data.getServiceName(),
                        data.getSource()});
        }

        return 0;
    }

    /**
     * 一对时间段 判断其是否包含时点重叠
     *
     * @param applyDate 生效时间点或者时间段
     * @param templateApplyDate 生效时间点或者时间段
     * @return boolean
     */
    private boolean hasSameApplyDate(String applyDate, String templateApplyDate) {
        // Tokens are compared literally, not by the days they cover: "workday;12-25" against
        // "12-25" is true, but "everyday" against "workday" is false.
        String[] templateApplyDates = templateApplyDate.split(SPLIT_FLAG);
        String[] applyDates = applyDate.split(SPLIT_FLAG);
        for (int i = 0; i < applyDates.length; i++) {
            for (int j = 0; j < templateApplyDates.length; j++) {
                if (applyDates[i].equals(templateApplyDates[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断生效日期时间段是否重叠
     *
     * @param templates 基线模板列表
     * @param templateName 基线模板名称
     * @param applyDate 基线的生效日期
     * @return boolean
     */
    private boolean isApplyDateConfilct(List<BaselineTempletEntity> templates, String templateName,
                                        String applyDate) {
        // Tests the new apply date against every other applied template of the same metric,
        // service and source.
        for (BaselineTempletEntity template : templates) {
            if (template.getTempletName().equals(templateName)) {
                continue;
            }

            // Unapplied templates may share apply dates freely, since they never take part in
            // getBaselineData.
            if (!IS_APPLY_TRUE.equals(template.getApplied())) {
                continue;
            }

            if (hasSameApplyDate(applyDate, template.getApplyDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前模板是否已经生效
     *
     * @param baselineTempletEntityList 基线模板列表
     * @param name 基线模板名称
     * @return boolean
     */
    private boolean isApply(List<BaselineTempletEntity> baselineTempletEntityList, String name) {
        // The first template with the given name decides; if none matches the result is false.
        for (BaselineTempletEntity baselineTempletEntity : baselineTempletEntityList) {
            if (baselineTempletEntity.getTempletName().equals(name)) {
                return IS_APPLY_TRUE.equals(baselineTempletEntity.getApplied());
            }
        }

        return false;
    }

    /**
     * 为某一个指标更新为新的基线阈值
     *
     * @param data 包含更新所需的必要字段
     * @return 操作结果 0:成功 ; 1:生效日期重叠 ; 2:内部错误 ; 3:模板已删除
     */
    public int updateBaselineTemplate(BaselineCreateBean data) {
        LOG.debug("Enter updateBaselineTemplate, data={}.", data);

        List<BaseEntity<BaselineTempletEntity>> perEntityList = new ArrayList<BaseEntity<BaselineTempletEntity>>();
        BaselineTempletPrimaryKey key = new BaselineTempletPrimaryKey();
        key.setMetricName(data.getMetricId());
        key.setTempletName(data.getTemplateName());
        key.setServiceName(data.getServiceName());
        key.setSource(data.getSource());

        BaselineTempletEntity bslTempletBean = new BaselineTempletEntity(key);
        perEntityList.add(bslTempletBean);
        bslTempletBean.setValue(data.getValue());
        bslTempletBean.setAlarmLevel(data.getAlarmLevel());
        // The applied flag is not set on this entity, so this method changes value, level, apply
        // date, compare type and date type only.
        bslTempletBean.setApplyDate(data.getApplyDate());
        bslTempletBean.setCompareType(data.getCompareType());
        bslTempletBean.setApplyDateType(data.getApplyDateType());

        try {
            List<BaselineTempletEntity> dbList = persistenceQueryHandler.getBaselineTemplateData(
                data.getMetricId(), data.getServiceName(), data.getSource());

            // Same distinction as in create: null means a failed query and gives 2, while a
            // missing name gives 3.
            if (null == dbList) {
                LOG.error("Can not update template {} for {}", data.getMetricId(),
                    data.getTemplateName());
                return 2; //内部错误
            }

            boolean findFlg = false;

            for (BaselineTempletEntity bt : dbList) {
                if (bt.getTempletName().equals(data.getTemplateName())) {
                    findFlg = true;
                    break;
                }
            }

            if (!findFlg) {
                LOG.error("Can not update template {} for {}, Maybe it was deleted.",
                    data.getMetricId(), data.getTemplateName());
                return 3; //模板已经被删除
            }

            // The overlap check runs only when the stored template is already applied; for
            // example, changing an unapplied template to "workday" succeeds even if another
            // applied template uses "workday".
            if ((isApply(dbList, data.getTemplateName()))
                    && (isApplyDateConfilct(dbList, data.getTemplateName(), data.getApplyDate()))) {
                LOG.error("The apply date is duplicate.");
                return 1;
            }

            boolean result = baselineTempletPersist.addOrUpdate(perEntityList);
            if (!result) {
                return 2; //内部错误
            }
        } catch (Exception e) {
            LOG.error("Failed to access db when delete template.{}", e);
            return 2; //内部错误
        }

        // Config refresh and PMS notification follow only a successful write; a notify failure is
        // logged and 0 is still returned.
        alarmConfigManager.update(data.getSource());

        if (!sendAlarmThreshold(data.getMetricId(), data.getTemplateName(), data.getServiceName(),
            data.getSource())) {
            LOG.error("Failed to sendAlarmThreshold, metricId={}, templateName={}.",
                data.getMetricId(), data.getTemplateName());
        }

        return 0;
    }

    /**
     * 为某一指标删除某一模板 需要用户指定具体的metricID以及TemplateName
     *
     * @param metricID 基线模板对应指标ID
     * @param templateName 需要删除的基线模板名称
     * @param source 集群ID
     * @return 该指标剩下的基线模板列表
     */
    public List<BaselineTemplateBean> baselineTemplateDelete(String metricID, String templateName,
                                                             String serviceName, String source) {
        LOG.debug(
            "Enter baselineTemplateDelete, metricID={}, templateName={}, serviceName={}, source={}.",
            new Object[]{metricID, templateName, serviceName, source});
        // All four key parts are needed here because the delete goes by full primary key.
        if (ValidateUtil.isEmpty(new String[]{metricID, templateName, serviceName, source})) {
            LOG.error("The param is invalid, metricID={}, templateName={}, serviceName={}, source={}.",
                new Object[]{metricID, templateName, serviceName, source});
            return null;
        }

        // The template named "default" can never be removed through this method.
        if ("default".equals(templateName)) {
            LOG.error("The {} name can not delete.", "default");
            return null;
        }

        List<BaselineTemplateBean> resultList = null;

        try {
            List<BaseEntity<BaselineTempletEntity>> perEntityList = new ArrayList<BaseEntity<BaselineTempletEntity>>();

            BaselineTempletPrimaryKey bslTemplateKey = new BaselineTempletPrimaryKey();
            bslTemplateKey.setMetricName(metricID);
            bslTemplateKey.setTempletName(templateName);
            bslTemplateKey.setServiceName(serviceName);
            bslTemplateKey.setSource(source);
            // The entity carries only its key, which is all the delete needs.
            perEntityList.add(new BaselineTempletEntity(bslTemplateKey));

            // A false result from delete returns null, the same value callers get for bad input or
            // an exception.
            boolean isSuccess = baselineTempletPersist.delete(perEntityList);
            if (!isSuccess) {
                LOG.error(
                    "Failed to delete data from templete table, metricID={}, templateName={}.",
                    metricID, templateName);
                return null;
            }

            // The remaining templates are re-read after the delete to build the response, each
            // bean holding only name, apply date and applied flag.
            List<BaselineTempletEntity> dbDataList = getTemplateData(metricID, serviceName, source);
            resultList = new ArrayList<BaselineTemplateBean>();
            BaselineTemplateBean tmpBean = null;

            for (BaselineTempletEntity indexBean : dbDataList) {
                tmpBean = new BaselineTemplateBean();
                tmpBean.setTemplateName(indexBean.getTempletName());
                tmpBean.setApplyDate(indexBean.getApplyDate());
                tmpBean.setApply(indexBean.getApplied());
                resultList.add(tmpBean);
            }

        } catch (Exception e) {
            LOG.error("Failed to access db when delete template.{}", e);
            return null;
        }

        // Delete refreshes the alarm config but sends nothing to PMS, unlike the create and update
        // paths.
        alarmConfigManager.update(source);

        return resultList;
    }

    /**
     * 更新某一模板的生效状态
     *
     * @param data 指标及模板的生效状态数据
     * @return 更新操作的错误码 0:成功 1:参数无效 2:后端错误 3:要更新的模板不存在
     */
    public int templateApply(BaselineDataBean data) {
        LOG.debug("Enter baselineApply, data={}.", data);

        // isValidBaselineDataBean returns true when the bean is unusable (null bean, empty metric
        // ID or no template), so true here means reject with code 1.
        if (isValidBaselineDataBean(data)) {
            LOG.error("The parma is invalid, data={}.", data);
            return 1;
        }

        List<BaseEntity<BaselineTempletEntity>> perTemplateData = new ArrayList<BaseEntity<BaselineTempletEntity>>();
        BaselineTemplateBean template = data.getTemplate();
        BaselineTempletEntity tmpEntity = null;
        BaselineTempletPrimaryKey key = null;

        String metricID = data.getMetricID();
        String serviceName = data.getServiceName();
        String source = data.getSource();
        try {
            List<BaselineTempletEntity> dbList = persistenceQueryHandler.getBaselineTemplateData(
                metricID, serviceName, source);

            key = new BaselineTempletPrimaryKey();
            key.setMetricName(metricID);
            key.setTempletName(template.getTemplateName());
            key.setServiceName(serviceName);
            key.setSource(source);
            tmpEntity = new BaselineTempletEntity(key);
            // The entity carries only the key and the new applied flag as a string.
            tmpEntity.setApplied(String.valueOf(template.getApply()));

            if (null == dbList) {
                LOG.error("Can not update template {} for {}", metricID, template.getTemplateName());
                return 2; //内部错误
            }

            boolean findFlg = false;

            // The target must still exist; otherwise 3 is returned and nothing is written.
            for (BaselineTempletEntity bt : dbList) {
                if (bt.getTempletName().equals(template.getTemplateName())) {
                    findFlg = true;
                    break;
                }
            }

            if (!findFlg) {
                LOG.error("Can not update template {} for {}, Maybe it was deleted.", metricID,
                    template.getTemplateName());
                return 3; //模板已经被删除
            }

            perTemplateData.add(tmpEntity);

            boolean result = baselineTempletPersist.addOrUpdate(perTemplateData);
            if (!result) {
                return 2; //内部错误
            }

        } catch (Exception e) {
            LOG.error("Failed to access db when save template data.{}", e);
            return 2; //内部错误
        }
        alarmConfigManager.update(data.getSource());

        // PMS is told the shield value sent with the request, not one read back from PMS; a
        // failure is only logged.
        if (!notifyAlarmThreshold(metricID, data.getShieldAlarm(), serviceName, source)) {
            LOG.error("Failed to notify pms, the threshold value={}.", data);
        }

        return 0;
    }


    /**
     * 保存屏蔽指标的设置
     *
     * @param shiledAlarmInfo 屏蔽告警的对象
     * @return 更新操作的错误码 0:成功 2:失败
     */
    public int shieldAlarm(ShieldAlarmInfo shiledAlarmInfo) {
        LOG.info("Enter shiled alarm. shiledAlarmInfo is {}", shiledAlarmInfo);
        String metricID = shiledAlarmInfo.getMetricId();
        boolean shiledAlarm = shiledAlarmInfo.isShieldAlarm();

        // Only the metric ID is checked; service name and source flow into the key as given.
        if (metricID == null) {
            LOG.error("Invalid arguments.");
            return 2;
        }
        LOG.info("Enter update TBL_BASELINE table.");
        List<BaseEntity<BaselineEntity>> perEntityList = new ArrayList<BaseEntity<BaselineEntity>>();
        BaselineEntity bslEntity = new BaselineEntity();
        perEntityList.add(bslEntity);
        bslEntity.setMetricName(metricID);
        bslEntity.setServiceName(shiledAlarmInfo.getServiceName());
        bslEntity.setSource(shiledAlarmInfo.getSource());
        // The shield flag is stored as "true" or "false".
        bslEntity.setShieldalarm(Boolean.toString(shiledAlarm));
        BaselineEntity resultBslEnty = null;
        try {
            // This needs a baseline row for the metric, service and source key.
            bslEntity.setAlarmBaseValue(getAlarmBaseValue(metricID,shiledAlarmInfo.getServiceName(),shiledAlarmInfo.getSource()));
            // A hit number of -1 means keep the stored smooth-alarm count; if no baseline row
            // exists the count stays unset on the written entity.
            if (shiledAlarmInfo.getHitNumber() == -1) {
                resultBslEnty = persistenceQueryHandler.getBaselineData(metricID, shiledAlarmInfo.getServiceName(),
                        shiledAlarmInfo.getSource());
                if (null != resultBslEnty) {
                    bslEntity.setSmoothAlarm(resultBslEnty.getSmoothAlarm());
                }
            } else {
                // Any other hit number, including 0, becomes the new smooth-alarm count as a
                // decimal string.
                bslEntity.setSmoothAlarm(Integer.toString(shiledAlarmInfo.getHitNumber()));
            }
            // The row is written before PMS is notified, so a later notify failure leaves the DB
            // already changed.
            if (!baselinePersist.addOrUpdate(perEntityList)) {
                LOG.error("Failed to persist data, perEntityList={}.", perEntityList);
                return 2; //内部错误
            }
        } catch (Exception exception) {
            LOG.error("Failed to access db when save template data.{}", exception);
            return 2; //内部错误
        }

        // Config refresh runs only after a successful write.
        alarmConfigManager.update(shiledAlarmInfo.getSource());

        //notify pms threshold information
        if (!notifyAlarmThreshold(metricID, Boolean.toString(shiledAlarm),
                shiledAlarmInfo.getServiceName(), shiledAlarmInfo.getSource())) {
            LOG.error("Failed to notify pms, the metricID is{}.", metricID);
            return 2;
        }
        return 0;
    }


    public boolean initDBTable(String source) {
        LOG.info("init enter.");
        List<Metric> allXmlMetricList = null;
        try {
            List<String> clusterPackPathList = new ArrayList<>();
            // Builds one directory per cluster pack under the big-data home components folder;
            // configAlarmReportData reads alarm XML definitions from these paths.
            String stackPath = EnvUtil.getBigdataHome() + File.separator + "components";
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(Integer.parseInt(source));
            for (String clusterPackName : clusterHandle.getClusterPacks()) {
                clusterPackPathList.add(stackPath + File.separator + clusterPackName);
            }
            LOG.info("load All Metric From Xml.");
            // Metrics come from XML files for this source, not from the database.
            allXmlMetricList = clusterUtil.loadAllMetricFromXml(source);
            LOG.info("differential Update.");
            // Reconciles baseline and template tables with XML metrics first, then with report
            // alarm data; each step reads the threshold table on its own.
            differentialUpdate(allXmlMetricList, source, clusterPackPathList);
            Map<String, MonitorReportBasic> monitorReportBasicMap = PmsConfigUpdater.getMonitorReportBasicMap(source);
            Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap = PmsConfigUpdater.getReportAttributeAlarmWithService(
                monitorReportBasicMap);
            // A failure in report alarm processing is only logged, so initDBTable can still return
            // true.
            if(!configAlarmReportData(reportAlarmMap, source, clusterPackPathList)){
                LOG.info("Fail to configAlarmReportData");
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric source, returns false and skips the alarm
            // config refresh.
            LOG.error("init ThresholdManager instance error, because: {}", e);
            return false;
        }
        alarmConfigManager.update(source);
        LOG.info("init leave.");
        return true;
    }

    private boolean configAlarmReportData(Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap, String source,
                                       List<String> clusterPackPathList) {
        LOG.info("Start configAlarmReportData reportAlarmMap={}.", reportAlarmMap);
        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        // Severity per alarm ID is collected for template construction; if an alarm ID repeats,
        // the last definition read wins.
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        Map<String, Integer> alarmDefinitionLevelMap = new HashMap<>();
        for (AlarmDefinition alarmDefinition : alarmXmlDefinitions) {
            alarmDefinitionLevelMap.put(alarmDefinition.getSvalarmid(),alarmDefinition.getIalarmseverity());
        }
        // getBaselineUpdatTime is called once per step, and each call queries the threshold table
        // again, rereads the CSV if present and replaces oldPmAlarmThreHoldEntities.
        if (!updateBaselineTableWithReport(reportAlarmMap, getbaselineEntity(), getBaselineUpdatTime(), source)) {
            LOG.info("Fail to updateBaselineTableWithReport");
            return false;
        }

        // The steps run in order baseline table, template table, threshold link, and the first
        // failure stops the rest.
        if (!updateBaselineTempleteTableWithReport(reportAlarmMap, getBaselineUpdatTime(), alarmDefinitionLevelMap,
            source)) {
            LOG.info("Fail to updateBaselineTempleteTableWithReport");
            return false;
        }
        if(!connectMetricWithAlarm(reportAlarmMap, getBaselineUpdatTime(), source)){
            LOG.info("Fail to connectMetricWithAlarm");
            return false;
        }
        return true;
    }

    private boolean connectMetricWithAlarm(Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap,
                                               Map<String, String> baselineUpdateTime, String source) {
        LOG.info("Start connectMetricWithAlarm ,{}", reportAlarmMap);
        // An empty report map counts as failure, so configAlarmReportData stops at this point.
        if (reportAlarmMap.isEmpty()) {
            return false;
        }
        List<AlarmThresholdInfo> alarmThresholdList = new ArrayList<>();
        for (Map.Entry<String, Map<String, MonitorReportAlarm>> entry : reportAlarmMap.entrySet()) {
            // The outer map key is passed as the collect service, expanding it into the concrete
            // service names the per-service rows are written for.
            List<String> services = alarmThresholdUtil.getServiceList(source, entry.getKey());
            Map<String, MonitorReportAlarm> metricMap = entry.getValue();
            if (metricMap == null) {
                continue;
            }
            for (Map.Entry<String, MonitorReportAlarm> metricEntry : metricMap.entrySet()) {
                for (String serviceName : services) {
                    // Keys join metric name, service and source with no separator; for example
                    // "cpu_usage", "HDFS" and "1" give "cpu_usageHDFS1", matching the keys
                    // getBaselineUpdatTime builds.
                    String updateTime = baselineUpdateTime.get(metricEntry.getKey() + serviceName + source);
                    // Only metrics with no threshold entry or with the "-1" marker get a new
                    // threshold record; user-changed thresholds are left as they are.
                    if (null == updateTime || DEFAULT_WARNING.equals(updateTime)) {
                        MonitorReportAlarm monitorReportAlarm = metricEntry.getValue();
                        AlarmThresholdInfo alarmThresholdInfo = new AlarmThresholdInfo();
                        alarmThresholdInfo.setMetricName(metricEntry.getKey());
                        alarmThresholdInfo.setServiceName(serviceName);
                        alarmThresholdInfo.setSource(source);
                        // The report's alarm ID goes into the critical field, and a non-numeric
                        // compare mode throws NumberFormatException out to initDBTable's catch.
                        alarmThresholdInfo.setAlarmThrCritical(monitorReportAlarm.getAlarmId());
                        alarmThresholdInfo.setCompareType(Integer.valueOf(monitorReportAlarm.getCompareMode()));
                        alarmThresholdInfo.setServerType(FUSION_IN_SIGHT);
                        // Major "YES" means alarms are enabled, matching notifyAlarmThreshold;
                        // warning "-1" marks the new record as not user-changed.
                        alarmThresholdInfo.setAlarmThrMajor(DEFAULT_YES);
                        alarmThresholdInfo.setAlarmThrMinor(DEFAULT_NODE);
                        alarmThresholdInfo.setAlarmThrWarning(DEFAULT_WARNING);
                        alarmThresholdList.add(alarmThresholdInfo);
                    }
                }
            }
        }
        // The list is passed to alarmThresholdManage through a setter and must be in place before
        // alarmThresholdUpdateReport runs.
        alarmThresholdManage.setAlarmThresholdList(alarmThresholdList);
        try {
            alarmThresholdManage.alarmThresholdUpdateReport();
        } catch (Exception e) {
            LOG.error("alarmThresholdUpdate failed, because: {}", e);
            return false;
        }
        return true;
    }

    private boolean updateBaselineTempleteTableWithReport(Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap,
                                                          Map<String, String> baselineUpdateTimeMap,
                                                          Map<String, Integer> alarmDefinitionLevelMap, String source) {
        if (reportAlarmMap.isEmpty()) {
            return false;
        }
        List<BaseEntity<BaselineTempletEntity>> templateEntityList = new ArrayList<BaseEntity<BaselineTempletEntity>>();
        for (Map.Entry<String, Map<String, MonitorReportAlarm>> entry : reportAlarmMap.entrySet()) {
            List<String> services = alarmThresholdUtil.getServiceList(source, entry.getKey());
            Map<String, MonitorReportAlarm> metricMap = entry.getValue();
            if (metricMap == null) {
                continue;
            }
            for (Map.Entry<String, MonitorReportAlarm> metricEntry : metricMap.entrySet()) {
                MonitorReportAlarm monitorReportAlarm = metricEntry.getValue();
                for (String serviceName : services) {
                    String updateTime = baselineUpdateTimeMap.get(metricEntry.getKey() + serviceName + source);
                    // A user-changed metric keeps its stored template rows, so no report-based
                    // template is built for that service.
                    if (null != updateTime && !DEFAULT_WARNING.equals(updateTime)) {
                        LOG.info("{} have modify by user, so don't need update this value in baselinetemplet table.",
                                metricEntry.getKey());
                        continue;
                    }
                    // The entity constructor takes the severity map so the template's alarm level
                    // can come from the alarm XML definitions.
                    BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(metricEntry.getKey(),
                            monitorReportAlarm, serviceName, alarmDefinitionLevelMap, source);
                    templateEntityList.add(baselineTempletEntity);
                }
            }
        }
        // The addOrUpdate result is ignored; the method returns true whenever the report map was
        // not empty.
        baselineTempletPersist.addOrUpdate(templateEntityList);
        LOG.info("The db data templateEntityList={}.", templateEntityList.size());
        return true;
    }

    private boolean updateBaselineTableWithReport(Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap,
                                                  Map<String, BaselineEntity> stringBaselineEntityMap,
                                                  Map<String, String> baselineUpdatTimeMap, String source) {
        // A null or empty report map makes configAlarmReportData stop before any table is written.
        if (reportAlarmMap == null || reportAlarmMap.isEmpty()) {
            LOG.error("reportAlarm map is empty.");
            return false;
        } else {
            List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
            BaselineEntity oldBaselineEntity = null;
            String updateTime = null;
            for (Map.Entry<String, Map<String, MonitorReportAlarm>> entry : reportAlarmMap.entrySet()) {
                List<String> services = alarmThresholdUtil.getServiceList(source, entry.getKey());
                Map<String, MonitorReportAlarm> metricMap = entry.getValue();
                if (metricMap == null) {
                    continue;
                }
                for (Map.Entry<String, MonitorReportAlarm> metricEntry : metricMap.entrySet()) {
                    for (String serviceName : services) {
                        String key = metricEntry.getKey() + serviceName + source;
                        MonitorReportAlarm monitorReportAlarm =metricEntry.getValue();
                        updateTime = baselineUpdatTimeMap.get(key);
                        // A fresh entity is built from the report for every metric and service, so
                        // report-driven fields are always refreshed.
                        BaselineEntity newBaselineEntity = new BaselineEntity(metricEntry.getKey(),
                                monitorReportAlarm, serviceName, source);
                        // For user-changed keys, only the shield flag and smooth-alarm count are
                        // carried over from the existing row, and only when such a row exists.
                        if (null != updateTime && !DEFAULT_WARNING.equals(updateTime)) {
                            oldBaselineEntity = stringBaselineEntityMap.get(key);
                            if (null != oldBaselineEntity) {
                                newBaselineEntity.setShieldalarm(stringBaselineEntityMap.get(key).getShieldalarm());
                                newBaselineEntity.setSmoothAlarm(stringBaselineEntityMap.get(key).getSmoothAlarm());
                                LOG.info("{} have modify by user, so keep shield value and smoothalarm count with "
                                    + "baseline table.", key);
                            }
                        }
                        bslEntityList.add(newBaselineEntity);
                    }
                }
            }
            // The write result is ignored and true is returned as long as the report map was not
            // empty.
            baselinePersist.addOrUpdate(bslEntityList);
            LOG.info("The db data bslEntityList={}.", bslEntityList.size());
            return true;
        }
    }

    private Map<String, String> getBaselineUpdatTime() {
        LOG.info("Enter get baseline upDate time.");
        List<PmAlarmThresholdEntity> pmAlarmThresholdEntityList = persistenceQueryHandler
                .getAllPmAlarmThresholdEntity();
        Map<String, String> updatTimeMap = new HashMap<String, String>();
        for (PmAlarmThresholdEntity pmAlarmThresholdEntity : pmAlarmThresholdEntityList) {
            // Rows still holding "-1" are left out, so downstream a missing key and "-1" both mean
            // not user-changed.
            if (!pmAlarmThresholdEntity.getAlarmthrWarning().equals("-1")) {
                updatTimeMap.put(pmAlarmThresholdEntity.getMetricName() + pmAlarmThresholdEntity.getServiceName()
                        + pmAlarmThresholdEntity.getSource(), pmAlarmThresholdEntity.getAlarmthrWarning());
            }
        }
        // The upgrade threshold file lives at the OMS temp path plus separator plus thresHold.csv.
        String csvFile = String.format(Locale.ENGLISH, EnvUtil.getOmsTempPath() + "%s%s", File.separator,
                "thresHold.csv");
        // The CSV's presence switches to upgrade mode: its entries override DB entries with the
        // same key, and the parsed map is kept for updateBaselineTable.
        if (FileUtil.isExists(csvFile)) {
            LOG.info("update mode.");
            oldPmAlarmThreHoldEntities = thresHoldReaderService.readMap();
            for (Map.Entry<String, PmAlarmThresholdEntity> pmAlarmThresholdEntity : oldPmAlarmThreHoldEntities
                    .entrySet()) {
                // CSV entries are added even when their value is "-1"; the downstream checks still
                // treat such entries as unchanged.
                updatTimeMap.put(pmAlarmThresholdEntity.getKey(),
                        pmAlarmThresholdEntity.getValue().getAlarmthrWarning());
            }
        }
        LOG.info("updateTimeMap is {}", updatTimeMap);
        return updatTimeMap;
    }

    private Map<String, BaselineEntity> getbaselineEntity() {
        LOG.info("Enter get baseline entity.");
        List<BaselineEntity> baselineEntityList = persistenceQueryHandler
                .getAllBaselineData();
        // Callers look entries up by metric name plus service name plus source, the same
        // concatenation used for update-time keys.
        return BaselineEntity.listToMap(baselineEntityList);
    }

    /**
     * 更新metric 到 baseline表中。
     * 
     * @param allXmlMetricList
     * @param baselineEntityMap
     * @param baselineUpdatTimeMap
     * @param source
     */
    private void updateBaselineTable(List<Metric> allXmlMetricList,
        Map<String, BaselineEntity> baselineEntityMap, Map<String, String> baselineUpdatTimeMap,
        String source) {

        LOG.info("Enter update baseline table.");

        List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<BaseEntity<BaselineEntity>>();
        // Reads the upgrade baseline data using the threshold map that the earlier
        // getBaselineUpdatTime call filled, so that call must come first.
        oldBaselineEntities = baseLineReaderService.readMap(oldPmAlarmThreHoldEntities);
        for (Metric metric : allXmlMetricList) {
            LOG.info("metric is {}", metric.getName());
            // Only metrics whose uplimit is exactly "0" get baseline rows; other values, including
            // "-1", are skipped.
            if (!StringUtils.equals(metric.getUplimit(), "0")) {
                continue;
            }
            List<String> services = alarmThresholdUtil.getServiceList(source,
                metric.getCollectService());
            for (String service : services) {
                BaselineEntity baselineEntity = null;
                String clusterId = source;
                // The Host service gets two rows, one under source "-1" and one under the cluster
                // ID; for source "1" that means keys ending "Host-1" and "Host1".
                if (service.equals("Host")) {
                    baselineEntity = getNewBaselineEntity(baselineEntityMap, baselineUpdatTimeMap, metric, "-1", service);
                    bslEntityList.add(baselineEntity);
                }
                baselineEntity = getNewBaselineEntity(baselineEntityMap, baselineUpdatTimeMap, metric, clusterId, service);
                bslEntityList.add(baselineEntity);
            }
        }

        // All rows for all metrics are written in one call, and its result is ignored.
        baselinePersist.addOrUpdate(bslEntityList);
        LOG.info("The db data bslEntityList={}.", bslEntityList.size());
    }

    /**
     * 获取更新的baselineEntity
     * 
     * @param baselineEntityMap
     * @param baselineUpdatTimeMap
     * @param metric
     * @param source
     * @param service
     * @return
     */
    private BaselineEntity getNewBaselineEntity(Map<String, BaselineEntity> baselineEntityMap,
        Map<String, String> baselineUpdatTimeMap, Metric metric, String source, String service) {
        BaselineEntity oldBaselineEntity = null;
        // Keys use the realtime metric ID, so they line up with rows written by the PMS-facing
        // paths.
        String metricID = metric.getName() + METRIC_REALTIME_FLAG;
        String key = metricID + service + source;
        String updateTime = baselineUpdatTimeMap.get(key);
        // An entry keyed by the realtime metric ID alone also marks the metric as user-changed.
        String updateTimeUpgrade = baselineUpdatTimeMap.get(metricID);
        BaselineEntity newBaselineEntity = new BaselineEntity(metric, service, source);
        if (((null != updateTime && !DEFAULT_WARNING.equals(updateTime))) 
            || ((null != updateTimeUpgrade && !DEFAULT_WARNING.equals(updateTimeUpgrade)))) {
            // A current table row is preferred; the upgrade data keyed by metric ID is used only
            // when the table has no row for this key.
            oldBaselineEntity = baselineEntityMap.get(key);
            if (null != oldBaselineEntity) {
                newBaselineEntity.setShieldalarm(baselineEntityMap.get(key).getShieldalarm());
                newBaselineEntity.setSmoothAlarm(baselineEntityMap.get(key).getSmoothAlarm());
                LOG.info("{} have modify by user, so keep shield value and smoothalarm count with "
                    + "baseline table.", key);
            } else {
                oldBaselineEntity = oldBaselineEntities.get(metricID);
                LOG.info("oldBaselineEntity is {}", oldBaselineEntity);
                if (null != oldBaselineEntity) {
                    newBaselineEntity.setShieldalarm(oldBaselineEntity.getShieldalarm());
                    newBaselineEntity.setSmoothAlarm(oldBaselineEntity.getSmoothAlarm());
                    LOG.info("{} have modify by user, upgrade situation.", key);
                }
            }
        }
        // For unchanged metrics the fresh entity from the XML metric is returned as built.
        return newBaselineEntity;
    }

    private void updateBaselineTempleteTable(List<Metric> allXmlMetricList,
        Map<String, String> baselineUpdatTimeMap, String source, List<String> clusterPackPathList) {
        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        // A HashSet, so entities equal under their equals method, such as old templates added
        // again for a second service, are written once.
        Set<BaseEntity<BaselineTempletEntity>> templateEntityList = new HashSet<BaseEntity<BaselineTempletEntity>>();
        for (Metric metric : allXmlMetricList) {
            if (!StringUtils.equals(metric.getUplimit(), "0")) {
                continue;
            }
            AlarmDefinition alarmDefinition = clusterUtil.getMetricAlarmInfo(metric, alarmXmlDefinitions);
            if (alarmDefinition != null) {
                // The metric object itself is changed so that the template constructor picks up
                // the severity from the alarm XML.
                metric.setAlarmLevel(alarmDefinition.getIalarmseverity());
            }
            List<String> services = alarmThresholdUtil.getServiceList(source,
                metric.getCollectService());
            for (String service : services) {
                // As in updateBaselineTable, Host templates are written under both source "-1" and
                // the cluster ID.
                if (service.equals("Host")) {
                    updateBaselineTempleteList(templateEntityList, baselineUpdatTimeMap, metric, "-1", service);
                }
                updateBaselineTempleteList(templateEntityList, baselineUpdatTimeMap, metric, source, service);
            }
        }
        List<BaseEntity<BaselineTempletEntity>> entityList = new ArrayList<BaseEntity<BaselineTempletEntity>>(
            templateEntityList);
        // Written in one call; the result is ignored.
        baselineTempletPersist.addOrUpdate(entityList);
        LOG.info("The db data templateEntityList={}.", templateEntityList.size());
    }

    private void updateBaselineTempleteList(Set<BaseEntity<BaselineTempletEntity>> templateEntityList,
        Map<String, String> baselineUpdatTimeMap, Metric metric, String source, String service) {
        String metricID = metric.getName() + METRIC_REALTIME_FLAG;
        String updateTime = baselineUpdatTimeMap.get(metricID + service + source);
        String updateUpgradeTime = baselineUpdatTimeMap.get(metricID);
        BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(metric, service, source);
        // A template changed by the user under the full key adds nothing, leaving its stored rows
        // untouched.
        if (null != updateTime && !DEFAULT_WARNING.equals(updateTime)) {
            LOG.info("{} have modify by user, so don't need update this value in baselinetemplet table.", metricID);
        } else if (null != updateUpgradeTime && !DEFAULT_WARNING.equals(updateUpgradeTime)) {
            List<BaselineTempletEntity> oldTemplets = oldTempletEntities.get(metricID);
            if (!CollectionUtils.isEmpty(oldTemplets)) {
                for (BaselineTempletEntity oldTemplet : oldTemplets) {
                    // The old templates are moved to the metric's collect service and this source
                    // in place before being queued.
                    oldTemplet.setServiceName(metric.getCollectService());
                    oldTemplet.setSource(source);
                }
                templateEntityList.addAll(oldTemplets);
            }
        } else {
            // Unchanged metrics get a default template built from the XML metric.
            templateEntityList.add(baselineTempletEntity);
        }
    }

    private void changeOldTemplateValueFormatter(List<BaselineTempletEntity> templates) {
        // Null or empty lists are skipped; these are metrics the user never changed.
        if (CollectionUtils.isEmpty(templates)) {
            LOG.info("metric has not changed by users,no need to change value to new value.");
            return;
        }
        for (BaselineTempletEntity template : templates) {
            // Each stored value is rewritten in place into the current value format by
            // ValueProcessUtil.
            String newValue = ValueProcessUtil.changeOldTemplateValue(template.getValue());
            template.setValue(newValue);
        }
    }

    private void differentialUpdate(List<Metric> allXmlMetricList, String source,
            List<String> clusterPackPathList) {
        // Reading update times first also fills oldPmAlarmThreHoldEntities, which
        // updateBaselineTable reads.
        Map<String, String> baselineUpdatTimeMap = getBaselineUpdatTime();
        Map<String, BaselineEntity> baselineEntityMap = getbaselineEntity();
        // 存在null值且无法判断，打印日志并返回空.
        if (ValidateUtil.isNull(new Object[] {baselineUpdatTimeMap, baselineEntityMap})) {
            LOG.error("differentialUpdate:baselineUpdatTimeMap or baselineEntityMap is null.");
            return;
        }
        // Must run before updateBaselineTempleteTable, which reads the oldTempletEntities it
        // fills.
        getUpgradeOldBaseLineTemplate(baselineUpdatTimeMap);
        updateBaselineTable(allXmlMetricList, baselineEntityMap,
            baselineUpdatTimeMap, source);
        updateBaselineTempleteTable(allXmlMetricList, baselineUpdatTimeMap, source,
            clusterPackPathList);
    }

    /**
     * 读取旧的基线模板数据，只保留被用户修改过的指标，并转换其模板值格式
     *
     * @param baselineUpdatTimeMap 指标修改时间映射表
     */
    private void getUpgradeOldBaseLineTemplate(Map<String, String> baselineUpdatTimeMap) {
        // With no update times, oldTempletEntities keeps its previous contents and no upgrade file
        // is read.
        if (null == baselineUpdatTimeMap || baselineUpdatTimeMap.size() == 0) {
            LOG.info("baselineUpdatTimeMap is empty.no need to parse oldTemplete data.");
            return;
        }
        // Replaces the whole map with a fresh read of the upgrade template data.
        oldTempletEntities = baseLineTemplateReaderService.readMap();
            LOG.info("oldTmpletEntities is {}", oldTempletEntities);
            Iterator<Map.Entry<String, List<BaselineTempletEntity>>> it = oldTempletEntities.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<BaselineTempletEntity>> item = it.next();
                // An entry is kept only if its key appears in the update-time map at all, whatever
                // the value; the others are removed through the iterator.
                if (baselineUpdatTimeMap.get(item.getKey()) == null) {
                    it.remove();
                    continue;
                }
                // Kept templates have their values converted in place so they can be written back
                // later.
                changeOldTemplateValueFormatter(item.getValue());
            }
            LOG.info("oldTemplet entitities is {}", oldTempletEntities);
    }

    private boolean sendAlarmThreshold(String metricId, String templateName, String serviceName,
                                       String source) {
        // The row is read back after being written, so PMS sees what was stored.
        BaselineTempletEntity bslTemplateBean = getTemplateData(metricId, templateName, serviceName,
                source);
        if (null == bslTemplateBean) {
            LOG.error("Failed to run getTemplateData, metricId={}, templateName={}.", metricId,
                    templateName);
            return false;
        }

        // Only applied templates reach PMS; an unapplied one returns true without any remote call.
        if (Boolean.valueOf(bslTemplateBean.getApplied())) {
            // The current shield state is read from PMS and sent back unchanged, so the call
            // renews the threshold timestamp without flipping the shield setting.
            String shieldAlarm = getAlarmThreshold(metricId, serviceName, source);
            return notifyAlarmThreshold(metricId, shieldAlarm, serviceName, source);
        }

        return true;
    }

    private boolean notifyAlarmThreshold(String metricId, String shieldAlarm, String serviceName,
        String source) {
        // Address and port come from the monitor_ip and monitor_port application properties.
        if (pmsService == null) {
            pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class,
                    AppProperties.get("monitor_ip"), AppProperties.getAsInt("monitor_port"), true);
        }

        // Shield "true" (case-insensitive) maps to alarmThrMajor "NO"; any other value, including
        // null, maps to "YES", meaning alarms stay enabled.
        String alarmEvel = "NO";
        if (!(Boolean.valueOf(shieldAlarm))) {
            alarmEvel = "YES";
        }
        Map<String, String> alarmMap = new HashMap<String, String>();
        alarmMap.put("alarmThrMajor", alarmEvel);
        // The warning field carries the current time in millis, which is why a warning value other
        // than "-1" later reads as a user change.
        alarmMap.put("alarmThrWarning", String.valueOf(System.currentTimeMillis()));
        try {
            Result result = pmsService.modifyAlarmThreshold("FusionInsight", metricId, serviceName,
                source, alarmMap, 0);
            LOG.info("notifyAlarmThreshold, metricId={},  alarmMap={}, result={}.", new Object[]{
                    metricId, alarmMap, result});
            // Success means error code 0; any exception is logged and gives false.
            return (0 == result.getErrorCode());
        } catch (Exception e) {
            LOG.error("Failed to send message to pms, thresholdSetMap=" + alarmMap, e);
        }

        return false;
    }

    private String getAlarmThreshold(String metricId, String serviceName, String source) {
        if (pmsService == null) {
            pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, AppProperties.get("monitor_ip"),
                    AppProperties.getAsInt("monitor_port"), true);
        }
        // This call is outside any try block, so PMS exceptions go to the caller.
        Result result = pmsService.queryAlarmThreshold("FusionInsight", metricId, serviceName, source);
        if (result == null) {
           // A null result is reported as "false", meaning not shielded.
           return BooleanUtils.toStringTrueFalse(false);
        }
        List<AlarmthresholdBean> thresholdBeanList = (List<AlarmthresholdBean>) result.getObject();
        if (CollectionUtils.isEmpty(thresholdBeanList)) {
           return BooleanUtils.toStringTrueFalse(false);
        }
        // Only the first threshold bean counts: "YES" gives "false", not shielded, and any other
        // value gives "true".
        return "YES".equals(thresholdBeanList.get(0).getAlarmThrMajor()) ? BooleanUtils.toStringTrueFalse(false) :
            BooleanUtils.toStringTrueFalse(true);
    }

    private List<BaselineTempletEntity> getTemplateData(String metricID, String serviceName,
                                                        String source) {
        List<BaselineTempletEntity> dbList = persistenceQueryHandler.getBaselineTemplateData(
                metricID, serviceName, source);

        // Null and empty both come back as a new empty list, so callers can loop without a null
        // check.
        if (CollectionUtils.isEmpty(dbList)) {
            LOG.error("Failed to get data form baseline_templet table, metricID={}.", metricID);
            return new ArrayList<BaselineTempletEntity>();
        }
        return dbList;
    }

    private BaselineTempletEntity getTemplateData(String metricID, String templateName,
                                                  String serviceName, String source) {
        BaselineTempletPrimaryKey key = new BaselineTempletPrimaryKey();
        key.setMetricName(metricID);
        key.setTempletName(templateName);
        key.setServiceName(serviceName);
        key.setSource(source);

        // Returns null when no row matches the full key.
        return persistenceQueryHandler.getBaselineTemplateData(new BaselineTempletEntity(key));
    }

    private boolean isValidBaselineDataBean(BaselineDataBean bean) {
        if (null == bean) {
            // Returns true for an unusable bean; templateApply rejects on true.
            return true;
        }

        if (StringUtils.isEmpty(bean.getMetricID())) {
            return true;
        }

        if (null == bean.getTemplate()) {
            return true;
        }

        return false;
    }

    private boolean checkWorkDay(String appayDate) {
        if (("workday".equals(appayDate)) && (isWorkDay())) {
            return true;
        }
        return false;
    }

    private boolean isWorkDay() {
        return !(isWorkend());
    }

    private boolean checkWorkend(String appayDate) {
        if (("weekend".equals(appayDate)) && (isWorkend())) {
            return true;
        }
        return false;
    }

    private boolean isWorkend() {
        GregorianCalendar calendar = new GregorianCalendar();

        // Field 7 is Calendar.DAY_OF_WEEK, and 7 is SATURDAY, in the default time zone.
        if (calendar.get(7) == 7) {
            return true;
        }

        // 1 is Calendar.SUNDAY, the other weekend day.
        if (calendar.get(7) == 1) {
            return true;
        }

        return false;
    }

    private boolean isHotDay(String appayDate) {
        Calendar calendar = Calendar.getInstance();
        // Field 2 is the zero-based MONTH, hence the +1, and 5 is DAY_OF_MONTH; 5 March gives
        // "03-05".
        String currentDay = String.format(Locale.ENGLISH, "%02d-%02d",
            new Object[]{calendar.get(2) + 1, calendar.get(5)});
        // A substring test, so the day can appear anywhere in a separator-joined list of days.
        return appayDate.contains(currentDay);
    }

    private String getCurrentMaxTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the result
        // is today's last millisecond in the default time zone, as a decimal string.
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * 根据监控指标的metricID,返回该指标的监控告警屏蔽信息
     * 
     * @param metricId 屏蔽指标的名称
     * @param source 放屏蔽指标的从属集群
     * @return 屏蔽告警信息
     */
    public ShieldAlarmInfo getShieldAlarmInfo(String metricId, String serviceName, String source) {
        BaselineEntity resultEntity = null;
        FmAlarmDefinitionEntity fmDefinition = null;
        // source must be numeric; otherwise NumberFormatException is thrown before the try block.
        int clusterId = Integer.parseInt(source);
        int period = 0;
        // For realtime metrics the collect period comes from the metric config after removing the
        // suffix; without a config manager the period stays 0.
        if (metricId.endsWith(METRIC_REALTIME_FLAG)) {
            MetricConfigManager metricConfigManager = clusterUtil.getMetricConManger(clusterId);
            if (null != metricConfigManager) {
               String metricIdOrig = StringUtils.removeEnd(metricId, METRIC_REALTIME_FLAG);
               period = metricConfigManager.getCollectPeriodByMetricName(clusterId, metricIdOrig);
            }
        } else {
            List<String> nodeList = alarmThresholdUtil.getNodes();
            Collection<Component> components = clusterResource.getInstalledServices(clusterId);
            String componentName = alarmThresholdUtil.getComponentName(serviceName, nodeList, components);
            List<MonitorReportBasic> monitorReportBasicList = new ArrayList<MonitorReportBasic>(PmsConfigUpdater.getMonitorReportBasics(clusterId, componentName));
            for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
                for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                    // Key-object attributes are skipped; when several report groups list the
                    // metric, the last match sets the period, and with no match it stays 0.
                    if (!monitorReportAttribute.isKeyObject() && monitorReportAttribute.getName().equals(metricId)) {
                        period = Integer.parseInt(monitorReportBasic.getCollectPeriod());
                    }
                }
            }
        }
        ShieldAlarmInfo alarmInfo = new ShieldAlarmInfo();
        String shieldAlarm = null;
        String smoothAlarm = null;
        int hitNumber = 0;
        try {
            resultEntity = persistenceQueryHandler.getBaselineData(metricId, serviceName,source);
            // With no baseline row an empty info object is returned, with no PMS or alarm
            // definition query.
            if(resultEntity == null){
                LOG.error("Baseline Info is null.");
                return alarmInfo;
            }
            shieldAlarm = getAlarmThreshold(metricId, serviceName, source);
            fmDefinition = persistenceQueryHandler.getAlarmDefinition(metricId, serviceName, source);
            smoothAlarm = resultEntity.getSmoothAlarm();
            // NumberUtils.toInt falls back to 0 for a null or non-numeric smooth-alarm value.
            hitNumber = NumberUtils.toInt(smoothAlarm, 0);
            alarmInfo.setShieldAlarm(shieldAlarm == null ? false: Boolean.valueOf(shieldAlarm));
            // If no alarm definition is found, the exception is caught below and the info is
            // returned with only the shield flag set.
            alarmInfo.setAlarmId(fmDefinition.getSvExtAlarm());
            alarmInfo.setAlarmCHName(fmDefinition.getSvAlarmCHName());
            alarmInfo.setAlarmENName(fmDefinition.getSvAlarmENName());
            alarmInfo.setInterval(period);
            alarmInfo.setHitNumber(hitNumber);
            alarmInfo.setMetricId(metricId);
        } catch (NumberFormatException e) {
            LOG.error("Parse Hit number error,hit number is {}", smoothAlarm);
        } catch (Exception e) {
            LOG.error("", e);
        }
        return alarmInfo;
    }

    /**
     * 返回某个服务的所有监控项的屏蔽告警信息的映射表。映射表的键为监控指标ID，值为该监控项是否屏蔽告警。
     * 
     * @param serviceName 服务名
     * @param source 放屏蔽指标的从属集群
     * @return 该服务的指标的监控告警屏蔽信息映射表
     */
    public MapString getShieldAlarmInfo(String serviceName, String source) {
        MapString shieldAlarmMap = new MapString();
        Map<String, String> tmpMap = new HashMap<String, String>();
        // Returns an empty MapString with no map set when the service has no baseline rows.
        List<BaselineEntity> baselineEntityList = persistenceQueryHandler.getBaselineData(serviceName, source);
        if (CollectionUtils.isEmpty(baselineEntityList)) {
            return shieldAlarmMap;
        }
        for (BaselineEntity baselineEntity : baselineEntityList) {
            // Keys are the stored metric names; if a name repeats, the last row read wins.
            tmpMap.put(baselineEntity.getMetricName(), baselineEntity.getShieldalarm());
        }
        shieldAlarmMap.setMap(tmpMap);
        return shieldAlarmMap;
    }

    /**
     * 获取当前基线
     * 
     * @param metricName
     * @param serviceName
     * @param source
     * @return
     */
    public String getAlarmBaseValue(String metricName, String serviceName, String source) {
        // Loads every baseline row into a map just to look up a single metric + service + source
        // key.
        Map<String, BaselineEntity> baselineEntityMap = getbaselineEntity();
        LOG.info("The alarmBaseValue of {} is {}", metricName, baselineEntityMap.get(metricName + serviceName + source)
            .getAlarmBaseValue());
        return baselineEntityMap.get(metricName + serviceName + source).getAlarmBaseValue();
    }

}
