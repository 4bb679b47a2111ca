/*
 * Runs a health check over an explicit list of hosts under the placeholder cluster id 0. execute
 * builds and submits one single-host command per host, and appends each host's logical steps to
 * this command with the host's cluster id added to each step description. regularUpdateCmdStatus
 * then polls every 2 seconds until every host command has finished, marking each finished host's
 * steps SUCCESS or FAILURE at 100 percent. This command ends SUCCESS on completion or timeout,
 * ABORTED on interrupt, and FAILURE on an exception outside the per-host handling.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckCommandFactory;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.util.List;
import java.util.Map.Entry;

import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Host健康检查
 */
@Component
@Scope("prototype")
@Named("healthCheckHostsCommand")
public class HealthCheckHostsCommand extends HealthCheckAbstractHostsCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckHostsCommand.class);
    
    private static final long REGULAR_UPDATE_TIME = 2000L;
    
    @Autowired
    private HealthCheckCommandFactory commandFactory;
    
    @Autowired
    private CommandProcessor commandProcessor;
    
    private Cluster requestCluster;
    
    private List<Node> hostList;
    
    private HealthCheckBeanQueryTool metricQueryTool;
    
    public HealthCheckHostsCommand(List<Node> hostList, HealthCheckBeanQueryTool metricQueryTool,
            HealthCheckType healthCheckType)
    {
        this.hostList = hostList;
        this.metricQueryTool = metricQueryTool;
        this.healthCheckType = healthCheckType;
        this.healthCheckCommandType = HealthCheckType.HOST;
        
        // 主机检查命令使用虚拟的集群id 0
        this.getProfile().setClusterId(0);
        // Hosts a and b give " a b@0", because each name is written after a space.
        this.healthCheckObject = getHostObject(hostList) + "@" + 0;
    }
    
    /**
     * An empty list gives an empty string.
     */
    private String getHostObject(List<Node> hostList)
    {
        StringBuffer sb = new StringBuffer();
        for (Node node : hostList)
        {
            sb.append(" ").append(node.getHostName());
        }
        return sb.toString();
    }
    
    @Override
    public void execute()
    {
        LOG.info("Received HealthCheck for host {},clusterId = {}", hostList, 0);
        this.startTime = System.currentTimeMillis();
        String originalName = Thread.currentThread().getName();
        try
        {
            // A fixed name without host details. The original name is restored in finally.
            Thread.currentThread().setName(new StringBuffer("startHostsHealthCheck:").toString());
            // An empty or null list returns before IN_PROGRESS is set, so the status is left as it
            // was, though endTime is still set in finally.
            if (CollectionUtils.isEmpty(hostList))
            {
                LOG.error("HealthCheck HostList is empty.");
                return;
            }
            
            updateStatus(CommandStatus.IN_PROGRESS);
            for (Node host : hostList)
            {
                try
                {
                    HealthCheckSingleHostExcuteCommand cmd =
                            commandFactory.createSingleHostCommand(host, metricQueryTool, HealthCheckType.HOST);
                    // The host command is submitted before its steps are appended. Each step
                    // description gets "@" plus the host's cluster id, so a step named X on
                    // cluster 2 becomes X@2.
                    commandProcessor.processMultiAsync(cmd);
                    for (Step step : cmd.getProfile().getLogicalSteps())
                    {
                        step.setStepDescription(step.getStepDescription() + "@" + String.valueOf(host.getClusterId()));
                        appendStep(step);
                    }
                    this.hostsCommandList.put(host.getHostName(), cmd);
                }
                catch (Exception e)
                {
                    // The exception is only logged: the overall status is unchanged, and the host
                    // is left out of hostsCommandList.
                    LOG.error("HealthCheck Host exception, host is {}.", host, e);
                }
            }
            
            // 定时更新
            regularUpdateCmdStatus();
        }
        catch (Exception e)
        {
            LOG.error("Exception: ", e);
            updateStatus(CommandStatus.FAILURE);
            return;
        }
        finally
        {
            Thread.currentThread().setName(originalName);
            this.endTime = System.currentTimeMillis();
        }
        
    }
    
    private void regularUpdateCmdStatus()
    {
        long startTime = System.currentTimeMillis();
        
        // The wait limit comes from the number of steps appended to this command, not the number
        // of hosts. Two hosts with three steps each give 6.
        long maxUpdateTime = HealthCheckUtil.getMaxWaitTimeByStepNum(this.getProfile().getLogicalSteps().size());
        
        int finishedCmdNum;
        do
        {
            long currentTime = System.currentTimeMillis();
            // Checked before each sleep, so polling can overrun the limit by up to one interval. A
            // timeout still ends SUCCESS.
            if (currentTime - startTime > maxUpdateTime)
            {
                // 超时
                LOG.error("Regular update cmd process and status over time. ");
                updateStatus(CommandStatus.SUCCESS);
                return;
            }
            try
            {
                Thread.sleep(REGULAR_UPDATE_TIME);
            }
            catch (InterruptedException e)
            {
                LOG.error("Regular update cmd process and status is interupted. ", e);
                Thread.currentThread().interrupt();
                updateStatus(CommandStatus.ABORTED);
                return;
            }
            
            // If no host command was created, the map is empty and the loop ends after the first
            // sleep with SUCCESS.
            finishedCmdNum = 0;
            for (Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostsCommandList.entrySet())
            {
                CommandStatus tmpStatus = entry.getValue().getProfile().getStatus();
                if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
                        || CommandStatus.SUCCESS.equals(tmpStatus))
                {
                    finishedCmdNum++;
                    // Hosts that finished on an earlier pass have their steps set again with the
                    // same values.
                    if (isHostHealth(entry.getValue()))
                    {
                        updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.SUCCESS, 100f);
                    }
                    else
                    {
                        updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.FAILURE, 100f);
                    }
                }
            }
        }
        while (finishedCmdNum != hostsCommandList.size());
        
        updateStatus(CommandStatus.SUCCESS);
        LOG.info("Health Check Hosts sucess.");
        
        return;
    }
    
    /**
     * A host counts as healthy only if it has at least one step and no step is FAILURE. Steps
     * still running count as healthy.
     */
    private boolean isHostHealth(HealthCheckSingleHostExcuteCommand cmd)
    {
        if (null == cmd)
        {
            LOG.error("cmd is null.");
            return false;
        }
        
        List<Step> stepList = cmd.getProfile().getLogicalSteps();
        if (CollectionUtils.isEmpty(stepList))
        {
            LOG.error("stepList is empty.");
            return false;
        }
        
        for (Step step : stepList)
        {
            if (StepStatus.FAILURE.equals(step.getStepStatus()))
            {
                return false;
            }
        }
        
        return true;
    }
    
    private void updateSrvCmdStepStatusAndProgress(HealthCheckSingleHostExcuteCommand cmd, StepStatus stepStatus,
            float percent)
    {
        if (null == cmd)
        {
            LOG.error("cmd is null.");
            return;
        }
        
        // Changes the host command's own logical steps, read through the same getLogicalSteps call
        // that execute used when appending them.
        List<Step> stepList = cmd.getProfile().getLogicalSteps();
        if (CollectionUtils.isEmpty(stepList))
        {
            LOG.error("stepList is empty.");
            return;
        }
        
        for (Step step : stepList)
        {
            step.setStepStatus(stepStatus);
            step.getStepProgress().setPercentageOfCompletion(percent);
        }
    }
    
    @Override
    public String getCommandDescriptionLocale()
    {
        // Fixed resource key used as this command's description.
        return "RESID_OM_HEALTHCHECK_NAME_DESC_0003";
    }
}
