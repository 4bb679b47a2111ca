/*
 * Tracks the lifecycle of a command's logical steps in om_step: insert creates rows, start stamps
 * a begin time, updateStepProgress sets a percentage, and finish records status, end time and
 * text. Each write goes to the database first, through StepDao or a native query. The same change
 * is then applied to the matching Step inside the CommandProfile that CommandProcessor holds for
 * the command. When the processor holds no profile, or the profile has no matching step, the
 * in-memory part is skipped without error.
 */
package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.dao.StepDao;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StepServiceImpl implements StepService {

    private static final Logger log = LoggerFactory.getLogger(StepServiceImpl.class);

    private static final String BATCH_INSERT_PRE =
            "insert into \"PUBLIC\".om_step (command_id, step_id, step_status, step_description, step_progress)";

    /**
     * Every inserted row starts with status PENDING and progress 0; only the command id, step id
     * and description are bound per row.
     */
    private static final String BATCH_INSERT_VALUE = "(?, ?, 'PENDING', ?, 0)";

    /**
     * Begin and end times are stored as text in this form, taken from the local clock; the same
     * string goes to the table and to the in-memory step.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private StepDao stepDao;

    @Autowired
    private CommandProcessor commandProcessor;

    @Override
    @Transactional
    public void insert(StepEntity2 stepEntity) {
        // A null entity is ignored; unlike the list insert, this path creates no in-memory step.
        if (stepEntity == null) return;

        stepDao.insert(stepEntity);
    }

    @Override
    @Transactional
    public void insert(List<StepEntity2> stepEntities) {
        if (CollectionUtils.isEmpty(stepEntities)) return;

        String[] values = new String[stepEntities.size()];
        Arrays.fill(values, BATCH_INSERT_VALUE);
        String sql = String.format(Locale.ENGLISH, "%s VALUES %s", BATCH_INSERT_PRE, StringUtils.join(values, ", "));
        Query query = entityManager.createNativeQuery(sql);

        int index = 1;
        for (StepEntity2 stepEntity : stepEntities) {
            query.setParameter(index++, stepEntity.getCommandId());
            query.setParameter(index++, stepEntity.getStepId());
            query.setParameter(index++, stepEntity.getStepDescription());
        }

        query.executeUpdate();

        // For compatible
        this.compatibleStep(stepEntities);
    }

    @Override
    @Transactional
    public void start(long commandId, int stepId) {
        String time = DATE_TIME_FORMATTER.format(LocalDateTime.now());
        stepDao.start(commandId, stepId, time);

        // For compatible
        this.compatibleStepStart(commandId, stepId, time);
    }

    @Override
    @Transactional
    public void finish(ResultStatus status, String stepProgressInfo, long commandId, int stepId) {
        String time = DATE_TIME_FORMATTER.format(LocalDateTime.now());
        // The progress text travels to the DAO in the entity's stepDescription field, together
        // with the status name and the end time.
        stepDao.finish(StepEntity2.builder().stepDescription(stepProgressInfo).stepStatus(status.toString())
                .commandId(commandId).stepId(stepId).endTime(time).build());

        // For compatible
        this.compatibleStepFinish(status, stepProgressInfo, commandId, stepId, time);
    }

    @Override
    @Transactional
    public void updateStepProgress(int progress, long commandId, int stepId) {
        stepDao.updateStepProgress(progress, commandId, stepId);

        // For compatible
        this.compatibleStepProgress(progress, commandId, stepId);
    }

    /**
     * The int percentage is widened to float and written as given.
     */
    private synchronized void compatibleStepProgress(int progress, long commandId, int stepId) {
        this.compatibleStep(commandId, stepId, step -> {
            StepExecutionProgress stepProgress = step.getStepProgress();
            stepProgress.setPercentageOfCompletion(progress);
        });
    }

    /**
     * Marks the cached step 100% complete whatever the status. status.toString() must name a
     * Step.StepStatus constant, or valueOf throws after the row is updated. Blank progress text
     * leaves the previous text in place.
     */
    private synchronized void compatibleStepFinish(ResultStatus status, String stepProgressInfo, long commandId, int stepId, String time) {
        this.compatibleStep(commandId, stepId, step -> {
            step.setEndTime(time);
            step.setStepStatus(Step.StepStatus.valueOf(status.toString()));

            StepExecutionProgress stepProgress = step.getStepProgress();
            stepProgress.setPercentageOfCompletion(100f);

            if (StringUtils.isNotBlank(stepProgressInfo)) {
                step.setStepProgressInfo(stepProgressInfo);
            }
        });
    }

    private synchronized void compatibleStepStart(long commandId, int stepId, String time) {
        this.compatibleStep(commandId, stepId, step -> step.setBeginTime(time));
    }

    /**
     * The profile lookup uses the first entity's command id, and the new list replaces the
     * profile's whole step list.
     */
    private synchronized void compatibleStep(List<StepEntity2> stepEntities) {
        if (CollectionUtils.isEmpty(stepEntities)) return;

        CommandProfile commandProfile = commandProcessor.getCommand(stepEntities.get(0).getCommandId());
        if (commandProfile == null) return;

        compatibleStep(stepEntities, commandProfile);
    }

    private synchronized void compatibleStep(List<StepEntity2> stepEntities, CommandProfile commandProfile) {
        List<Step> steps = new ArrayList<>();
        for (StepEntity2 stepEntity : stepEntities) {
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

        commandProfile.setLogicalSteps(steps);
    }

    /**
     * Scans the cached steps and applies the change to the first one whose id equals stepId; with
     * no profile, no steps or no match it does nothing.
     */
    private synchronized void compatibleStep(long commandId, int stepId, Consumer<Step> consumer) {
        CommandProfile commandProfile = commandProcessor.getCommand(commandId);
        if (commandProfile == null) return;

        List<Step> logicalSteps = commandProfile.getLogicalSteps();
        if (CollectionUtils.isEmpty(logicalSteps)) return;

        for (Step step : logicalSteps) {
            if (step.getStepID() == stepId) {
                consumer.accept(step);
                break;
            }
        }
    }
}
