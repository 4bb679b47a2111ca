/*
 * Base for runnable controller commands: run() hands off to the subclass's execute(), and the
 * class keeps a CommandProfile holding the ordered logical steps, status and error text, plus a
 * separate in-memory commandStatus. Each step gets a sequential ID equal to the step list's size
 * when it is added, and is registered with the injected StepManager before it is appended. Abort
 * works in two phases: markForAbort flags the profile and its unfinished steps, and a later
 * updateStatusIfAborting call made during execution turns those flags into ABORTED statuses.
 * postExecute copies the in-memory status into the profile at the end.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableMessage;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.command.processor.StepManager;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class of all the Commands
 *
 * It strictly adheres to the Template Pattern for executing a Command
 *
 */
public abstract class AbstractCommand implements Runnable, Command {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractCommand.class);
    /**
     * the max length of details info
     */
    protected static final int DETAILS_INFO_LENGTH_MAX = 512;

    /**
     * key of heartbeat type
     */
    protected static final String OM_NODEAGENT_HEARTEAT_TYPE_KEY = "flag";


    /**
     * value of critical heartbeat interval
     */
    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_CRITICAL = "criticl";

    /**
     * value of normal heartbeat interval
     */
    protected static final String OM_NODEAGENT_HEARTBEAT_INTERVAL_NORMAL = "normal";

    /*
    * the fail to  instance list that config update
    * */
    protected List<ManagedRoleInstance> failConfigUpdateInstanceList = new ArrayList<>();

    /**
     *  failConfigUpdateInstanceList the fail to  dependence instance list that config update
     */
    protected Collection<RoleInstance>  failConfigUpdateDependenceInstanceList = new ArrayList<>();

    @Inject
    protected ActionsRepo actionsRepo;

    @Inject
    protected ClusterUtil clusterUtil;

    /**
     * Every status change lands here, while the profile's status only takes statuses that pass the
     * filter in updateStatus(CommandStatus), or any status through updateFinalStatus and
     * postExecute.
     */
    private CommandStatus commandStatus = CommandStatus.PENDING;

    private NodeSetupProperties nodeSetupProperties = new NodeSetupProperties();

    private CommandProfile profile  = new CommandProfile();

    private Object result = null;

    /**
     * Each step-adding method calls this to create the step's info record before the step is
     * appended to the profile.
     */
    @Inject
    private StepManager stepManger;

    /**
     * Default constructor.
     */
    public AbstractCommand() {
        // Matches the initial commandStatus, so both views of the status start as PENDING.
        profile.setStatus(CommandStatus.PENDING);
    }

    public CommandProfile getProfile() {
        return profile;
    }

    /**
     * Steps added before a replacement still point at the earlier profile through
     * setCommandProfileBelongTo.
     */
    public void setProfile(CommandProfile profile) {
        this.profile = profile;
    }

    @Override
    public abstract void execute();
    /**
     * Update the status of a task during and after command execution.
     *
     * @param newStatus new status.
     */
    public void updateStatus(CommandStatus newStatus) {
        // Only statuses in COMMAND_MID_STATUS reach the profile here; any other status is held
        // only in commandStatus until updateFinalStatus or postExecute writes it to the profile.
        if (CommandProfile.COMMAND_MID_STATUS.contains(newStatus)) {
            this.profile.setStatus(newStatus);
        }
        commandStatus = newStatus;
        LOG.debug("Command {}'s status updated, new status : {}", this, newStatus);
    }

    /**
     * this can be used at the end only while finding status of command....
     *
     * @param newStatus
     */
    public void updateFinalStatus(CommandStatus newStatus) {
        // Unlike updateStatus, this writes to the profile whatever the status is.
        this.profile.setStatus(newStatus);
        commandStatus = newStatus;
        LOG.debug("Command {}'s status updated, new status : {}", this, newStatus);
    }


    public void updateStatus(CommandStatus newStatus, LocalizableMessage errorMessage) {
        // The error message is stored on the profile even when the status itself is filtered out
        // of the profile.
        this.profile.setErrorMessage(errorMessage);
        updateStatus(newStatus);
    }

    public CommandStatus getStatus() {
        return getCommandStatus();
    }

    public void updateStatus(CommandStatus newStatus, String errorDescription) {
        this.profile.setErrorDescription(errorDescription);
        updateStatus(newStatus);
    }

    /**
     * Update the status of a task during and after command execution.
     *
     * @param newStatus new status.
     * @param lanResID  resid
     * @param paras     paras
     */
    public void updateStatus(CommandStatus newStatus, final String lanResID, final Object... paras) {
        // Stores a language resource ID with its format arguments; updateStatusIfAborting uses
        // this form with no arguments.
        this.profile.setErrorDescription(lanResID, paras);
        updateStatus(newStatus);
    }

    /**
     * Internal method to add a new step
     *
     * @param newStep
     */
    protected void addStep(Step newStep) {
        // Steps may only be added while the command is still PENDING, so the step list is fixed
        // once the status moves on; otherwise an IllegalStateException is thrown.
        if (getCommandStatus() == CommandStatus.PENDING) {
            newStep.setCommandProfileBelongTo(profile);
            // The ID is the list size before insertion, so with three steps present the new one
            // gets ID 3, which is its index after the add below.
            newStep.setStepID(profile.getLogicalSteps().size());
            stepManger.createStepInfo(profile, newStep.getStepID() , newStep.getStepDescription());
            this.profile.getLogicalSteps().add(newStep);
            LOG.debug("New Step [{}] added to command {}", newStep.getStepDescription(), this);
        } else {
            throw new IllegalStateException("Can not add steps to the command now. Command status : " + getCommandStatus());
        }

    }

    @Override
    public void appendStep(Step newStep) {
        // Same registration as addStep(Step) but with no PENDING check and no log, so steps can
        // still be appended while the command runs.
        newStep.setCommandProfileBelongTo(profile);
        newStep.setStepID(profile.getLogicalSteps().size());
        stepManger.createStepInfo(profile, newStep.getStepID() , newStep.getStepDescription());
        this.profile.getLogicalSteps().add(newStep);
    }

    protected Step addStep(String stepDescription) {
        // Builds a PersistStep in the PENDING state at 0 percent; there is no status check here,
        // and the description goes to createStepInfo directly because it is set on the step only
        // afterwards.
        Step newStep =   new PersistStep();
        newStep.setCommandProfileBelongTo(profile);
        newStep.setStepID(profile.getLogicalSteps().size());
        stepManger.createStepInfo(profile, newStep.getStepID() , stepDescription);
        newStep.setStepDescription(stepDescription);
        newStep.setStepStatus(StepStatus.PENDING);
        newStep.getStepProgress().setPercentageOfCompletion(0F);
        this.profile.getLogicalSteps().add(newStep);
        LOG.debug("New Step [{}] added to command {}", newStep.getStepDescription(), this);
        return newStep;
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * Return the result set upon successful execution of same.
     *
     * @return Object
     */
    public Object getResult() {
        return result;
    }

    /**
     * Set the result of the command when done.
     */
    protected void setResult(Object result) {
        this.result = result;
    }

    @Override
    public void markForAbort() {
        // Repeat requests return early, so the profile and steps are flagged once; only steps not
        // yet flagged and not in an end status are flagged, so finished steps keep their outcome.
        LOG.info("Received markForAbort request for Command {}", this.getProfile().getId());
        if(this.getProfile().isMarkAbort()) {
            LOG.warn("Ignoring Duplicate ABORT request for {}.", this.getProfile().getId());
            return;
        }
        this.getProfile().setMarkAbort(true);
        for(Step s : this.getProfile().getLogicalSteps()) {
            if(! s.isMarkAbort() && ! Step.STEP_END_STATUS.contains(s.getStepStatus())) {
                LOG.warn("Due to user request Marking an Active Step as ABORTING: {} of Command:{}", s.getStepDescription(), this.getProfile().getId());
                s.setMarkAbort(true);
            }
        }
    }

    /**
     * This method may be called at any "steps" within a command if it is marked for abort.
     * If marked for abort all its steps will also be marked as aborted.
     *
     * @return true if command was marked for abort else false and a no-op.
     */
    public boolean updateStatusIfAborting() {
        // Returns false without side effects unless markForAbort has already run.
        if(this.getProfile().isMarkAbort()) {
            LOG.warn("Due to user request Marking an Command {} as ABORTED", this.getProfile().getId());

            // Change the command status.
            this.updateStatus(CommandStatus.ABORTED, "RESID_OM_COMMANDERROR_0131");
            // Change all its in progress steps as Aborted.
            updateSteps2Aborted();
            return true;
        } else {
            return false;
        }
    }

    private void updateSteps2Aborted() {
        for(Step s : this.getProfile().getLogicalSteps()) {
            // Every flagged step is set to ABORTED here; its current status is not checked again.
            if(s.isMarkAbort()) {
                LOG.warn("Due to user request Marking an Active Step as ABORTED: {} of Command:{}" ,s ,this);
                s.updateStepProgressInfo("Aborted based on user request.");
                s.setStepStatus(StepStatus.ABORTED);
            }
        }
    }

    @Override
    public String toString() {
        return "AbstractCommand [profile=" + profile + ", result=" + result + "]";
    }


    /**
     * Walks the steps from the end and updates the first one that is not PENDING, i.e. the last
     * step that has started. For statuses [SUCCESS, RUNNING, PENDING] only index 1 changes; an
     * empty list or all-PENDING steps leave everything unchanged, and an empty message leaves the
     * progress info as it was.
     */
    public void setLastExcutedStepStatus(StepStatus  status , String message) {
        List<Step>  stepList = this.profile.getLogicalSteps();
        if(CollectionUtils.isEmpty(stepList)) {
          return;
        }
        for(int i = stepList.size()-1 ; i >=  0 ; i -- ) {

            if(stepList.get(i).getStepStatus().equals(StepStatus.PENDING)) {
               continue;
            } else {
                if (!StringUtils.isEmpty(message)) {
                    stepList.get(i).updateStepProgressInfo(message);
                }
                stepList.get(i).setStepStatus(status);
                break;
            }

         }

     }




    @Override
    public void postExecute() {
        // Puts the final in-memory status, which updateStatus may have kept out of the profile,
        // into the profile.
        updateFinalStatus(commandStatus);
    }

    /**
     * Unpacks a resource ID and arguments from getCommandDescriptionLocale(), looks up the en-us
     * text and formats it with those arguments. The base getCommandDescriptionLocale returns
     * toString(), so without an override the packed string is the profile and result dump.
     */
    public String getCommandDescription() {
        String resId = LanguageRepository.unPackMessageForResid(getCommandDescriptionLocale());
        String contentOfResId = LanguageRepository.getLanResById("en-us",resId);
        Object[] args = LanguageRepository.unPackMessageForArgs(getCommandDescriptionLocale());
        return String.format(Locale.ENGLISH, contentOfResId, args);
    }

    public String getCommandDescriptionLocale() {
        return  toString();
    }

    @Override
    public boolean isNeedDataPersist() {
        return true;
    }

    public CommandStatus getCommandStatus() {
        return commandStatus;
    }

    /**
     * Sets only the in-memory status, without touching the profile or logging.
     */
    public void setCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
    }

    /**
     * The defaults from here down: unknown option type, not internal, fixed steps, persisted data
     * and result, and no abort support.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNKNOWN;
    }

    @Override
    public boolean internalCommand() {
       return false;
    }

    @Override
    public boolean isStepFixedCommand() {
        return true;
    }

    @Override
    public boolean isPersistResult(){
        return true;
    }

    @Override
    public boolean isSupportAbort() {
        return false;
    }

    /**
     * Adds one Outcome for each failed instance, each with a single RoleInstance carrying the
     * instance's ID and name, to the step's failure details; outcomes already there are kept.
     */
    protected void fillFailureDetails(List<ManagedRoleInstance> failedInstances , Step step) {
        List<Outcome> outcomes = new ArrayList<Outcome>();
        for (ManagedRoleInstance instance:failedInstances) {
            com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance = new com.huawei.bigdata.om.controller.api.model.RoleInstance();
            roleInstance.setId(String.valueOf(instance.getId()));
            roleInstance.setName(instance.getName());
            Outcome outcome = new Outcome();
            outcome.getInstances().add(roleInstance);
            // Takes the progress text before the last "}]  for <instance>" and then the part after
            // the last "ActionFailureMessage=". For "...ActionFailureMessage=disk full}]  for
            // inst1" and an instance printing as inst1, this gives "disk full". If the first
            // marker is missing, the whole text is searched; if the second is missing, the result
            // is empty and no cause is set.
            String details = StringUtils.substringAfterLast(StringUtils.substringBeforeLast(step.getStepProgressInfo(),"}]  for "+ instance.toString()),"ActionFailureMessage=");
            if(StringUtils.isNotEmpty(details)) {
                // Causes longer than 512 characters are abbreviated with an ellipsis to fit
                // DETAILS_INFO_LENGTH_MAX.
                outcome.setCause(StringUtils.abbreviate(details,DETAILS_INFO_LENGTH_MAX));
            }
            outcomes.add(outcome);

        }
        step.getStepProgress().getFailureDetails().addAll(outcomes);
      }

    /**
     * Joins the names of impacted processes whose configuration is not SYNCHRONIZED, each followed
     * by two spaces; impacted processes A (expired) and B (synchronized) give "A  ". A null or
     * empty list, or all synchronized, gives an empty string.
     */
    protected static String  getImpactedEntitiesInfo(ManagedCluster managedCluster){
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses = managedCluster.getImpactedProcesses();
        String strPromptInfo = "";
        if (impactedProcesses != null && !impactedProcesses.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ManagedEntity<?, ?, ?> entity : impactedProcesses) {
                if (ConfigurationStatus.Status.SYNCHRONIZED.equals(entity.getConfigurationsExpiredState().getStatus())) {
                    continue;
                }
                sb.append(entity.getName()).append("\u0020\u0020");
            }
            strPromptInfo = sb.toString();
        }
        return strPromptInfo;
    }
    /**
     * Returns the single instance created with the command, so changes made by callers persist on
     * it.
     */
    public NodeSetupProperties getSetupProperties() {
        return nodeSetupProperties;
    }
}
