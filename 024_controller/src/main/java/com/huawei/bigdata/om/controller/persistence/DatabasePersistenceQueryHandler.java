/*
 * Answers the controller's read queries by handing each interface method to a Spring-injected DAO.
 * The bean is registered as persistenceQueryHandler only when the persistence-enabled profile is
 * active. Most methods return the DAO result directly, so DAO exceptions and null results reach
 * the caller unchanged. The baseline methods treat a null or empty argument as a request for every
 * row, and the alarm-definition lookup chains two DAOs, using a threshold row to find its
 * definition. The backup, recovery and shield-rule getters instead catch any Throwable, log it and
 * fall back to an empty list.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionOmmDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmLocationinfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmResDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmShieldRuleDao;
import com.huawei.bigdata.om.controller.persistence.dao.BackupConfigsDao;
import com.huawei.bigdata.om.controller.persistence.dao.BackupRecordsDao;
import com.huawei.bigdata.om.controller.persistence.dao.BackupTaskInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.BaselineDAO;
import com.huawei.bigdata.om.controller.persistence.dao.BaselineTempletDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.EventAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionOmmDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventLocationInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventResDao;
import com.huawei.bigdata.om.controller.persistence.dao.FmAlarmDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckConfDao;
import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckDAO;
import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckProfileDAO;
import com.huawei.bigdata.om.controller.persistence.dao.LicenseDao;
import com.huawei.bigdata.om.controller.persistence.dao.MonitorCustomizeDao;
import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.persistence.dao.RecoveryConfigsDao;
import com.huawei.bigdata.om.controller.persistence.dao.RecoveryRecordsDao;
import com.huawei.bigdata.om.controller.persistence.dao.RecoveryTaskInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.UpgradeMarkDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmShieldRuleEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventRes;
import com.huawei.bigdata.om.controller.persistence.entities.FmAlarmDefinitionEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckConfEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckProfileEntity;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 本类提供对持久化层的访问机制。
 */

@Component("persistenceQueryHandler")
@Profile("persistence-enabled")
public class DatabasePersistenceQueryHandler implements PersistenceQueryHandler {

    /**
     * Shared by all instances; only the null-entity check and the catch blocks write to it.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DatabasePersistenceQueryHandler.class);
    /**
     * 自定义监控单例指针
     */
    @Autowired
    MonitorCustomizeDao monDao;
    /**
     * 配置项单例指针
     */
    @Autowired
    ConfigurationDAO configDao;
    /**
     * 告警基线数据单例指针
     */
    @Autowired
    BaselineDAO baselineDAO;
    /**
     * 告警基线模板数据单例指针
     */
    @Autowired
    BaselineTempletDAO baselineTempletDAO;
    /**
     * 告警定义数据单例指针
     */
    @Autowired
    FmAlarmDefinitionDao fmAlarmDefinitionDao;
    /**
     * 性能阈值数据单例指针
     */
    @Autowired
    PmAlarmThresholdDao pmAlarmThresholdDao;
    /**
     * 许可信息数据单例指针
     */
    @Autowired
    LicenseDao licenseDao;
    /**
     * 集群数据单例指针
     */
    @Autowired
    ClusterDAO clusterDao;
    /**
     * 告警信息单例指针
     */
    @Autowired
    AlarmDefinitionDao alarmDefinitionDao;
    /**
     * 告警增加信息单例指针
     */
    @Autowired
    AlarmAdditionalInfoDao alarmAdditionalInfoDao;
    /**
     * 告警位置信息单例指针
     */
    @Autowired
    AlarmLocationinfoDao alarmLocationinfoDao;
    /**
     * 告警资源单例指针
     */
    @Autowired
    AlarmResDao alarmResDao;
    /**
     * OMM系统告警单例指针
     */
    @Autowired
    AlarmDefinitionOmmDao alarmDefinitionOmmDao;

    /**
     * Health-check configuration DAO, read only by getHealthCheckConfEntity just below.
     */
    @Autowired
    HealthCheckConfDao healthCheckConfDao;

    /**
     * Returns the DAO's full list with no filtering or exception handling.
     */
    @Override
    public List<HealthCheckConfEntity> getHealthCheckConfEntity() {
        return healthCheckConfDao.retrieveAll();
    }

    /**
     * 事件信息单例指针
     */
    @Autowired
    EventDefinitionDao eventDefinitionDao;
    /**
     * 事件增加信息单例指针
     */
    @Autowired
    EventAdditionalInfoDao eventAdditionalInfoDao;
    /**
     * 事件位置信息单例指针
     */
    @Autowired
    EventLocationInfoDao eventLocationinfoDao;
    /**
     * 事件资源单例指针
     */
    @Autowired
    EventResDao eventResDao;
    /**
     * OMM系统事件单例指针
     */
    @Autowired
    EventDefinitionOmmDao eventDefinitionOmmDao;

    /**
     * 备份计划单例指针
     */
    @Autowired
    BackupTaskInfoDao backupTaskInfoDao;
    /**
     * 备份记录单例指针
     */
    @Autowired
    BackupRecordsDao backupRecordsDao;
    /**
     * 备份配置单例指针
     */
    @Autowired
    BackupConfigsDao backupConfigsDao;

    /**
     * 恢复任务单例指针
     */
    @Autowired
    RecoveryTaskInfoDao recoveryTaskInfoDao;

    /**
     * 恢复记录单例指针
     */
    @Autowired
    RecoveryRecordsDao recoveryRecordsDao;

    /**
     * 恢复配置单例指针
     */
    @Autowired
    RecoveryConfigsDao recoveryConfigsDao;

    /**
     * Source of alarm shield rules; its failures are turned into an empty list by
     * getAllShieldRuleEntity's catch block.
     */
    @Autowired
    AlarmShieldRuleDao alarmShieldRuleDao;

    /**
     * Health-check result DAO, backing both the full listing and the lookup by report ID.
     */
    @Autowired
    HealthCheckDAO healthCheckDao;

    /**
     * Health-check profile DAO, backing both the full listing and the lookup by command ID.
     */
    @Autowired
    HealthCheckProfileDAO healthCheckProfileDao;

    /**
     * Upgrade-mark DAO, backing both the lookup by entity and the full listing.
     */
    @Autowired
    UpgradeMarkDao upgradeMarkDao;


    /**
     * 获取所有的监控数据
     * @return
     */
    @Override
    public List<MonitorCustomizeEntity> getMonitorCustomizeEntitys()
    {
        // Every customized-monitor row as the DAO returns it; an exception from the DAO propagates
        // to the caller.
        return monDao.retrieveAll();
    }

    /**
     * 获取所有的组件配置项
     * @return
     */
    @Override
    public List<Configuration> getAllCompsModifiedConfigs()
    {
        return configDao.retrieveAll();
    }

    /**
     * 获取Baseline阈值
     * @param metricid
     * @param serviceName
     * @param source
     * @return
     */
    @Override
    public BaselineEntity getBaselineData(String metricid, String serviceName, String source) {
        // The DAO's retrieve takes an entity rather than separate keys, so the three arguments are
        // packed into a fresh entity. Every other field keeps its default value.
        BaselineEntity bslEnty = new BaselineEntity();
        bslEnty.setMetricName(metricid);
        bslEnty.setServiceName(serviceName);
        bslEnty.setSource(source);
        // Whatever retrieve returns is handed straight back with no null check.
        return this.baselineDAO.retrieve(bslEnty);
    }

    /**
     * 获取Baseline模板数据
     *
     * @param metricid
     * @param serviceName
     * @param source
     * @return
     */
    @Override
    public List<BaselineTempletEntity> getBaselineTemplateData(String metricid, String serviceName, String source) {
        // If any key is null or empty, the filter is dropped. For example, ("cpu", null, "src")
        // returns the whole template table, not an empty list.
        if (StringUtils.isEmpty(metricid) || StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(source))
        {
            return baselineTempletDAO.retrieveAll();
        }
        // Only reached when all three keys are non-empty.
        return baselineTempletDAO.retrieveAll(metricid, serviceName, source);
    }

    /**
     * 根据 ServiceName, 获取Baseline模板数据
     *
     * @param serviceName
     * @param source
     * @return
     */
    @Override
    public List<BaselineTempletEntity> getBaselineTemplateData(String serviceName, String source) {
        // Same fallback as the three-key overload: a null or empty service name or source returns
        // all templates instead of a filtered list.
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(source)) {
            return baselineTempletDAO.retrieveAll();
        }
        return baselineTempletDAO.retrieveByServiceName(serviceName, source);
    }

    /**
     * 根据Baseline模板，获取Baseline模板数据
     * @param blnTempEnty
     * @return
     */
    @Override
    public BaselineTempletEntity getBaselineTemplateData(BaselineTempletEntity blnTempEnty)
    {
        // A null probe is logged and answered with null instead of being passed to the DAO.
        if(null == blnTempEnty) {
            LOG.error("The entity is null.");
            return null;
        }

        return baselineTempletDAO.retrieve(blnTempEnty);
    }

    /**
     * 获取所有Baseline模板数据
     *
     * @return
     */
    @Override
    public List<BaselineTempletEntity> getAllBaselineTemplateData() {
        // Same DAO call that the filtered overloads fall back to when an argument is empty.
        return baselineTempletDAO.retrieveAll();
    }

    @Override
    public List<BaselineEntity> getAllBaselineData() {
        // Unfiltered baseline rows, which are also what getBaselineData(serviceName, source)
        // returns when either argument is empty.
        return baselineDAO.retrieveAll();
    }

    /**
     * 根据来源查询，当前支持服务
     * @param source
     * @return 返回服务名列表
     */
    @Override
    public List<String> getBaselineService(String source) {
        // Source is passed through unchecked, so how null or empty is treated depends on the DAO.
        return baselineDAO.retrieveSupportServiceBySource(source);
    }

    /**
     * 获取基线阈值信息 按服务名称
     *
     * @param serviceName
     * @param source
     * @return
     */
    @Override
    public List<BaselineEntity> getBaselineData(String serviceName, String source) {
        // A null or empty service name or source widens the query to every baseline row, matching
        // the template overloads.
        if (StringUtils.isEmpty(serviceName)|| StringUtils.isEmpty(source)) {
            return baselineDAO.retrieveAll();
        }
        return baselineDAO.retrieveByServiceName(serviceName, source);
    }

    @Override
    public FmAlarmDefinitionEntity getAlarmDefinition(String metricId, String serviceName, String source) {
        // Stays null when no threshold row matches, so the caller gets null both when the
        // threshold is missing and when the definition is missing.
        FmAlarmDefinitionEntity entity = null;
        // First hop: the threshold row is looked up by metric, service and source.
        PmAlarmThresholdEntity threshodEntity = pmAlarmThresholdDao.getPmAlarmThresholdEntity(metricId, serviceName, source);
        if (threshodEntity != null) {
            // Second hop: the threshold's critical value is the key passed to the alarm-definition
            // lookup. A definition is reached only through a matching threshold row.
            entity = fmAlarmDefinitionDao.getFmAlarmDefinitionEntity(threshodEntity.getAlarmthrCritical());
        }
        return entity;
    }

    @Override
    public List<LicenseEntity> getLicenseEntity()
    {
      // All license rows, with no exception handling.
      return this.licenseDao.retrieveAll();
    }

    /**
     * The caller's entity is used as the lookup probe as is; the DAO decides which of its fields
     * are matched.
     */
    @Override
    public LicenseEntity getLicenseEntityByClusterId(LicenseEntity licenseEntity) { return this.licenseDao.retrieve(licenseEntity); }

    /**
     * 从数据库中获取升级标记字段内容。
     *
     * @param upgradeMarkEntity 升级标记
     * @return 升级标记
     */
    @Override
    public UpgradeMarkEntity getUpgradeMarkEntityByClusterId(UpgradeMarkEntity upgradeMarkEntity) {
        // Same probe pattern as the license lookup: the caller's entity goes to the DAO unchanged.
        return this.upgradeMarkDao.retrieve(upgradeMarkEntity);
    }

    /**
     * 从数据库中获取所有升级标记字段内容。
     *
     * @return 升级标记
     */
    @Override
    public List<UpgradeMarkEntity> getUpgradeMarkEntity() {
        return this.upgradeMarkDao.retrieveAll();
    }

    @Override
    public List<Cluster> getCluster() {
        // All cluster rows, unfiltered.
        return clusterDao.retrieveAll();
    }

    @Override
    public Cluster getCurtainCluster(String stackId, int clusterStackId) {
        // Both identifiers go to the DAO unchanged, with no validation here.
        return clusterDao.retrieveCluster(stackId, clusterStackId);
    }

    /**
     * 获取所有的告警定义数据。
     *
     * @return List<AlarmDefinition>
     */
    @Override
    public List<AlarmDefinition> getAllAlarmDefinitionData()
    {
        // This and every alarm and event getter down to getAllEventDefinitionOMMData return one
        // whole table from their DAO, without filtering or exception handling.
        return this.alarmDefinitionDao.retrieveAll();
    }

    /**
     * 获取所有的告警附加信息。
     *
     * @return List<AlarmAdditionalInfo>
     */
    @Override
    public List<AlarmAdditionalInfo> getAllAlarmAdditionData()
    {
        return this.alarmAdditionalInfoDao.retrieveAll();
    }

    /**
     * 获取所有的告警位置信息。
     *
     * @return List<AlarmLocationinfo>
     */
    @Override
    public List<AlarmLocationinfo> getAllAlarmLocationData()
    {
        return this.alarmLocationinfoDao.retrieveAll();
    }

    /**
     * 获取所有的告警资源数据。
     *
     * @return List<AlarmRes>
     */
    @Override
    public List<AlarmRes> getAllAlarmResData()
    {
        return this.alarmResDao.retrieveAll();
    }

    /**
     * 获取所有 OMM 系统的告警定义数据。
     *
     * @return List<AlarmDefinitionOmm>
     */
    @Override
    public List<AlarmDefinitionOmm> getAllAlarmDefinitionOMMData()
    {
        return this.alarmDefinitionOmmDao.retrieveAll();
    }

    /**
     * 获取所有的性能阈值。
     *
     * @return List<PmAlarmThresholdEntity>
     */
    @Override
    public List<PmAlarmThresholdEntity> getAllPmAlarmThresholdEntity()
    {
        // Same threshold DAO that getAlarmDefinition queries by key.
        return this.pmAlarmThresholdDao.retrieveAll();
    }

    /**
     * 获取所有的事件信息。
     *
     * @return List<EventDefinition>
     */
    @Override
    public List<EventDefinition> getAllEventDefinitionData()
    {
        return this.eventDefinitionDao.retrieveAll();
    }


    /**
     * 获取所有的事件附加信息。
     *
     * @return List<EventAdditionalInfo>
     */
    @Override
    public List<EventAdditionalInfo> getAllEventAdditionData()
    {
        return this.eventAdditionalInfoDao.retrieveAll();
    }


    /**
     * 获取所有的事件位置信息。
     *
     * @return List<EventLocationInfo>
     */
    @Override
    public List<EventLocationInfo> getAllEventLocationData()
    {
        return this.eventLocationinfoDao.retrieveAll();
    }

    /**
     * 获取所有的事件资源数据。
     *
     * @return List<EventRes>
     */
    @Override
    public List<EventRes> getAllEventResData()
    {
        return this.eventResDao.retrieveAll();
    }

    /**
     * 获取所有 OMM 系统的事件定义数据。
     *
     * @return List<EventDefinitionOmm>
     */
    @Override
    public List<EventDefinitionOmm> getAllEventDefinitionOMMData()
    {
        return this.eventDefinitionOmmDao.retrieveAll();
    }


    /**
     * 获取所有备份计划。
     *
     * @return List<BackupTaskInfoEntity>
     */
    @Override
    public List<BackupTaskInfoEntity> getAllBackupTaskInfoEntity() {
        // Starts as an empty list, so a failure inside retrieveAll still yields a non-null result.
        List<BackupTaskInfoEntity> entityList = new ArrayList<>();
        try {
            // If retrieveAll itself returns null, that null replaces the empty list and is
            // returned.
            entityList = this.backupTaskInfoDao.retrieveAll();
        } catch (Throwable t) {
            // Catching Throwable also catches Errors, and the caller cannot tell a failed read
            // from an empty table.
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    /**
     * 获取所有备份记录
     *
     * @return List<BackupRecordsEntity>
     */
    @Override
    public List<BackupRecordsEntity> getAllBackupRecordsEntity() {
        // Same empty-list-on-failure pattern as getAllBackupTaskInfoEntity, including passing
        // through a null result from the DAO.
        List<BackupRecordsEntity> entityList = new ArrayList<>();
        try {
            entityList = this.backupRecordsDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    /**
     * 获取所有备份配置
     *
     * @return List<BackupConfigsEntity>
     */
    @Override
    public List<BackupConfigsEntity> getAllBackupConfigsEntity() {
        // Same empty-list-on-failure pattern as the other backup getters.
        List<BackupConfigsEntity> entityList = new ArrayList<>();
        try {
            entityList = this.backupConfigsDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    /**
     * 获取所有恢复任务
     *
     * @return List<RecoveryTaskInfoEntity>
     */
    @Override
    public List<RecoveryTaskInfoEntity> getAllRecoveryTaskInfoEntity() {
        // Recovery tasks use the same pattern: a logged Throwable leaves the empty list in place.
        List<RecoveryTaskInfoEntity> entityList = new ArrayList<>();
        try {
            entityList = this.recoveryTaskInfoDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    /**
     * 获取所有恢复记录
     *
     * @return List<RecoveryRecordsEntity>
     */
    @Override
    public List<RecoveryRecordsEntity> getAllRecoveryRecordsEntity() {
        // Same pattern for recovery records.
        List<RecoveryRecordsEntity> entityList = new ArrayList<>();
        try {
            entityList = this.recoveryRecordsDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    /**
     * 获取所有恢复配置
     *
     * @return List<RecoveryConfigsEntity>
     */
    @Override
    public List<RecoveryConfigsEntity> getAllRecoveryConfigsEntity() {
        // Same pattern for recovery configurations.
        List<RecoveryConfigsEntity> entityList = new ArrayList<>();
        try {
            entityList = this.recoveryConfigsDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }

        return entityList;

    }

    @Override
    public List<AlarmShieldRuleEntity> getAllShieldRuleEntity() {
        // Shield rules use the same pattern: any Throwable is logged and the empty list is
        // returned.
        List<AlarmShieldRuleEntity> entityList = new ArrayList<>();
        try {
            entityList = this.alarmShieldRuleDao.retrieveAll();
        } catch (Throwable t) {
            LOG.error("Exception : ", t);
        }
        return entityList;
    }

    /**
     * 获取所有健康检查信息
     * */
    @Override
    public List<HealthCheckEntity> getHealthCheckEntity(){
        // Unlike the backup and recovery getters, a DAO exception here propagates to the caller.
        return healthCheckDao.retrieveAll();
    }

    /**
     * 通过报告ID获取健康检查结果
     * */
    @Override
    public List<HealthCheckEntity> getHealthReportById(long id){
        // The report ID is passed to the DAO as is.
        return healthCheckDao.retriveReportById(id);
    }

    /**
     * All profile rows, with no exception handling.
     */
    @Override
    public List<HealthCheckProfileEntity> getHealthCheckProfileEntity() { return healthCheckProfileDao.retrieveAll(); }

    /**
     * 通过命令ID获取健康检查指标规则
     * */
    @Override
    public List<HealthCheckProfileEntity> getHealthCheckProfileById(long id) { return healthCheckProfileDao.retrieveByCommandID(id); }

}
