/*
 * Stores step progress detail records in OM_STEP_DETAIL with one multi-row native INSERT. It then
 * appends the same records, as text lines, to the matching logical steps of the in-memory
 * CommandProfile kept by CommandProcessor. The in-memory update runs only after executeUpdate
 * returns, and a failure in either part is logged to the test3 logger without being rethrown.
 */
package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
public class StepDetailServiceImpl implements StepDetailService {

    private static final Logger log = LoggerFactory.getLogger(StepDetailServiceImpl.class);

    private static final Logger LOGGER_TEST3 = LoggerFactory.getLogger("test3");

    private static final String BATCH_INSERT_PRE =
            "INSERT INTO \"PUBLIC\".OM_STEP_DETAIL (COMMAND_ID, STEP_ID, STEP_TIME, STEP_PROGRESS_INFO)";

    /**
     * There is one placeholder group per record, filled by position in COMMAND_ID, STEP_ID,
     * STEP_TIME, STEP_PROGRESS_INFO order.
     */
    private static final String BATCH_INSERT_VALUE = "(?, ?, ?, ?)";

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private CommandProcessor commandProcessor;

    @Override
    @Transactional
    public void batchInsert(List<StepDetailEntity2> stepDetailEntities) {
        try {
            if (CollectionUtils.isEmpty(stepDetailEntities)) return;

            // For 3 records the SQL ends in "VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)" and
            // parameters 1 to 12 are bound, with record k (counting from 0) taking 4k+1 through
            // 4k+4.
            String[] values = new String[stepDetailEntities.size()];
            Arrays.fill(values, BATCH_INSERT_VALUE);
            String sql = String.format(Locale.ENGLISH, "%s VALUES %s", BATCH_INSERT_PRE, StringUtils.join(values, ", "));
            Query query = entityManager.createNativeQuery(sql);

            int index = 1;
            for (StepDetailEntity2 stepDetailEntity : stepDetailEntities) {
                query.setParameter(index++, stepDetailEntity.getCommandId());
                query.setParameter(index++, stepDetailEntity.getStepId());
                query.setParameter(index++, stepDetailEntity.getStepTime());
                query.setParameter(index++, stepDetailEntity.getStepProgressInfo());
            }

            query.executeUpdate();

            // For compatible
            this.compatibleStepDetailEntity(stepDetailEntities);
        } catch (Exception e) {
            LOGGER_TEST3.error("batchInsert: ", e);
        }
    }

    /**
     * Only the first record's command id is used to find the profile, so every record in the batch
     * is applied to that command's steps.
     */
    private void compatibleStepDetailEntity(List<StepDetailEntity2> stepDetailEntities) {
        if (CollectionUtils.isEmpty(stepDetailEntities)) return;

        StepDetailEntity2 stepDetailEntity = stepDetailEntities.get(0);
        CommandProfile commandProfile = commandProcessor.getCommand(stepDetailEntity.getCommandId());
        if (commandProfile == null) return;

        List<Step> logicalSteps = commandProfile.getLogicalSteps();
        if (CollectionUtils.isEmpty(logicalSteps)) return;

        // Groups the records by step id, keeping input order within each step.
        Map<Integer, List<StepDetailEntity2>> data = new HashMap<>();
        for (StepDetailEntity2 entity : stepDetailEntities) {
            data.computeIfAbsent(entity.getStepId(), key -> new ArrayList<>()).add(entity);
        }

        for (Step step : logicalSteps) {
            List<StepDetailEntity2> entities = data.get(step.getStepID());
            if (CollectionUtils.isEmpty(entities)) continue;

            for (StepDetailEntity2 entity : entities) {
                // Appends one line per record; for example, stepTime "t1" and info "done" give
                // "[t1]done". Records whose step id matches no logical step are skipped.
                step.getStepProgressInfoList().add(String.format(Locale.ENGLISH, "[%s]%s", entity.getStepTime(), entity.getStepProgressInfo()));
            }
        }
    }
}
