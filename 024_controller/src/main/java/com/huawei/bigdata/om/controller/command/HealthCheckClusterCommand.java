/*
 * Runs a health check over a whole cluster. The constructor records the target cluster. init runs
 * after injection, loads the cluster's nodes and seeds each host's status as Uncheck. execute
 * builds one single-host command per node and one service command per service of type SERVICE, in
 * dependence order. It appends each service command's logical steps to this command and submits
 * that command asynchronously, then submits all host commands. regularUpdateCmdProcessAndStatus
 * then polls both groups until all are done or the wait limit passes, marking finished services'
 * steps and refreshing the host status maps and the one summary host task.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckCommandFactory;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 集群健康检查
 */
@Component
@Scope("prototype")
@Named("healthCheckClusterCommand")
public class HealthCheckClusterCommand extends HealthCheckAbstractHostsCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckClusterCommand.class);
    
    /**
     * Polling interval in milliseconds. Each pass sleeps this long before reading statuses, so a
     * finished run is noticed up to 2 seconds late.
     */
    private static final long REGULAR_UPDATE_TIME = 2000L;
    
    @Autowired
    private CommandProcessor commandProcessor;
    
    @Inject
    private Clusters clsHandles;
    
    @Autowired
    private HealthCheckCommandFactory factory;
    
    @Inject
    private StackDefinitions stackDef;
    
    private Cluster requestCluster;
    private String stackName;
    
    /**
     * Service commands keyed by service name, in the dependence order they were started. A second
     * service with the same name would replace the first entry.
     */
    private Map<String, HealthCheckServiceExcuteCommand> serviceCommandList =
            new LinkedHashMap<String, HealthCheckServiceExcuteCommand>();
    private HealthCheckOmsServiceExcuteCommand omsCheckCommand;
    
    /**
     * Filled by init. When it is null or empty, no host command is created and the summary host
     * step is never appended.
     */
    private List<Node> clusterAllNodeList = null;
    
    /**
     * A single task that stands for all hosts together. The HealthCheckUtil fill methods write
     * host progress into it, and its step is appended to this command after all host commands are
     * submitted.
     */
    private SimpleTask allHostHealthCheckStep = null;
    /**
     * Per-host status keyed by host name. It is seeded as Uncheck in initAllHostMessageMap and
     * rewritten on each poll from the host commands, together with the per-host detail results
     * below.
     */
    private Map<String, HealthCheckStatus> hostCheckStatus = new ConcurrentHashMap<String, HealthCheckStatus>();
    private Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult =
            new ConcurrentHashMap<String, Map<String, HealthCheckBean>>();
    
    private HealthCheckBeanQueryTool metricQueryTool;
    
    /**
     * The healthCheckObject label joins cluster name and id, so cluster "c1" with id 3 gives
     * "c1@3". The id is also set on the profile, which ties the command to that cluster.
     */
    public HealthCheckClusterCommand(Cluster cluster, HealthCheckBeanQueryTool metricQueryTool,
            HealthCheckType healthCheckType, boolean manual)
    {
        requestCluster = cluster;
        this.metricQueryTool = metricQueryTool;
        this.healthCheckType = healthCheckType;
        this.healthCheckCommandType = HealthCheckType.CLUSTER;
        this.manual = manual;
        this.healthCheckObject = cluster.getName() + "@" + String.valueOf(cluster.getId());
        this.getProfile().setClusterId(cluster.getId());
    }
    
    /**
     * Runs after clsHandles has been injected, which the node lookup needs. The node list
     * therefore cannot be built in the constructor.
     */
    @PostConstruct
    public void init()
    {
        LOG.debug("Cluster check command begin to init,clusterId = {}", requestCluster.getId());
        
        // 获取集群下面所有的节点列表
        clusterAllNodeList = HealthCheckUtil.getClusterAllNodeList(clsHandles, requestCluster.getId());
        
        allHostHealthCheckStep = new SimpleTask("Host@" + String.valueOf(requestCluster.getId()));
        
        initAllHostMessageMap();
    }
    
    /**
     * Nodes with the same host name collapse to one entry. An empty node list leaves the map empty
     * and only logs an error.
     */
    private void initAllHostMessageMap()
    {
        if (CollectionUtils.isEmpty(clusterAllNodeList))
        {
            LOG.error("clusterAllNodeList is empty .");
            return;
        }
        
        for (Node node : clusterAllNodeList)
        {
            hostCheckStatus.put(node.getHostName(), HealthCheckStatus.Uncheck);
        }
        
        LOG.info("allHostMessageMap size is {}.", hostCheckStatus.size());
    }
    
    @Override
    public void execute()
    {
        // Saved so the finally block can restore the thread's name after it is renamed with the
        // cluster id.
        String originalName = Thread.currentThread().getName();
        HealthCheckServiceExcuteCommand cmd = null;
        this.startTime = System.currentTimeMillis();
        try
        {
            Thread.currentThread().setName(
                    new StringBuffer("startClusterHealthCheck-ClusterId:").append(requestCluster.getId()).toString());
            LOG.info("Received HealthCheck for cluster {}.", requestCluster.getId());
            updateStatus(CommandStatus.IN_PROGRESS);
            
            // 创建所有主机的健康检查命令
            if (CollectionUtils.isNotEmpty(clusterAllNodeList))
            {
                // Writes the start state of every host into the maps and the summary task before
                // any host command is built.
                HealthCheckUtil.fillHostsStartMessages(hostCheckStatus, hostDetailCheckResult, allHostHealthCheckStep);
                for (Node node : clusterAllNodeList)
                {
                    try
                    {
                        HealthCheckSingleHostExcuteCommand hostCmd =
                                factory.createSingleHostCommand(node, metricQueryTool, HealthCheckType.CLUSTER);
                        LOG.info("Cluster construct host {} healthcheck success.", node.getHostName());
                        // Keyed by host name. A node whose command cannot be created gets no
                        // entry, and the FAILURE set below can later be replaced by the status set
                        // when polling ends.
                        hostsCommandList.put(node.getHostName(), hostCmd);
                    }
                    catch (Exception e)
                    {
                        LOG.error("Health Check Cluster-Hosts recv exception = {}.", e);
                        updateStatus(CommandStatus.FAILURE);
                    }
                }
            }
            
            // 按服务依赖顺序并行启动服务的健康检查
            ClusterHandle clusterHandle = clsHandles.getClusterHandleById(requestCluster.getId());
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            List<ManagedService> tmpServices = managedCluster.getSortedServicesDependence();
            this.stackName = managedCluster.getClusterDef().getStackName();
            // Services come in dependence order. A service with no component in the stack
            // definition, or whose type is not SERVICE, is skipped without a check.
            for (ManagedService service : tmpServices)
            {
                String serviceName = service.getName();
                com.huawei.bigdata.om.controller.api.model.Component component =
                        stackDef.getComponent(stackName, serviceName);
                if (component == null)
                {
                    continue;
                }
                com.huawei.bigdata.om.controller.api.model.Component.ServiceType srvType = component.getServiceType();
                if (com.huawei.bigdata.om.controller.api.model.Component.ServiceType.SERVICE != srvType)
                {
                    LOG.info("service = {} 's type is not service, stackName = {}, serviceType = {}", serviceName,
                            stackName, srvType);
                    continue;
                }
                
                try
                {
                    // 服务检查的异常只影响自己的模块检查
                    cmd =
                            factory.serviceCheckCommand(requestCluster, serviceName, metricQueryTool,
                                    HealthCheckType.CLUSTER);
                    LOG.info("Cluster construct service {} healthcheck success.", serviceName);
                    // Steps are appended before the command is submitted, so they show on this
                    // command before the service check starts. A service whose command creation
                    // throws adds no steps and only sets FAILURE.
                    for (Step step : cmd.getProfile().getLogicalSteps())
                    {
                        appendStep(step);
                    }
                    commandProcessor.processMultiAsync(cmd);
                    this.serviceCommandList.put(serviceName, cmd);
                }
                catch (Exception e)
                {
                    LOG.error("Health Check wrong, servieName = {}, exception = {}.", service.getName(), e);
                    updateStatus(CommandStatus.FAILURE);
                }
            }
            
            // 启动所有主机的健康检查
            for (Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostsCommandList.entrySet())
            {
                // Host commands are submitted only after all service commands have been submitted.
                commandProcessor.processMultiAsync(entry.getValue(), false);
            }
            
            // 将业务的主机任务添加到父任务下面
            if (CollectionUtils.isNotEmpty(clusterAllNodeList))
            {
                // Appended only after every host command is submitted, and only when the cluster
                // has nodes.
                appendStep(allHostHealthCheckStep.getStep());
            }
            
            // 定时更新
            regularUpdateCmdProcessAndStatus(this.serviceCommandList, this.hostsCommandList);
        }
        catch (Exception e)
        {
            LOG.error("HealthCheckClusterCommand get Exception: ", e);
            updateStatus(CommandStatus.FAILURE);
        }
        finally
        {
            Thread.currentThread().setName(originalName);
            this.endTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Polls every 2 seconds until every service command and every host command has reached
     * ABORTED, FAILURE or SUCCESS. Both normal completion and the timeout end with SUCCESS. An
     * interrupt restores the thread's interrupt flag and ends with ABORTED.
     */
    public void regularUpdateCmdProcessAndStatus(Map<String, HealthCheckServiceExcuteCommand> serviceCommandList,
            Map<String, HealthCheckSingleHostExcuteCommand> hostsCommandList)
    {
        LOG.debug("Regular update check msg.");
        long startTime = System.currentTimeMillis();
        
        // 一个服务一个步骤，加上一台主机一个任务
        int stepNum = serviceCommandList.size() + hostsCommandList.size();
        long maxWaitTime = HealthCheckUtil.getMaxWaitTimeByStepNum(stepNum);
        // 根据服务状态更新过程、状态以及最终结果
        int finishedServiceCmdNum;
        boolean isHostsFinished = false;
        do
        {
            long currentTime = System.currentTimeMillis();
            // The limit is checked before each sleep, so the loop can run up to one interval past
            // maxWaitTime.
            if (currentTime - startTime > maxWaitTime)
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
            
            // Recounted from zero on each pass. Services finished earlier are counted again, and
            // their steps are set again to the same status at 100 percent.
            finishedServiceCmdNum = 0;
            for (Entry<String, HealthCheckServiceExcuteCommand> entry : serviceCommandList.entrySet())
            {
                CommandStatus tmpStatus = entry.getValue().getProfile().getStatus();
                if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
                        || CommandStatus.SUCCESS.equals(tmpStatus))
                {
                    finishedServiceCmdNum++;
                    if (isServiceHealth(entry.getValue()))
                    {
                        updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.SUCCESS, 100f);
                    }
                    else
                    {
                        updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.FAILURE, 100f);
                    }
                }
            }
            
            // Once all hosts have finished, the host maps and summary task are no longer updated,
            // while polling goes on for the services.
            if (!isHostsFinished)
            {
                int finishedHostCmdNum = 0;
                for (Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostsCommandList.entrySet())
                {
                    HealthCheckSingleHostExcuteCommand hostCmd = entry.getValue();
                    CommandStatus tmpStatus = hostCmd.getStatus();
                    if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
                            || CommandStatus.SUCCESS.equals(tmpStatus))
                    {
                        finishedHostCmdNum++;
                    }
                    // Called for every host, finished or not, so running hosts also have their
                    // status refreshed.
                    HealthCheckUtil.updateAllMessageMap(hostCmd, hostCheckStatus, hostDetailCheckResult);
                }
                
                // Percentage of finished hosts: 3 of 4 finished gives 75.0.
                HealthCheckUtil.fillHostsUpdateMessages(finishedHostCmdNum * 100f / hostsCommandList.size(),
                        hostCheckStatus, hostDetailCheckResult, allHostHealthCheckStep);
                // With no host commands, 0 equals 0 here, so hosts count as finished on the first
                // pass.
                if (finishedHostCmdNum == hostsCommandList.size())
                {
                    isHostsFinished = true;
                    
                    HealthCheckUtil
                            .fillHostsSuccessMessage(hostCheckStatus, hostDetailCheckResult, allHostHealthCheckStep);
                }
                
                LOG.info("HealthCheck cluster has {} hosts, finish {}", hostsCommandList.size(), finishedHostCmdNum);
            }
        }
        while (finishedServiceCmdNum != serviceCommandList.size() || !isHostsFinished);
        
        // Reached only when every service and host command is ABORTED, FAILURE or SUCCESS. Failed
        // checks still leave this command SUCCESS, and each check's outcome stays in its steps.
        updateStatus(CommandStatus.SUCCESS);
        LOG.info("HealthCheck Cluster success.");
        
        return;
    }
    
    // 结束的服务命令，更新所有子步骤的进度以及status状态
    private void updateSrvCmdStepStatusAndProgress(HealthCheckServiceExcuteCommand cmd, StepStatus stepStatus,
            float percent)
    {
        if (null == cmd)
        {
            LOG.error("cmd is null.");
            return;
        }
        
        // Changes only the service command's own logical steps, read from the same getLogicalSteps
        // call that execute used when appending them.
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
    
    /**
     * A service counts as healthy only if it has at least one step and no step is FAILURE. Steps
     * in any other state count as healthy.
     */
    private boolean isServiceHealth(HealthCheckServiceExcuteCommand cmd)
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
    
    /**
     * Returns the field itself rather than a copy, so callers see entries as execute adds them.
     */
    public Map<String, HealthCheckServiceExcuteCommand> getServiceCommandList()
    {
        return serviceCommandList;
    }
    
    @Override
    public String toString()
    {
        // Returns a fixed resource key instead of describing this instance.
        return "RESID_OM_HEALTHCHECK_NAME_DESC_0001";
    }
    
    public HealthCheckOmsServiceExcuteCommand getOmsCheckCommand()
    {
        return omsCheckCommand;
    }
    
}
