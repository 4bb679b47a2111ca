/*
 * Records commands in the om_command table through CommandDao and mirrors each one into an
 * in-memory CommandProfile held by CommandProcessor. insert writes the command row, hands the step
 * list to StepService, then builds a profile with status IN_PROGRESS and PENDING steps at 0%, and
 * adds it to the processor's status and recent-command caches. finish updates the row and, when
 * the processor still holds the profile, copies the final status and error text into it.
 * queryCommands reads a filtered, paged history with native SQL through the injected
 * EntityManager.
 */
package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.dao.CommandDao;
import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;
import com.huawei.bigdata.om.controller.operation.entity.PageEntity;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;
import com.huawei.bigdata.om.controller.util.JPAParameterUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CommandServiceImpl implements CommandService {

    private static final Logger log = LoggerFactory.getLogger(CommandServiceImpl.class);

    /**
     * The %s slot takes the WHERE clause built in queryCommands, or an empty string when no filter
     * applies, so the count covers exactly the rows the page query filters.
     */
    private static final String COUNT_SQL = "select count(COMMAND_ID) from om_command %s";

    /**
     * Uses the same %s slot as COUNT_SQL; rows come back with the highest COMMAND_ID first.
     */
    private static final String QUERY_SQL =
            "SELECT COMMAND_ID as \"commandId\", CLUSTER_ID as \"clusterId\", STATUS as \"status\", ERROR_DESCRIPTION as \"errorDescription\", COMMAND_DESCRIPTION as commandDescription, STEP_FIXED as \"stepFixed\" from om_command\n %s order by command_id desc";

    @Autowired
    private CommandDao commandDao;

    @Autowired
    private StepService stepService;

    @Autowired
    private CommandProcessor commandProcessor;

    /**
     * Bound to the OM_Model persistence unit and used here only for the two native queries in
     * queryCommands.
     */
    @PersistenceContext(unitName = "OM_Model")
    private EntityManager entityManager;

    @Override
    public long queryCommandMaxId() {
        return commandDao.queryCommandMaxId();
    }

    @Override
    @Transactional
    public void insert(CommandEntity2 commandEntity, List<StepEntity2> stepEntities) {
        try {
            if (commandEntity != null) {
                commandDao
                        .start(commandEntity.getCommandId(), commandEntity.getClusterId(), commandEntity.getCommandDescription());
            }

            if (CollectionUtils.isNotEmpty(stepEntities)) {
                stepService.insert(stepEntities);
            }

            // For compatible
            this.compatibleCmdProfiles(commandEntity, stepEntities);
        } catch (Exception e) {
            log.error("insert: ", e);
        }
    }

    @Override
    public void finish(ResultStatus status, String errorDescription, long commandId) {
        commandDao.finish(status.toString(), errorDescription, commandId);

        // For compatible
        this.compatibleCmdProfilesFinish(status, errorDescription, commandId);
    }

    @Override
    public PageEntity<CommandEntity2> queryCommands(int offset, int limit, Map<String, Object> dataMap) {
        PageEntity<CommandEntity2> pageEntity = new PageEntity<>();
        pageEntity.setOffset(offset);
        pageEntity.setLimit(limit);

        String whereSql = "";
        if (MapUtils.isNotEmpty(dataMap)) {
            List<String> whereLists = new LinkedList<>();
            // A clusterId equal to 0 adds no cluster filter.
            if (dataMap.containsKey("clusterId") && MapUtils.getIntValue(dataMap, "clusterId", 0) != 0) {
                whereLists.add("CLUSTER_ID = :clusterId");
            }

            // The status filter is added whenever the key is present, whatever its value.
            if (dataMap.containsKey("status")) {
                whereLists.add("STATUS = :status");
            }

            // With both filters this yields "WHERE CLUSTER_ID = :clusterId AND STATUS = :status";
            // with neither, whereSql stays empty.
            if (whereLists.size() > 0) whereSql = String.format("WHERE %s", StringUtils.join(whereLists, " AND "));
        }

        Query query = entityManager.createNativeQuery(String.format(Locale.ENGLISH, COUNT_SQL, whereSql));
        JPAParameterUtils.setParameters(query, dataMap);
        pageEntity.setCount(((Number) query.getSingleResult()).longValue());

        query = entityManager
                .createNativeQuery(String.format(Locale.ENGLISH, QUERY_SQL, whereSql), CommandEntity2.class);
        JPAParameterUtils.setParameters(query, dataMap);
        query.setFirstResult(offset * limit);
        query.setMaxResults(limit);
        pageEntity.setEntities((List<CommandEntity2>) query.getResultList());

        return pageEntity;
    }

    /**
     * Only a profile the processor still holds is touched; a command with no cached profile is
     * left as is after its row is finished.
     */
    private synchronized void compatibleCmdProfilesFinish(ResultStatus status, String errorDescription, long commandId) {
        CommandProfile commandProfile = commandProcessor.getCommandProfile(commandId);
        if (commandProfile == null) return;

        commandProfile.setStatus(CommandProfile.CommandStatus.valueOf(status.toString()));
        commandProfile.setErrorDescription(errorDescription);
    }

    /**
     * 命令兼容 构建命令
     *
     */
    private synchronized void compatibleCmdProfiles(CommandEntity2 commandEntity, List<StepEntity2> stepEntities) {
        // Nothing is cached without a command entity. The profile starts IN_PROGRESS whatever the
        // entity's own status, and stepFixed is true only when the entity's value is exactly 1.
        if (commandEntity == null) return;

        CommandProfile commandProfile = new CommandProfile();
        commandProfile.setId(commandEntity.getCommandId());
        commandProfile.setClusterId(commandEntity.getClusterId());
        commandProfile.setCommandDescriptionLocale(commandEntity.getCommandDescription());
        commandProfile.setStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        commandProfile.setErrorDescription(commandEntity.getErrorDescription());
        commandProfile.setStepFixed(commandEntity.getStepFixed() == 1);
        commandProfile.setSupportAbort(commandEntity.isAbort());
        // The step list is attached before the profile enters either cache.
        this.compatibleStep(stepEntities, commandProfile);
        commandProcessor.addToCommandStatusCache(commandProfile);
        commandProcessor.addToRecentCommandCache(commandProfile);
    }

    /**
     * 命令兼容 构建步骤
     *
     */
    private synchronized void compatibleStep(List<StepEntity2> stepEntities, CommandProfile commandProfile) {
        // Each step becomes PENDING at 0%, with begin and end times copied from the entity; a null
        // list yields an empty step list instead of a failure.
        List<Step> steps = new ArrayList<>();
        for (StepEntity2 stepEntity : CollectionUtils.emptyIfNull(stepEntities)) {
            Step step = new Step();

            step.setStepID(stepEntity.getStepId());
            step.setBeginTime(stepEntity.getBeginTime());
            step.setEndTime(stepEntity.getEndTime());
            step.setStepDescription(stepEntity.getStepDescription());
            step.setStepStatus(Step.StepStatus.PENDING);

            StepExecutionProgress progress = new StepExecutionProgress();
            progress.setPercentageOfCompletion(0f);
            step.setStepProgress(progress);
            steps.add(step);
        }

        // Replaces any step list the profile already had.
        commandProfile.setLogicalSteps(steps);
    }
}
