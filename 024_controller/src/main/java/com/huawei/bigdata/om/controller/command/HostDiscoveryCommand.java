/*
 * Runs a two-stage node discovery as a Spring prototype command: a host range expression is first
 * evaluated into nodes, then those nodes are probed using the SSH credentials from the
 * DiscoveryDefinition passed in the constructor. The @PostConstruct hook registers the evaluator
 * step before the discovery step, and execute() runs them in that order. The discovery task reads
 * its node list from the evaluator step's success outcomes, so it must run after the evaluator.
 * The host range expression has to be set through its setter before execute(). Null input or any
 * thrown exception ends with a FAILURE status rather than propagating.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.Messagekey;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableMessage;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DiscoverNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.HostRangeExpressionEvaluatorTask;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Command to discover nodes on the prescribed host range.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE )
public class HostDiscoveryCommand extends AbstractNotNeedDataPersistCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(HostDiscoveryCommand.class);

    @Autowired
    private HostRangeExpressionEvaluatorTask evalTask;

    @Autowired
    private DiscoverNodeTask discoverTask;

    /**
     * Carries the SSH user name and password that execute() copies into the setup properties for
     * the discovery task.
     */
    private DiscoveryDefinition discoveryDefinition;
    public HostDiscoveryCommand(DiscoveryDefinition discoveryDefinition) {
        this.discoveryDefinition = discoveryDefinition;
    }


    /**
     * Initializes object graph of step and task at construction time.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Step order matches execution order in execute(), where evaluation must come first.
        addStep(evalTask.getStep());
        addStep(discoverTask.getStep());
    }

    /**
     * Asserts the mandatory inputs values are passed by user
     */
    private void validateInputParameters() {
        // Throws IllegalArgumentException when no expression was set; execute() catches it and
        // records FAILURE with COMMAND_EXECUTION_FAILED.
        Preconditions.checkArgument(getHostRangeExpression() != null, "HostDiscoveryCommand missing mandatory argument HostRangeExpression");
    }

    /**
     * Orchestrates the steps within the commands.
     */
    @Override
    public void execute() {

        // Credentials and the sudo path are placed in the setup properties under the DISCOVER_NODE
        // task id before the abort check, so they are set even when the command is then skipped.
        String userName = discoveryDefinition.getUserName();
        String password = discoveryDefinition.getPassword();
        NodeSetupProperties setupProperties = getSetupProperties();
        setupProperties.addTaskParam(Task.Id.DISCOVER_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.DISCOVER_NODE, Constant.SSH_PASSWORD, password);
        CommandUtils.setInstallSudoPath(userName, setupProperties, Task.Id.DISCOVER_NODE);

        if (updateStatusIfAborting()) {
            LOG.info("Not executing command due to marked as abort {}", this);
        } else {

            try {
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

                // Validation runs after the status is IN_PROGRESS, so a missing expression moves
                // the command from IN_PROGRESS to FAILURE through the catch block.
                validateInputParameters();

                // Overload resolution picks the evaluator or discovery variant of executeTask by
                // the field's declared type; discovery only runs if evaluation succeeded.
                if (executeTask(evalTask))
                {
                    if (executeTask(discoverTask)) {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    } else {
                        updateStatus(CommandProfile.CommandStatus.FAILURE,
                                LocalizableMessage.newLocalizableMessage(Messagekey.NODE_DISCOVERY_FAILED));
                    }
                } else {
                    // Evaluator failure is reported as an invalid host range expression, with the
                    // expression included in the message.
                    updateStatus(CommandProfile.CommandStatus.FAILURE,
                            LocalizableMessage.newLocalizableMessage(Messagekey.INVALID_HOST_RANGE_EXPRESSION, getHostRangeExpression()));
                }

            } catch (Exception e) {
                LOG.error("Command Executon Fail due to {}", e);
                updateStatus(CommandProfile.CommandStatus.FAILURE, LocalizableMessage.newLocalizableMessage(
                        Messagekey.COMMAND_EXECUTION_FAILED, e.getMessage()));

            } finally {
                // Re-checks for an abort request so an abort raised during the run can be
                // reflected in the final logged status.
                updateStatusIfAborting();
                LOG.info("Command Executon completed with Status {}", getCommandStatus());
            }

        }
    }

    /**
     * Executes the discovery task
     * @return {@code true} is the task is successful else {@code false}
     */
    private boolean executeTask(DiscoverNodeTask t) {
        // Gathers the nodes from every successful outcome of the evaluator step; with no
        // successful outcomes the discovery task receives an empty list.
        List<Node> nodes = new ArrayList<Node>();
        StepExecutionProgress stepExecutionProgress = evalTask.getStep().getStepProgress();
        for (Outcome o : stepExecutionProgress.getSuccessDetails()) {
            nodes.addAll(o.getNodeInfos());
        }
        t.execute(nodes, getSetupProperties());
        return t.isSuccess();
    }

    /**
     * Executes the host range evaluator task
     * @return {@code true} is the task is successful else {@code false}
     */
    private boolean executeTask(HostRangeExpressionEvaluatorTask t) {
        // Passes the cleaned expression from setHostRangeExpression to the evaluator task.
        t.execute(getHostRangeExpression());
        return t.isSuccess();
    }

    /**
     * Host range expression  input by the user
     */
    private String hostRangeExpression = null;

    public String getHostRangeExpression() {
        return hostRangeExpression;
    }

    public void setHostRangeExpression(String hostRangeExpression) {
        // ensure , we end up removing new line characters which user might accidentally input when typing
        LOG.debug("Cleaning up hostRangeExpression from NewLines {}", hostRangeExpression);

        // chomp drops one trailing line break, and the two removals strip every remaining LF and
        // CR, so "host1,host2\r\n" becomes "host1,host2". A null argument stays null through all
        // three calls, which later fails validation.
        hostRangeExpression = StringUtils.chomp(hostRangeExpression);
        hostRangeExpression = StringUtils.remove(hostRangeExpression, "\n");
        hostRangeExpression = StringUtils.remove(hostRangeExpression, "\r");

        this.hostRangeExpression = hostRangeExpression;
    }

    @Override
    public String toString() {
        return "Host Discovery Command";
    }

    /**
     * Returning false tells the caller not to persist this command's result.
     */
    @Override
    public boolean isPersistResult()
    {
        return false;
    }


}
