/*
 * Query contract over persisted controller entities: each method returns stored records of one
 * entity type, covering monitoring customisations, modified configurations, baselines and their
 * templates, alarm and event definitions with their details, licences, upgrade marks, clusters,
 * thresholds, health checks, and backup and recovery tasks, records and configurations. Callers
 * depend only on the declared return shapes. Most methods take no argument and return a list. A
 * few take string keys, a numeric id or a sample entity, and return either a single match or a
 * filtered list.
 */
package com.huawei.bigdata.om.controller.persistence.intf;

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

import java.util.List;

public interface PersistenceQueryHandler {

    List<MonitorCustomizeEntity> getMonitorCustomizeEntitys();

    List<Configuration> getAllCompsModifiedConfigs();

    /**
     * Three keys, including version, select a single baseline; the two-key overload below returns
     * a list instead.
     */
    BaselineEntity getBaselineData(String moduleName, String moduleversion, String version);

    List<BaselineEntity> getAllBaselineData();

    /**
     * Keyed by module version alone and returns plain strings rather than baseline entities.
     */
    List<String> getBaselineService(String moduleversion);

    List<BaselineEntity> getBaselineData(String moduleName, String moduleversion);

    List<BaselineTempletEntity> getBaselineTemplateData(String moduleName, String moduleversion, String version);

    /**
     * The two-argument form takes a module name and version but no module version, unlike the
     * three-argument form above.
     */
    List<BaselineTempletEntity> getBaselineTemplateData(String moduleName, String version);

    List<BaselineTempletEntity> getAllBaselineTemplateData();

    /**
     * Takes a template entity as the query key and returns one template rather than a list.
     */
    BaselineTempletEntity getBaselineTemplateData(BaselineTempletEntity templetEntity);

    /**
     * Three string keys together identify a single alarm definition.
     */
    FmAlarmDefinitionEntity getAlarmDefinition(String objdn, String alarmid, String additioninfo);

    List<LicenseEntity> getLicenseEntity();

    /**
     * Takes a licence entity as the lookup argument, not a bare id, and returns at most one
     * licence.
     */
    LicenseEntity getLicenseEntityByClusterId(LicenseEntity clusterEntity);

    /**
     * Like the licence lookup, the key is passed as an entity and a single upgrade mark comes
     * back.
     */
    UpgradeMarkEntity getUpgradeMarkEntityByClusterId(UpgradeMarkEntity clusterId);

    List<UpgradeMarkEntity> getUpgradeMarkEntity();

    List<Cluster> getCluster();

    /**
     * Takes both a cluster name and a numeric id and returns one Cluster.
     */
    Cluster getCurtainCluster(String clusterName, int clusterId);

    List<AlarmDefinition> getAllAlarmDefinitionData();

    List<AlarmAdditionalInfo> getAllAlarmAdditionData();

    List<AlarmLocationinfo> getAllAlarmLocationData();

    List<AlarmRes> getAllAlarmResData();

    List<AlarmDefinitionOmm> getAllAlarmDefinitionOMMData();

    List<PmAlarmThresholdEntity> getAllPmAlarmThresholdEntity();

    List<HealthCheckConfEntity> getHealthCheckConfEntity();

    List<EventDefinition> getAllEventDefinitionData();

    List<EventAdditionalInfo> getAllEventAdditionData();

    List<EventLocationInfo> getAllEventLocationData();

    List<EventRes> getAllEventResData();

    List<EventDefinitionOmm> getAllEventDefinitionOMMData();

    List<BackupTaskInfoEntity> getAllBackupTaskInfoEntity();

    List<BackupRecordsEntity> getAllBackupRecordsEntity();

    List<BackupConfigsEntity> getAllBackupConfigsEntity();

    List<RecoveryTaskInfoEntity> getAllRecoveryTaskInfoEntity();

    List<RecoveryRecordsEntity> getAllRecoveryRecordsEntity();

    List<RecoveryConfigsEntity> getAllRecoveryConfigsEntity();

    List<AlarmShieldRuleEntity> getAllShieldRuleEntity();

    List<HealthCheckEntity> getHealthCheckEntity();

    List<HealthCheckProfileEntity> getHealthCheckProfileEntity();

    /**
     * Looks up by a numeric id yet returns a list of health check entities.
     */
    List<HealthCheckEntity> getHealthReportById(long id);

    /**
     * Keyed by profile id and, like the report lookup, returns a list.
     */
    List<HealthCheckProfileEntity> getHealthCheckProfileById(long profileId);
}
