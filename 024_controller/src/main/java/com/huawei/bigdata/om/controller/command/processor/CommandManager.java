/*
 * Persists command records and reads them back as CommandProfile objects. Each writing method runs
 * in a fresh REQUIRES_NEW transaction, so its changes commit on their own, apart from any
 * transaction the caller holds. The update and delete methods first look up the command row by id,
 * and return (the updates with a warning) when it is missing. Step rows go through StepManager:
 * updateCommandWhenEnd saves the final command state and then every step, and loadAllCommand
 * rebuilds each profile with its steps. getMaxCommandID combines command ids with health-check
 * report ids.
 */
package com.huawei.bigdata.om.controller.command.processor;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.persistence.dao.CommandDAO;
import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckDAO;
import com.huawei.bigdata.om.controller.persistence.entities.CommandEntity;
import com.huawei.bigdata.om.controller.persistence.entities.StepEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("commandManager")
public class CommandManager {

    private static final Logger LOG = LoggerFactory.getLogger(CommandManager.class);

    @Autowired
    private StepManager stepManager;

    @Autowired
    private CommandDAO commandDao;

    @Autowired
    private HealthCheckDAO healthCheckDao;

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void createCommandInfo(CommandProfile commandProfile) {
        // A null profile or an id of zero or below is ignored, so no row is created for it.
        if (commandProfile == null || commandProfile.getId() <= 0) {
            return;
        }

        CommandEntity commandEntity = new CommandEntity();
        commandEntity.setCommandID(commandProfile.getId());
        // The cluster id is stored as text, and convertEntityToProfile parses it back with
        // Integer.parseInt.
        commandEntity.setClusterId(String.valueOf(commandProfile.getClusterId()));
        commandEntity.setCommandDescription(commandProfile.getCommandDescriptionLocale());
        commandEntity.setStepFixed(commandProfile.isStepFixed());
        commandDao.create(commandEntity);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateClusterId(long commandId, long clusterId) {
        CommandEntity commandEntity = commandDao.queryCommandByCommandID(commandId);
        if (commandEntity == null) {
            LOG.warn("Can't retrieve commandEntity with commandID={}", commandId);
            return;
        }

        // Only the cluster id changes; status, error and steps keep their stored values.
        commandEntity.setClusterId(String.valueOf(clusterId));

        commandDao.update(commandEntity);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateStatusAndError(long commandID, CommandProfile.CommandStatus status, String errorDescription) {
        CommandEntity commandEntity = commandDao.queryCommandByCommandID(commandID);
        if (commandEntity == null) {
            LOG.warn("Can't retrieve commandEntity with commandID={}", commandID);
            return;
        }

        commandEntity.setStatus(status);
        // Status and error are both overwritten, so a null errorDescription is written through to
        // the entity as null.
        commandEntity.setErrorDescription(errorDescription);

        commandDao.update(commandEntity);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateCommandWhenEnd(CommandProfile cmdProfile) {
        if (cmdProfile == null) {
            return;
        }
        // retrieve command entity
        CommandEntity commandEntity = commandDao.queryCommandByCommandID(cmdProfile.getId());
        if (commandEntity == null) {
            LOG.warn("Can't retrieve commandEntity with commandID={}", cmdProfile.getId());
            return;
        }

        // Cluster id, status and error are copied from the final profile before the steps are
        // saved. StepManager then writes the steps in its own REQUIRES_NEW transaction, which
        // commits separately from this one.
        commandEntity.setClusterId(String.valueOf(cmdProfile.getClusterId()));
        commandEntity.setStatus(cmdProfile.getStatus());
        commandEntity.setErrorDescription(cmdProfile.getErrorDescription());

        commandDao.update(commandEntity);

        // update steps when command ends
        stepManager.updateSteps(cmdProfile);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteByCommandID(long commandID) {
        CommandEntity entity = commandDao.queryCommandByCommandID(commandID);
        // Deleting an unknown id does nothing.
        if (entity != null) {
            commandDao.delete(entity);
        }
    }

    public List<CommandEntity> retriveAllOrderByCommandID() {
        return commandDao.retriveAllOrderByCommandID();
    }

    public long getMaxCommandID() {
        long maxCommandId = commandDao.getMaxCommandID();
        long maxHealthReportId = healthCheckDao.getMaxReportID();

        // Returns the larger of the two maxima: a highest command id of 40 and a highest report id
        // of 55 give 55, and a tie returns the shared value.
        return maxCommandId > maxHealthReportId ? maxCommandId : maxHealthReportId;
    }

    // convert from entity to profile and append step.
    public List<CommandProfile> loadAllCommand() {
        List<CommandProfile> profiles = new ArrayList<CommandProfile>();
        List<CommandEntity> commandEntities = retriveAllOrderByCommandID();
        // Profiles keep the ascending command-id order of the query, and an empty table yields an
        // empty list.
        for (CommandEntity entity : commandEntities) {
            CommandProfile commandProfile = convertEntityToProfile(entity);
            profiles.add(commandProfile);
        }
        return profiles;
    }

    private CommandProfile convertEntityToProfile(CommandEntity commandEntity) {
        // Steps are fetched by command id; a null result leaves the profile with an empty step
        // list.
        List<StepEntity> steps = stepManager.retrieveByCommandID(commandEntity.getCommandID());
        // A copy-on-write list, whose iterators do not throw when steps are appended while they
        // run.
        List<Step> logicalSteps = new CopyOnWriteArrayList<Step>();
        if (steps != null) {
            for (StepEntity stepEntity : steps) {
                if (stepEntity == null) {
                    // A null entry ends the loop, so any entries after it are not converted.
                    break;
                }

                Step step = new Step();
                step.setStepDescription(stepEntity.getStepDescription());
                step.setStepStatus(stepEntity.getStepStatus());
                // Progress info is copied only when present; otherwise the new Step keeps its own
                // initial value.
                if (stepEntity.getStepProgressInfo() != null) {
                    step.setStepProgressInfo(stepEntity.getStepProgressInfo());
                }
                step.setBeginTime(stepEntity.getBeginTime());
                step.setEndTime(stepEntity.getEndTime());
                // The stored percentage is written into the Step's existing progress object.
                step.getStepProgress().setPercentageOfCompletion(stepEntity.getStepProgress());

                logicalSteps.add(step);
            }
        }

        CommandProfile commandProfile = new CommandProfile();
        // Integer.parseInt throws NumberFormatException if the stored cluster id text is not a
        // valid int.
        commandProfile.setClusterId(Integer.parseInt(commandEntity.getClusterId()));
        commandProfile.setId(commandEntity.getCommandID());
        commandProfile.setStatus(commandEntity.getStatus());
        commandProfile.setLogicalSteps(logicalSteps);
        commandProfile.setErrorDescription(commandEntity.getErrorDescription());
        commandProfile.setCommandDescriptionLocale(commandEntity.getCommandDescription());
        commandProfile.setStepFixed(commandEntity.getStepFixed());

        return commandProfile;
    }

}
