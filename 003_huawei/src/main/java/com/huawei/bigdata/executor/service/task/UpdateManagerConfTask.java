/*
 * Turns a caller-supplied configuration update request into a save-configurations request and
 * applies it through the update-and-save step. asyncExecute builds and serializes the request with
 * buildUpdateConfiguration, which maps each component, its roles and every entry through the two
 * function fields. It then runs the single update step and, on success, deletes the task and step
 * records stored under CONFIGURATION_UPDATE. No backup of replaced values is taken, and the
 * request's restart flag is passed through as given.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.distribution.util.MethodLevelInstanceFactory;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.ConfigurationsSummary;
import com.huawei.bigdata.executor.service.beans.ficonfig.RoleConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.SaveConfigurationsRequest;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.confrequest.ComponentConf;
import com.huawei.bigdata.executor.service.confrequest.ConfigurationAtom;
import com.huawei.bigdata.executor.service.confrequest.UpdateConfRequest;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.step.UpdateSaveConfStep;

import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, so the request and step held in fields
 * belong to one run.
 */
@Component
@Scope("prototype")
public class UpdateManagerConfTask extends IAsyncTask {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateManagerConfTask.class);

    @Autowired
    protected MethodLevelInstanceFactory factory;
    @Autowired
    private TaskManager taskManager;

    /**
     * Source of every value written. Only the one-argument constructor sets it, and
     * buildUpdateConfiguration dereferences it, so it must be present before asyncExecute runs.
     */
    private UpdateConfRequest updateConfRequest;

    private UpdateSaveConfStep updateSaveConfStep = new UpdateSaveConfStep("Update Save Conf");

    public UpdateManagerConfTask()
    {
    }

    public UpdateManagerConfTask(UpdateConfRequest updateConfRequest)
    {
        this.updateConfRequest = updateConfRequest;
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute()
    {
        LOG.info("update and save manager configuration task start");
        RESTResponse<ProgressResponse> response = new RESTResponse<>();
        taskManager.refreshInitialTask(this);
        SaveConfigurationsRequest saveConfigurationsRequest = null;
        String requestManagerBody = "";
        // Building and serializing share one catch, so either failure ends the task as FAILED
        // before the update step is added.
        try
        {
            saveConfigurationsRequest = buildUpdateConfiguration();
            requestManagerBody = JsonUtils.toJsonString(saveConfigurationsRequest);
        }
        catch (Exception e)
        {
            LOG.error("build update configuration failed", e);
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            response.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.BACKUP_CONF_FILE_FAILED));
            response.setErrorDescription("build update configuration failed");
            return response;
        }
        //更新配置内容
        addStep(updateSaveConfStep.getStep());
        // Sends the request built from updateConfRequest without comparing it with stored values,
        // so every supplied entry is included in the request body.
        boolean updateResult = updateSaveConfStep.execute(requestManagerBody);
        if (!updateResult)
        {
            LOG.error("Update and Save configuration failed, reason " + getProgressResponse().getFailEntityList());
            response.setState(Response.State.FAILED);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.ConfigurationOperation.UPDATE_SAVE_CONF_FAILED);
        }
        updateSaveConfStep.updateStep(Step.Status.SUCCESS, "Update and Save configuration successful");
        LOG.info("Update and save conf step: Complete");
        // On success, removes the stored task and step records under this task's action type.
        taskManager.deleteTaskByTaskName(getClusterActionType().name());
        taskManager.deleteStepByTaskName(getClusterActionType().name());

        response.setState(Response.State.COMPLETE);
        response.setTotalProgress("100");
        response.setResObj(getProgressResponse());
        return response;
    }


    /**
     * Copies one entry field by field: the atom's file name becomes the config group and its value
     * type becomes vType.
     */
    private Function<ConfigurationAtom, Configuration> convertToConfiguration = configurationAtom ->
    {
        Configuration configuration = new Configuration();
        configuration.setName(configurationAtom.getName());
        configuration.setValue(configurationAtom.getValue());
        configuration.setConfigGroup(configurationAtom.getFileName());
        configuration.setVType(configurationAtom.getValueType());
        return configuration;
    };
    /**
     * Maps a component together with its own component-level entries and its roles' entries. The
     * component's configurations and roles lists, and each role's configurations list, must be
     * non-null; empty lists map to empty lists.
     */
    private Function<ComponentConf, ComponentConfigurations> convertToComponentConfigurations =
            componentConf ->
            {
                ComponentConfigurations componentConfigurations = new ComponentConfigurations();
                componentConfigurations.setComponentName(componentConf.getComponentName());
                componentConfigurations.setConfigurations(componentConf.getConfigurations()
                        .stream()
                        .map(convertToConfiguration)
                        .collect(Collectors.toList()));
                componentConfigurations.setChildren(componentConf.getRoles()
                        .stream()
                        .map(
                                roleConf ->
                                {
                                    RoleConfigurations roleConfigurations = new RoleConfigurations();
                                    roleConfigurations.setRoleName(roleConf.getRoleName());
                                    roleConfigurations.setConfigurations(roleConf.getConfigurations()
                                            .stream()
                                            .map(convertToConfiguration)
                                            .collect(Collectors.toList()));
                                    return roleConfigurations;
                                })
                        .collect(Collectors.toList()));
                return componentConfigurations;
            };

    //构建保存配置文件的数据结构
    public SaveConfigurationsRequest buildUpdateConfiguration()
    {
        LOG.info("Start to convert UpdateConfRequest to SaveConfigurationsRequest");
        SaveConfigurationsRequest saveConfigurationsRequest = new SaveConfigurationsRequest();
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
        // Collecting the stream into a list keeps the component order from the request.
        configurationsSummary.setComponents(updateConfRequest.getComponents()
                .stream()
                .map(convertToComponentConfigurations)
                .collect(Collectors.toList()));
        // Copies the restart flag as given; nothing here checks or changes it.
        configurationsSummary.setRestartAffectedComponents(updateConfRequest.isRestartAffectedComponents());
        saveConfigurationsRequest.setConfigurationsSummary(configurationsSummary);
        return saveConfigurationsRequest;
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
     * UpdateConfigurationTask returns the same action type, so the cleanup in asyncExecute deletes
     * records stored under that name by either task.
     */
    @Override
    public ClusterActionType getClusterActionType()
    {
        return ClusterActionType.CONFIGURATION_UPDATE;
    }
}
