/*
 * Builds and applies a configuration update for the roles on one chosen host of a node group, with
 * target values derived from the group's memory size, and backs up the values it replaces first.
 * asyncExecute drives the run. buildUpdateConfiguration reads the group's hosts and the installed
 * services, computes target values, and pairs each target with the value currently stored, giving
 * a new request and an old request. The old request is serialized and passed to a backup step,
 * which is also recorded through TaskManager. Only after that succeeds is the new request sent
 * through the update-and-save step. Per-run state lives in nodeGroup and updateSaveConfStep.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.utils.ConfigurationUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.distribution.util.MethodLevelInstanceFactory;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.RoleInstance;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.ConfigurationsSummary;
import com.huawei.bigdata.executor.service.beans.ficonfig.RoleConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.SaveConfigurationsRequest;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.step.AbstractStep;
import com.huawei.bigdata.executor.service.step.BackUpConfStep;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.step.UpdateSaveConfStep;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance on every lookup, so the node group and step
 * objects held in fields are not shared between runs.
 */
@Component
@Scope("prototype")
public class UpdateConfigurationTask extends IAsyncTask
{
    private static final Logger log = LoggerFactory.getLogger(UpdateConfigurationTask.class);

    /**
     * Creates the backup step from its constructor arguments; see backupConf.
     */
    @Autowired
    protected MethodLevelInstanceFactory factory;

    @Autowired
    private TaskManager taskManager;

    /**
     * Holds the node group whose hosts and memory spec drive the whole update. Only the
     * one-argument constructor sets it, and calRoleInstances and calMasterMemMap dereference it,
     * so it must be set before asyncExecute runs.
     */
    private NodeGroup nodeGroup;

    protected static final String ALL_CONF = "allconf.json";

    /**
     * Role names that calNeedModifiedInstanceNames removes, so instances of these roles never get
     * configuration entries, even when the memory map holds values for them.
     */
    private List<String> roleInstanceBoth = Arrays.asList(
            "JournalNode",
            "ThriftServer",
            "quorumpeer");

    /**
     * asyncExecute adds this step's Step object to the task before executing it, and marks it
     * SUCCESS only after execute returns true.
     */
    private UpdateSaveConfStep updateSaveConfStep = new UpdateSaveConfStep("Update Save Conf");

    public UpdateConfigurationTask()
    {
    }

    public UpdateConfigurationTask(NodeGroup nodeGroup)
    {
        this.nodeGroup = nodeGroup;
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute()
    {
        log.info("update and save configuration task start");
        RESTResponse<ProgressResponse> response = new RESTResponse<>();
        taskManager.refreshInitialTask(this);
        List<SaveConfigurationsRequest> saveConfigurationsRequestList = null;
        // Any failure while reading hosts, services or stored configurations, including a
        // non-numeric memory size, ends the task as FAILED before anything is backed up or
        // written.
        try
        {
            // 组建数据
            saveConfigurationsRequestList = buildUpdateConfiguration();
        }
        catch (Exception e)
        {
            log.error("build update configuration failed", e);
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            response.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED));
            response.setErrorDescription("build update configuration failed");
            return response;
        }
        //备份
        SaveConfigurationsRequest newSaveConfRequest = saveConfigurationsRequestList.get(0);
        // Index 0 holds the target values and index 1 the values they replace;
        // buildSaveRequestList always returns exactly these two requests in this order.
        SaveConfigurationsRequest oldSaveConfRequest = saveConfigurationsRequestList.get(1);
        String oldConfStr = "";
        String newConfStr = "";
        // Both requests are serialized before the backup runs, so a conversion failure ends the
        // task before either step is started.
        try
        {
            newConfStr = JsonUtils.toJsonString(newSaveConfRequest);
            oldConfStr = JsonUtils.toJsonString(oldSaveConfRequest);
        }
        catch (Exception e)
        {
            log.error("build update configuration failed", e);
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            response.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED));
            response.setErrorDescription("configuration convert to string failed");
            return response;
        }

        // The backup must succeed before the update runs. On failure, backupConf has already set
        // the response state, error code and description, so the response is returned as is.
        if (!backupConf(response, oldConfStr))
        {
            return response;
        }
        //更新配置内容
        addStep(updateSaveConfStep.getStep());
        // Sends the serialized target values. This runs even when every component was filtered
        // out, in which case the request's component list is empty.
        boolean updateResult = updateSaveConfStep.execute(newConfStr);
        if (!updateResult)
        {
            log.error("Update and Save configuration failed, reason " + getProgressResponse().getFailEntityList());
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.ConfigurationOperation.UPDATE_SAVE_CONF_FAILED);
        }
        updateSaveConfStep.updateStep(Step.Status.SUCCESS, "Update and Save configuration successful");
        log.info("Update and save conf step: Complete");
        // Once the update succeeds, the task and step records stored under CONFIGURATION_UPDATE
        // are removed, including the backup step that addStepInDB saved under that same name.
        taskManager.deleteTaskByTaskName(getClusterActionType().name());
        taskManager.deleteStepByTaskName(getClusterActionType().name());

        response.setState(Response.State.COMPLETE);
        response.setTotalProgress("100");
        response.setResObj(getProgressResponse());
        return response;
    }

    /**
     * Runs the backup step on the serialized old values, records it through addStepInDB, then
     * marks it successful. Returns false, with the response already marked FAILED and given an
     * error code, when either the backup or the database write fails.
     */
    private boolean backupConf(RESTResponse<ProgressResponse> response, String oldConfStr)
    {
        // The factory builds the step from the old-configuration JSON, two empty strings and the
        // same response object that asyncExecute returns.
        BackUpConfStep backUpConfStep = factory.produce(BackUpConfStep.class, oldConfStr, "", "", response);
        addStep(backUpConfStep.getStep());
        boolean backUpResult = backUpConfStep.execute();
        if (!backUpResult)
        {
            log.error("backup configuration failed");
            response.setState(Response.State.FAILED);
            response.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED));
            response.setErrorDescription("backup configuration failed");
            response.setResObj(getProgressResponse());
            return false;
        }
        try
        {
            // The step is stored only after it succeeded. A failure here still fails the task,
            // even though the backup itself completed.
            addStepInDB(backUpConfStep);
            log.info("add step into DB success");
        }
        catch (Exception e)
        {
            String errInfo = "Failed to insert step or task to DB";
            log.error(errInfo, e);
            response.setState(Response.State.FAILED);
            response.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.INSERT_STEP_DB_FAILED));
            response.setErrorDescription(errInfo);
            return false;
        }
        backUpConfStep.updateStep(Step.Status.SUCCESS, "backup configuration successful");
        return true;
    }

    //构建保存配置文件的数据结构
    public List<SaveConfigurationsRequest> buildUpdateConfiguration() throws Exception
    {
        //获取角色列表
        List<RoleInstance> roleInstanceList = calRoleInstances();

        // Components come only from the roles on the chosen host or hosts, while the memory map is
        // computed over all installed services.
        Set<String> componentNameSet = calServiceNameSet(roleInstanceList);
        List<String> componentNameList = getInstalledServiceNames();
        Map<String, Object> masterMemMap = calMasterMemMap(componentNameList);

        //遍历组件名称
        List<ComponentConfigurations> componentConfigurationsList = new ArrayList<>();
        List<ComponentConfigurations> componentConfigurationsListOld = new ArrayList<>();
        // A component yields an entry in each list only when at least one of its roles matched a
        // stored key. getServiceCurrentConfigs appends to roleList and roleListOld together, so
        // for each component the two lists have the same length.
        for (String componentName : componentNameSet)
        {
            List<RoleConfigurations> roleList = new ArrayList<>();
            List<RoleConfigurations> roleListOld = new ArrayList<>();

            //获取对应组件的配置（角色配置和组件配置合并在一起）
            getServiceCurrentConfigs(componentName, roleList, roleListOld, roleInstanceList, masterMemMap);

            //获取到配置列表为空，则不更新
            if (!roleList.isEmpty())
            {

                componentConfigurationsList.add(buildComponentConfigurations(componentName, roleList));
            }
            if (!roleListOld.isEmpty())
            {
                componentConfigurationsListOld.add(buildComponentConfigurations(componentName, roleListOld));
            }
        }

        // 构建更新配置所需要的数据
        return buildSaveRequestList(componentConfigurationsList, componentConfigurationsListOld);
    }

    /**
     * Appends to roleList and roleListOld, in step, one entry per role instance of componentName
     * whose memory-derived keys also exist in that role's stored configuration. For example, a
     * role whose memory-map entry holds two keys, of which the stored role configuration has only
     * one, gets a new entry with that key and its derived value, and an old entry with the stored
     * Configuration.
     */
    private void getServiceCurrentConfigs(String componentName, List<RoleConfigurations> roleList,
            List<RoleConfigurations> roleListOld, List<RoleInstance> roleInstanceList,
            Map<String, Object> masterMemMap)
    {
        for (RoleInstance roleInstanceInner : roleInstanceList)
        {
            //筛选其中一个组件
            if (!roleInstanceInner.getServiceName().equals(componentName))
            {
                continue;
            }
            //获取组件的配置
            ComponentConfigurations componentConfigurations = FiMngSourceClient.getServiceConfigurations(componentName);
            if (componentConfigurations == null)
            {
                return;
            }

            //获取结构中角色配置
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            //计算所有需要处理的instanceName
            List<String> modifiedRoleInstanceNameList = calNeedModifiedInstanceNames(roleInstanceList);
            //遍历instanceName
            for (String modifyRoleInstanceName : modifiedRoleInstanceNameList)
            {
                //筛选需要修改的角色实例
                if (!roleInstanceInner.getRoleName().equals(modifyRoleInstanceName))
                {
                    // Only whether this instance's role name appears in the filtered list matters
                    // here, so roles listed in roleInstanceBoth never pass this check.
                    continue;
                }

                // 添加当前角色的配置
                RoleConfigurations roleConfigurations = new RoleConfigurations();
                roleConfigurations.setRoleName(roleInstanceInner.getRoleName());

                // Entries in the memory map are looked up by role name. A role with no entry keeps
                // empty configuration lists and is not added below.
                Map<String, String> roleMap = (Map<String, String>) masterMemMap.get(modifyRoleInstanceName);
                RoleConfigurations roleConfigurationsOld = new RoleConfigurations();
                roleConfigurationsOld.setRoleName(roleInstanceInner.getRoleName());
                if (null != roleMap)
                {
                    //查找是否包含在角色数组里面
                    RoleConfigurations roleConfigurationsExist =
                            findRoleConfigurations(roleConfigurationsList, modifyRoleInstanceName);
                    fillRoleConfigurations(roleConfigurations, roleMap, roleConfigurationsOld,
                            roleConfigurationsExist);
                }
                // 判断如果有配置，需要判断是否添加
                if (null != roleConfigurations.getConfigurations() && !roleConfigurations.getConfigurations()
                        .isEmpty())
                {
                    // Only roles with at least one matched key are kept, and the old entry is
                    // added alongside the new one so the two lists stay aligned.
                    roleList.add(roleConfigurations);
                    roleListOld.add(roleConfigurationsOld);
                }
            }
        }
    }

    /**
     * Builds the new and old entry lists for one role. Keys missing from the stored role
     * configuration are skipped, and each kept key takes its derived value but reuses the stored
     * entry's config group and value type. With no stored role configuration both lists end up
     * empty, which drops the role.
     */
    private void fillRoleConfigurations(RoleConfigurations roleConfigurations, Map<String, String> roleMap,
            RoleConfigurations roleConfigurationsOld, RoleConfigurations roleConfigurationsExist)
    {
        List<Configuration> configurationList = new ArrayList<>();
        List<Configuration> configurationListOld = new ArrayList<>();
        if (null != roleConfigurationsExist)
        {
            // 构造配置
            List<Configuration> configurationsExist = roleConfigurationsExist.getConfigurations();
            for (Map.Entry<String, String> entry : roleMap.entrySet())
            {
                // Matches on the exact name and takes the first stored entry with that name.
                Configuration keyConfiguration = configurationsExist.stream()
                        .filter(configuration -> configuration.getName().equals(entry.getKey()))
                        .findFirst()
                        .orElse(null);
                if (null != keyConfiguration)
                {
                    configurationListOld.add(keyConfiguration);
                    Configuration configurationNew = new Configuration(
                            entry.getKey(),
                            entry.getValue(),
                            keyConfiguration.getConfigGroup(),
                            keyConfiguration.getVType()
                    );
                    configurationList.add(configurationNew);
                }
            }
        }
        roleConfigurations.setConfigurations(configurationList);
        roleConfigurationsOld.setConfigurations(configurationListOld);
    }

    /**
     * Wraps both component lists into save requests and returns them as a two-element list, new
     * request first and old second; asyncExecute reads them by these positions.
     */
    private List<SaveConfigurationsRequest> buildSaveRequestList(
            List<ComponentConfigurations> componentConfigurationsList,
            List<ComponentConfigurations> componentConfigurationsListOld)
    {
        // 组建数据
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
        SaveConfigurationsRequest saveConfigurationsRequest = new SaveConfigurationsRequest();
        configurationsSummary.setComponents(componentConfigurationsList);
        saveConfigurationsRequest.setConfigurationsSummary(configurationsSummary);
        //组建备份数据
        SaveConfigurationsRequest saveConfigurationsRequestOld = new SaveConfigurationsRequest();
        ConfigurationsSummary configurationsSummaryOld = new ConfigurationsSummary();
        configurationsSummaryOld.setComponents(componentConfigurationsListOld);
        saveConfigurationsRequestOld.setConfigurationsSummary(configurationsSummaryOld);
        List<SaveConfigurationsRequest> saveConfigurationsRequestList = new ArrayList<>();
        saveConfigurationsRequestList.add(saveConfigurationsRequest);
        saveConfigurationsRequestList.add(saveConfigurationsRequestOld);
        return saveConfigurationsRequestList;
    }

    private ComponentConfigurations buildComponentConfigurations(String componentName, List<RoleConfigurations> roleList)
    {
        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(componentName);
        componentConfigurations.setChildren(roleList);
        return componentConfigurations;
    }

    /**
     * Returns the first stored role configuration whose name equals roleName, or null when there
     * is none.
     */
    private RoleConfigurations findRoleConfigurations(List<RoleConfigurations> roleConfigurationsList,
            String roleName)
    {
        return roleConfigurationsList.stream()
                .filter(roleConfigurations -> roleConfigurations.getRoleName().equals(roleName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Collects the distinct service names of the given instances. Collectors.toSet gives no fixed
     * order, so the order in which buildUpdateConfiguration visits components is not fixed either.
     */
    private Set<String> calServiceNameSet(List<RoleInstance> roleInstanceList)
    {
        return roleInstanceList.stream().map(RoleInstance::getServiceName).collect(Collectors.toSet());
    }

    /**
     * Parses the group's memory size as an int and divides it by 1024 with truncation, so "16384"
     * gives 16 and "1500" gives 1. ConfigurationUtil then fills one map with service-level and
     * then role-level settings for that size. A non-numeric size throws NumberFormatException.
     */
    private Map<String, Object> calMasterMemMap(List<String> componentNameList)
    {
        String masterMemSize = nodeGroup.getSpecInfo().getMem();
        int masterMem = Integer.parseInt(masterMemSize) / 1024;
        Map<String, Object> masterMemMap = new HashMap<>();
        ConfigurationUtil.resolveAllServiceConf(masterMem, componentNameList, masterMemMap);
        ConfigurationUtil.resolveAllRoleConf(masterMem, componentNameList, masterMemMap);
        return masterMemMap;
    }

    /**
     * Returns the role names of all given instances, minus any equal to an entry in
     * roleInstanceBoth.
     */
    private List<String> calNeedModifiedInstanceNames(List<RoleInstance> roleInstanceList)
    {
        List<String> roleInstanceName = roleInstanceList.stream()
                .map(RoleInstance::getRoleName)
                .collect(Collectors.toList());
        return (List<String>) CollectionUtils.removeAll(roleInstanceName, roleInstanceBoth);
    }

    /**
     * Returns the names of the services that the management source reports as installed.
     */
    private List<String> getInstalledServiceNames()
    {
        return FiMngSourceClient.getServices()
                .stream()
                .filter(component -> component.isInstalled())
                .map(com.huawei.bigdata.executor.report.beans.Component::getName)
                .collect(Collectors.toList());
    }

    /**
     * Picks the host or hosts whose instances define the update. In the group named
     * master_node_default_group it takes the master1 host, plus master2's roles that are not
     * already on master1. In any other group it takes the first host whose name contains "core",
     * falling back to one containing "orderadd". Throws InvalidInputParamException when the group
     * has no hosts or no such host is found.
     */
    private List<RoleInstance> calRoleInstances() throws InvalidInputParamException
    {
        //获取待执行节点组信息
        List<Node> nodeList = FiMngSourceClient.getSpecNodeGroupDetail(nodeGroup.getGroup(),true);
        if (null == nodeList || nodeList.isEmpty())
        {
            log.error("get host list failed");
            throw new InvalidInputParamException("master node group not exist and get host detail failed");
        }
        // 根据master1 获取host
        Node nodeInstance = null;
        Node nodeInstance2 = null;
        if ("master_node_default_group".equals(nodeGroup.getGroup()))
        {
            nodeInstance = nodeList.stream().filter(node -> FIClient.getFiClient().isMaster1(node.getHostName()))
                    .findFirst()
                    .orElse(null);
            nodeInstance2 = nodeList.stream().filter(node -> FIClient.getFiClient().isMaster2(node.getHostName()))
                    .findFirst()
                    .orElse(null);
        }
        else
        {
            nodeInstance = nodeList.stream().filter(node -> node.getHostName().contains("core"))
                    .findFirst()
                    .orElse(null);
            if (null == nodeInstance)
            {
                nodeInstance = nodeList.stream().filter(node -> node.getHostName().contains("orderadd"))
                        .findFirst()
                        .orElse(null);
            }
        }
        if (null == nodeInstance)
        {
            log.error("get host failed, master1 is not exist");
            throw new InvalidInputParamException("master1 is not exist and get host detail failed");
        }

        /// 获取主的所有实例
        List<RoleInstance> roleInstanceList = nodeInstance.getInstances();
        // Keeps only master2 instances whose role name is absent on master1, so a role present on
        // both masters is taken from master1 alone.
        if (null != nodeInstance2)
        {
            //去除主1与主2根据instanceName 重复的数据
            List<RoleInstance> roleInstanceList2 = nodeInstance2.getInstances()
                    .stream()
                    .filter(roleInstance ->
                            !roleInstanceList.stream()
                                    .map(RoleInstance::getRoleName)
                                    .collect(Collectors.toList())
                                    .contains(roleInstance.getRoleName()))
                    .collect(Collectors.toList());
            roleInstanceList2.removeAll(roleInstanceList);
            roleInstanceList.addAll(roleInstanceList2);
        }
        return roleInstanceList;
    }
    /**
     * Sets the step's end time to now and its status to SUCCESS, and stores it under the
     * CONFIGURATION_UPDATE task name after deleting any stored step with the same name. It then
     * sets that task's progress to 50 with this step as the current step, and returns the value
     * from TaskManager.addStep.
     */
    public int addStepInDB(AbstractStep abstractStep)
    {
        log.debug("add step into DB, step is " + abstractStep.getStep());
        Step tmp = new Step();
        try
        {
            tmp = abstractStep.getStep().clone();
        }
        catch (CloneNotSupportedException e)
        {

        }
        int res = 0;
        tmp.setBeginTime(String.valueOf(tmp.getBeginTime()));
        tmp.setEndTime(String.valueOf(System.currentTimeMillis()));
        tmp.setStatus(Step.Status.SUCCESS);
        String taskName = ClusterActionType.CONFIGURATION_UPDATE.name();
        taskManager.deleteStep(abstractStep.getStep().getName(), taskName);
        res = taskManager.addStep(tmp, taskName);
        Task task = new Task();
        task.setProgress(50);
        task.setCurStep(tmp);
        task.setName(ClusterActionType.valueOf(taskName));
        taskManager.updateTaskProgress(task);
        return res;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask)
    {
        return currentTask instanceof UpdateConfigurationTask;
    }

    @Override
    public TaskOptionType getTaskOptionType()
    {
        return TaskOptionType.CONFIGURATION;
    }

    /**
     * addStepInDB and the cleanup in asyncExecute both use this value as the task name, so they
     * address the same stored records.
     */
    @Override
    public ClusterActionType getClusterActionType()
    {
        return ClusterActionType.CONFIGURATION_UPDATE;
    }

}
