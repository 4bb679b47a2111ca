/*
 * Base for prototype-scoped health-check commands: subclasses supply execute(), which run()
 * invokes, and the profile holds the command's status and logical steps. After execution,
 * postExecute stores a report, but only when healthCheckType equals healthCheckCommandType. The
 * report is one HealthCheckEntity for the whole run plus one HealthCheckProfileEntity per logical
 * step. Before adding the new report, the oldest report is pruned once the stored count reaches
 * maxReportsCnt. Each step's stored detail is built from per-host command maps that subclasses
 * fill in, keyed by host name and joined with @DETAIL@, @HOST@ and @END@ markers. The remaining
 * helpers turn lists of HealthCheckBean into display text.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableMessage;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckProfileEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.service.ActionsRepo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope("prototype")
public abstract class AbstactHealthCheckPersistCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(AbstactHealthCheckPersistCommand.class);

    protected static final String OM_NODEAGENT_HEARTEAT_TYPE_KEY = "flag";
    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_CRITICAL = "criticl";
    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_NORMAL = "normal";
    private static final String COMMAND_STATUS_UN_HEALTHY = "UNHEALTHY";
    private static final String COMMAND_STATUS_HEALTHY = "HEALTHY";
    /**
     * Per-host commands for a cluster check, keyed by host name. ConcurrentHashMap gives no fixed
     * iteration order, so hosts may appear in any order in the detail text, and null keys or
     * values are rejected.
     */
    protected Map<String, HealthCheckSingleHostExcuteCommand> hostsCommandList = new ConcurrentHashMap<>();
    /**
     * Per-host commands for OMS hosts in a system check. LinkedHashMap keeps insertion order, so
     * hosts appear in the detail text in the order they were added.
     */
    protected Map<String, HealthCheckSingleHostExcuteCommand> omsHostsCommandList = new LinkedHashMap<>();
    @Inject
    ActionsRepo actionsRepo;
    /**
     * healthCheckType must be set before postExecute or createHealthCheckEntity runs, or both
     * throw NullPointerException. healthCheckCommandType selects which branch of getProfileDetails
     * builds host details.
     */
    public HealthCheckType healthCheckType;
    public HealthCheckType healthCheckCommandType;
    public long startTime;
    public long endTime;
    public String healthCheckObject;
    public String detailStepInfo;
    public boolean manual = true;
    /**
     * Upper bound on stored reports, enforced by updateDataBase.
     */
    @Value("${healthCheck.maxReportsCnt}")
    protected int maxReportsCnt;
    @Autowired
    protected DataPersistTransactionContext<HealthCheckEntity> healthCheckPersist;
    @Autowired
    protected DataPersistTransactionContext<HealthCheckProfileEntity> healthCheckProfilePersist;
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;
    private Object result = null;
    private Map<String, HealthCheckClusterCommand> clusterCommandMap = new LinkedHashMap<>();

    /**
     * Every new command starts in PENDING until a subclass updates it.
     */
    public AbstactHealthCheckPersistCommand() {
        // set default status to pending.
        this.getProfile().setStatus(CommandProfile.CommandStatus.PENDING);
    }

    public Map<String, HealthCheckSingleHostExcuteCommand> getOmsHostsCommandList() {
        return omsHostsCommandList;
    }

    public Map<String, HealthCheckSingleHostExcuteCommand> getHostsCommandList() {
        return hostsCommandList;
    }

    public abstract void execute();

    /**
     * The overloads that record an error message delegate here after storing it, so all status
     * changes are logged by this one method.
     */
    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus) {
        this.getProfile().setStatus(newStatus);
        LOG.debug("Command {}'s status updated, new status : {}", this, newStatus);
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, LocalizableMessage errorMessage) {
        this.getProfile().setErrorMessage(errorMessage);
        this.updateStatus(newStatus);
    }

    @Override
    public CommandProfile.CommandStatus getStatus() {
        return getProfile().getStatus();
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, String errorMessage) {
        this.getProfile().setErrorDescription(errorMessage);
        this.updateStatus(newStatus);
    }

    @Override
    public void updateStatus(CommandProfile.CommandStatus newStatus, String lanResID, Object... paras) {
        this.getProfile().setErrorDescription(lanResID, paras);
        this.updateStatus(newStatus);
    }

    @Override
    public Object getResult() {
        return result;
    }

    /**
     * Only execute() runs here; postExecute, and with it persistence, is left to the caller.
     */
    @Override
    public void run() {
        execute();
    }

    @Override
    protected void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "AbstractCommand [profile=" + getProfile() +
                ", result=" + result + "]";
    }


    @Override
    public void postExecute() {
        // The report is stored only when the two types match; otherwise this does nothing.
        if (healthCheckType.equals(healthCheckCommandType)) {
            updateDataBase();
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return toString();
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    @Override
    public CommandProfile.CommandStatus getCommandStatus() {
        return getStatus();
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNKNOWN;
    }

    @Override
    public void setCommandStatus(CommandProfile.CommandStatus commandStatus) {
        updateStatus(commandStatus);
    }

    /**
     * Progress is always recorded as 100, and the start and end times are whatever the subclass
     * assigned before this call.
     */
    public HealthCheckEntity createHealthCheckEntity() {
        HealthCheckEntity entity = new HealthCheckEntity();
        entity.setReportId(getProfile().getId());
        entity.setHealthCheckType(healthCheckType.toString());
        entity.setProgress(100f);
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setManual(manual);
        entity.setObject(healthCheckObject);
        entity.setStatus(calcStatusWithStepStatus(getProfile()));
        return entity;
    }

    /**
     * A single FAILURE step makes the whole report UNHEALTHY. An empty step list yields HEALTHY.
     */
    private String calcStatusWithStepStatus(CommandProfile profile) {
        List<Step> steps = profile.getLogicalSteps();
        for(Step step : steps) {
            if(step.getStepStatus().equals(Step.StepStatus.FAILURE)) {
                return COMMAND_STATUS_UN_HEALTHY;
            }
        }
        return COMMAND_STATUS_HEALTHY;
    }

    /**
     * seriesId records step order starting at 1, so three steps get 1, 2 and 3.
     */
    public List<BaseEntity<HealthCheckProfileEntity>> createHealthProfileEntityDataInfo() {
        List<BaseEntity<HealthCheckProfileEntity>> healthCheckEntities = new ArrayList<>();
        int seriesId = 1;
        for (Step step : getProfile().getLogicalSteps()) {
            HealthCheckProfileEntity profileEntity = new HealthCheckProfileEntity();
            profileEntity.setReportId(getProfile().getId());
            profileEntity.setDetail(getProfileDetails(step));
            profileEntity.setName(step.getStepDescription());
            profileEntity.setStepStatus(HealthCheckUtil.convertStepStatus(step.getStepStatus().toString()));
            profileEntity.setSeriesId(seriesId);
            // Empty times are left unset. If a parse fails, the error is logged and the entity is
            // still added; for example, a good begin time with a bad end time keeps the start and
            // leaves the end unset.
            try {
                String stepBeginTime = step.getBeginTime();
                if (StringUtils.isNotEmpty(stepBeginTime)) {
                    profileEntity.setStartTime(ConcurrentDateUtil.parse(stepBeginTime).getTime());
                }
                String stepEndTime = step.getEndTime();
                if (StringUtils.isNotEmpty(stepEndTime)) {
                    profileEntity.setEndTime(ConcurrentDateUtil.parse(stepEndTime).getTime());
                }
            } catch (Exception e) {
                LOG.error("parse exception, e is {}", e);
            }
            healthCheckEntities.add(profileEntity);
            seriesId++;
        }
        return healthCheckEntities;
    }

    protected String getProfileDetails(Step step) {
        String detail = step.getStepProgressInfo();
        String[] descriptions = step.getStepDescription().split("@");
        String stepDescriptions = descriptions[0];
        int clusterId = Integer.parseInt(descriptions[1]);
        StringBuffer detailSb = new StringBuffer(detail);
        if (stepDescriptions.equals("Host") && healthCheckCommandType == HealthCheckType.CLUSTER) {
            LOG.info("Enter cluster host, the stepDescriptions is {} ", step.getStepDescription());
            // With no hosts, the progress info is returned without the @DETAIL@ marker.
            if (hostsCommandList.isEmpty()) {
                return detailSb.toString();
            }
            detailSb.append("@DETAIL@");
            for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostsCommandList.entrySet()) {
                String hostName = entry.getKey();
                HealthCheckSingleHostExcuteCommand command = entry.getValue();
                String detailtStepInfo = command.detailStepInfo;
                if (StringUtils.isEmpty(detailtStepInfo)) {
                    continue;
                }
                detailSb.append(hostName).append("@HOST@").append(detailtStepInfo).append("@END@");
            }
        }

        // Unlike the other two branches, this one appends @DETAIL@ even when no cluster matches.
        // The cast requires this object to be a HealthCheckSystemCommand whenever the type is
        // SYSTEM. The outer map's keys must be numeric cluster ids stored as strings.
        if (stepDescriptions.equals("Host") && clusterId != -1 && healthCheckCommandType == HealthCheckType.SYSTEM) {
            LOG.info("Enter System host, the stepDescriptions is {} ", step.getStepDescription());
            detailSb.append("@DETAIL@");
            HealthCheckSystemCommand tmp = (HealthCheckSystemCommand)this;
            Map<String, Map<String, HealthCheckSingleHostExcuteCommand>> clusterHostCommandList = tmp.getClusterHostCommandList();
            for(Map.Entry<String, Map<String, HealthCheckSingleHostExcuteCommand>> commandListEntry : clusterHostCommandList.entrySet()) {
                if (clusterId == Integer.parseInt(commandListEntry.getKey())) {
                    for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry :
                            commandListEntry.getValue().entrySet()) {
                        String hostName = entry.getKey();
                        HealthCheckSingleHostExcuteCommand command = entry.getValue();
                        String detailtStepInfo = command.detailStepInfo;
                        if (StringUtils.isEmpty(detailtStepInfo)) {
                            continue;
                        }
                        detailSb.append(hostName).append("@HOST@").append(detailtStepInfo).append("@END@");
                    }
                }
            }
        }

        // Cluster id -1 selects the OMS hosts instead of a cluster's hosts.
        if (stepDescriptions.equals("Host") && clusterId == -1 && healthCheckCommandType == HealthCheckType.SYSTEM) {
            LOG.info("Enter System oms host, the stepDescriptions is {} ", step.getStepDescription());
            if (omsHostsCommandList.isEmpty()) {
                return detailSb.toString();
            }
            detailSb.append("@DETAIL@");
            for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : omsHostsCommandList.entrySet()) {
                String hostName = entry.getKey();
                HealthCheckSingleHostExcuteCommand command = entry.getValue();
                String detailtStepInfo = command.detailStepInfo;
                if (StringUtils.isEmpty(detailtStepInfo)) {
                    continue;
                }
                detailSb.append(hostName).append("@HOST@").append(detailtStepInfo).append("@END@");
            }
        }
        return detailSb.toString();
    }

    /**
     * build the map into StringBuffer for show.
     *
     * @param beanList
     * @return the map into StringBuffer
     */
    protected StringBuffer buildShowMessage(List<HealthCheckBean> beanList) {
        StringBuffer strBufferMap = new StringBuffer();
        for (HealthCheckBean bean : beanList) {
            if (null == bean) {
                continue;
            }

            // changeHealthStatus runs first, so the Uncheck test below sees the recomputed status.
            // Beans of health-check type "2" keep Uncheck; all others are reported Unhealthy with
            // the query-failed message key.
            bean.changeHealthStatus();
            if (HealthCheckStatus.Uncheck.equals(bean.getCheckStatus()) && !"2".equals(bean.getHealthCheckType())) {
                LOG.warn("The HealthCheck Status of {} is uncheck, change it to unhealth.", bean.getCheckItemKey());
                bean.setEmptyValueErrorMsg("RESID_OM_HEALTHCHECK_QUERY_METRIC_FAILED");
                bean.setCheckStatus(HealthCheckStatus.Unhealthy);
            }
            addBeanInternationInfoToMap(bean, strBufferMap);
        }

        return strBufferMap;
    }

    /**
     * add the bean information into map for show.
     * @param bean
     * @param strBufferMap
     */
    protected void addBeanInternationInfoToMap(HealthCheckBean bean, StringBuffer strBufferMap) {
        // Null arguments are logged and nothing is appended. An empty message from the bean also
        // appends nothing.
        if (bean == null || strBufferMap == null) {
            LOG.error("invalid parameter: bean or map is null.");
            return;
        }

        String beanMsgMap = bean.changeToCheckItemMessageMap();
        if (StringUtils.isEmpty(beanMsgMap)) {
            return;
        }
        strBufferMap.append(beanMsgMap);
    }

    /**
     * Pruning runs when the stored count is at least maxReportsCnt. With a limit of 10 and 10
     * stored, the first entity the query returns is deleted and the new one is added, leaving 10.
     * Only one report is removed per call, so a count already above the limit stays above it.
     * Deletion happens before the new report and its step entities are added.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private void updateDataBase() {
        List<BaseEntity<HealthCheckEntity>> healthEntityList = new ArrayList<>();
        HealthCheckEntity healthEntity = createHealthCheckEntity();
        healthEntityList.add(healthEntity);
        List<BaseEntity<HealthCheckProfileEntity>> healthProfileEntityList = createHealthProfileEntityDataInfo();

        List<HealthCheckEntity> oldHealthEntitys = persistenceQueryHandler.getHealthCheckEntity();
        if (oldHealthEntitys.size() > maxReportsCnt - 1) {
            LOG.info("The number of reports Up to the maxReportsCnt");
            HealthCheckEntity healthEntityDelete = oldHealthEntitys.get(0);
            deleteHealthEntity(healthEntityDelete);
            deleteHealthCheckProfileEntity(healthEntityDelete);
        }
        healthCheckPersist.addOrUpdate(healthEntityList);
        healthCheckProfilePersist.addOrUpdate(healthProfileEntityList);
    }

    private void deleteHealthEntity(HealthCheckEntity healthEntityDelete) {
        LOG.info("Enter delete HealthCheckEntity");
        List<BaseEntity<HealthCheckEntity>> perEntityList = new ArrayList<>();
        perEntityList.add(healthEntityDelete);
        LOG.info("Delete the earliest HealthCheckEntity :{}", healthEntityDelete.getReportId());

        healthCheckPersist.delete(perEntityList);
    }

    private void deleteHealthCheckProfileEntity(HealthCheckEntity healthEntityDelete) {
        LOG.info("Enter delete HealthCheckProfileEntity");
        List<BaseEntity<HealthCheckProfileEntity>> perProfileEntityList = new ArrayList<>();
        // The delete request is a new profile entity that carries only the deleted report's id.
        HealthCheckProfileEntity healthCheckProfileEntityDelete = new HealthCheckProfileEntity();
        healthCheckProfileEntityDelete.setReportId(healthEntityDelete.getReportId());
        perProfileEntityList.add(healthCheckProfileEntityDelete);
        LOG.info("Delete the earliest HealthCheckProfileEntity :{}", healthCheckProfileEntityDelete.getReportId());

        healthCheckProfilePersist.delete(perProfileEntityList);
    }
}
