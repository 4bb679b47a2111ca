/*
 * Runs host discovery in two steps: an evaluator task turns the stored host range expression into
 * node outcomes, then a discovery task receives every node gathered from that step's success
 * details. Before the run, execute puts the SSH user and password from the discovery definition
 * into the shared setup properties under the discover-node task id, and lets CommandUtils adjust
 * the install path when sudo is used. Both task steps are registered after injection. Status moves
 * to IN_PROGRESS and then to SUCCESS or FAILURE, with a message that tells whether evaluation,
 * discovery or an exception caused the failure.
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
import com.huawei.bigdata.om.controller.tasks.nodesetup.AzHostRangeExpressionEvaluatorTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DiscoverNodeTask;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * AZ host discovery command: evaluates the host range expression, then
 * discovers the resulting nodes.
 */
@Component
@Scope("prototype")
public class AzHostDiscoveryCommand extends AbstractNotNeedDataPersistCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(AzHostDiscoveryCommand.class);

    @Autowired
    private AzHostRangeExpressionEvaluatorTask evalTask;

    @Autowired
    private DiscoverNodeTask discoverTask;
    
    /**
     * Source of the SSH credentials; it is set only through the constructor.
     */
    private DiscoveryDefinition discoveryDefinition;
    
    public AzHostDiscoveryCommand(final DiscoveryDefinition pDiscoveryDefinition) {
        this.discoveryDefinition = pDiscoveryDefinition;
    }

    /**
     * Runs after Spring has injected both tasks; the steps are added in the same order that
     * execute runs the tasks.
     */
    @PostConstruct
    protected void createTasksAndAddSteps()
    {
        addStep(evalTask.getStep());
        addStep(discoverTask.getStep());
    }

    /**
     * Throws IllegalArgumentException when the expression was never set or was set to null;
     * execute's catch turns that into FAILURE with COMMAND_EXECUTION_FAILED.
     */
    private void validateInputParameters()
    {
        Preconditions.checkArgument(this.getHostRangeExpression() != null,
                "AzHostDiscoveryCommand missing mandatory argument HostRangeExpression");
    }

    @Override
    public void execute()
    {
        //获取管理节点的root用户及password值，设置到节点纳管的ssoSettings
        final String username = discoveryDefinition.getUserName();
        final String password = discoveryDefinition.getPassword();
        final NodeSetupProperties setupProperties = getSetupProperties();
        // The credentials are stored before the abort check, so they are in the properties even
        // when the command returns early.
        setupProperties.addTaskParam(Task.Id.DISCOVER_NODE, Constant.SSH_USER, username);
        setupProperties.addTaskParam(Task.Id.DISCOVER_NODE, Constant.SSH_PASSWORD, password);
        //判断是否使用sudo命令，如果使用了，修改 installPath
        CommandUtils.setInstallSudoPath(username, setupProperties, Task.Id.DISCOVER_NODE);
        // An abort seen here returns before the status is ever set to IN_PROGRESS.
        if (this.updateStatusIfAborting())
        {
            LOG.info("Not executing AzHostDiscoveryCommand due to marked as abort {}", this);
            return;
        }

        try
        {
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            this.validateInputParameters();

            // Discovery runs only after evaluation succeeds; an evaluation failure reports the
            // expression itself in the message.
            if (executeTask(this.evalTask))
            {
                if (executeTask(discoverTask))
                {
                    this.updateStatus(CommandProfile.CommandStatus.SUCCESS);
                }
                else
                {
                    this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                            LocalizableMessage.newLocalizableMessage(Messagekey.NODE_DISCOVERY_FAILED));
                }
            }
            else
            {
                this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                        LocalizableMessage.newLocalizableMessage(Messagekey.INVALID_HOST_RANGE_EXPRESSION,
                                getHostRangeExpression()));
            }
        }
        catch (Exception e)
        {
            LOG.debug("Command Executon Fail due to {}", e);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, LocalizableMessage.newLocalizableMessage(
                    Messagekey.COMMAND_EXECUTION_FAILED, e.getMessage()));
        }
        finally
        {
            // Checking for an abort again gives an abort requested during the run a chance to
            // update the status set above.
            this.updateStatusIfAborting();
            LOG.info("Command Executon completed with Status {}", this.getCommandStatus());
        }

    }

    /**
     * Reads the evaluator's step progress rather than anything on its argument, so it must run
     * after the evaluator. It collects node infos from every success outcome, so with no outcomes
     * the discovery task gets an empty list.
     */
    private boolean executeTask(DiscoverNodeTask t)
    {
        List<Node> nodes = new ArrayList<>();
        StepExecutionProgress stepExecutionProgress = evalTask.getStep().getStepProgress();

        for( Outcome o : stepExecutionProgress.getSuccessDetails() )
        {
            nodes.addAll(o.getNodeInfos());
        }
        t.execute(nodes, this.getSetupProperties());

        return t.isSuccess();
    }

    /**
     * The evaluator's method is spelled excute and is called as it stands.
     */
    private boolean executeTask(AzHostRangeExpressionEvaluatorTask t)
    {
        t.excute(this.getHostRangeExpression());
        return t.isSuccess();
    }

    private String hostRangeExpression = null;

    public String getHostRangeExpression()
    {
        return hostRangeExpression;
    }

    /**
     * chomp drops one trailing line ending, then every remaining \n and \r is removed; for example
     * "a,b\r\nc\n" becomes "a,bc". A null argument stays null because these StringUtils methods
     * return null for null.
     */
    public void setHostRangeExpression(String hostRangeExpression)
    {
        LOG.debug("Cleaning up HostRangeExpression from NewLines {}", hostRangeExpression);
        hostRangeExpression = StringUtils.chomp(hostRangeExpression);
        hostRangeExpression = StringUtils.remove(hostRangeExpression, "\n");
        hostRangeExpression = StringUtils.remove(hostRangeExpression, "\r");
        this.hostRangeExpression = hostRangeExpression;
    }

    @Override
    public String toString()
    {
        return "AZ Host Discovery Command ";
    }

    @Override
    public boolean isPersistResult() {
        return false;
    }
}
