/*
 * Writes and reads step rows for commands, with each write in its own REQUIRES_NEW transaction.
 * createStepInfo adds a PENDING row once per command and step id. updateSteps saves every logical
 * step of a profile, and persistStepInfo saves a single step. Both savers build a full entity,
 * then create or update it depending on whether a matching row exists. All three writers skip the
 * write when the owning command row is absent, so no step row is written for an unknown command.
 */
package com.huawei.bigdata.om.controller.command.processor;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.persistence.dao.CommandDAO;
import com.huawei.bigdata.om.controller.persistence.dao.StepDAO;
import com.huawei.bigdata.om.controller.persistence.entities.CommandEntity;
import com.huawei.bigdata.om.controller.persistence.entities.StepEntity;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("stepManager")
public class StepManager {

    private static final Logger LOG = LoggerFactory.getLogger(StepManager.class);
    /**
     * Joins a step's progress lines into one stored string; the lines a and b become a, a newline,
     * then b.
     */
    private static final String SEPARATOR = "\n";

    @Autowired
    private StepDAO stepDao;

    @Autowired
    private CommandDAO commandDao;

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void createStepInfo(CommandProfile commandProfile, int stepID, String stepDescription) {
        // A null profile, a non-positive command id or a negative step id is ignored.
        if (commandProfile == null || commandProfile.getId() <= 0 || stepID < 0) {
            return;
        }

        if (commandDao.queryCommandByCommandID(commandProfile.getId()) == null) {
            return;
        }

        StepEntity stepEntity = stepDao.retrieveByCommandIDAndStepID(commandProfile.getId(), stepID);
        // An existing row is left as it is, so repeated calls for the same step do not reset its
        // status or description.
        if (stepEntity == null) {
            stepEntity = new StepEntity();
            stepEntity.setCommandID(commandProfile.getId());
            stepEntity.setStepID(stepID);
            stepEntity.setStepDescription(stepDescription);
            stepEntity.setStepStatus(Step.StepStatus.PENDING);
            stepDao.create(stepEntity);
        }
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateSteps(CommandProfile cmdProfile) {
        if (cmdProfile == null) {
            return;
        }

        CommandEntity commandEntity = commandDao.queryCommandByCommandID(cmdProfile.getId());
        if (commandEntity == null) {
            return;
        }

        List<Step> stepList = cmdProfile.getLogicalSteps();
        Iterator<Step> iter = stepList.iterator();
        // Step ids come from list position rather than from each Step's own id, so three steps get
        // ids 0, 1 and 2.
        int rank = 0;
        while (iter.hasNext()) {
            Step cmdStep = iter.next();
            StepEntity stepEntity = new StepEntity();
            stepEntity.setCommandID(cmdProfile.getId());
            stepEntity.setStepID(rank++);
            stepEntity.setStepDescription(cmdStep.getStepDescription());
            stepEntity.setStepStatus(cmdStep.getStepStatus());
            stepEntity.setBeginTime(cmdStep.getBeginTime());
            stepEntity.setEndTime(cmdStep.getEndTime());
            // A null progress list gives a null stored string, since StringUtils.join returns null
            // for null input.
            stepEntity.setStepProgressInfo(StringUtils.join(cmdStep.getStepProgressInfoList(), SEPARATOR));
            stepEntity.setStepProgress(cmdStep.getStepProgress().getPercentageOfCompletion());

            // The lookup on the built entity decides between insert and update, so saving the same
            // profile twice updates rather than duplicates.
            if (stepDao.retrieve(stepEntity) == null) {
                stepDao.create(stepEntity);
            } else {
                stepDao.update(stepEntity);
            }
        }
    }

    /**
     * A read-only pass-through to the DAO, with no transaction declared on it here.
     */
    public List<StepEntity> retrieveByCommandID(long commandID) {
        return stepDao.retrieveByCommandID(commandID);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void persistStepInfo(Step step) {
        // Skips steps without an owning profile, or with a non-positive command id or a negative
        // step id.
        if (step == null || step.getCommandProfileBelongTo() == null || step.getCommandProfileBelongTo().getId() <= 0
                || step.getStepID() < 0) {
            return;
        }

        CommandEntity ce = commandDao.queryCommandByCommandID(step.getCommandProfileBelongTo().getId());
        if (ce == null) {
            return;
        }

        StepEntity stepEntity = new StepEntity();
        stepEntity.setCommandID(step.getCommandProfileBelongTo().getId());
        // Uses the step's own id, whereas updateSteps numbers steps by list position.
        stepEntity.setStepID(step.getStepID());
        stepEntity.setStepDescription(step.getStepDescription());
        stepEntity.setStepStatus(step.getStepStatus());
        stepEntity.setBeginTime(step.getBeginTime());
        stepEntity.setEndTime(step.getEndTime());
        stepEntity.setStepProgressInfo(StringUtils.join(step.getStepProgressInfoList(), SEPARATOR));
        stepEntity.setStepProgress(step.getStepProgress().getPercentageOfCompletion());

        if (stepDao.retrieve(stepEntity) == null) {
            stepDao.create(stepEntity);
        } else {
            stepDao.update(stepEntity);
        }
    }

}
