/*
 * Switches the cluster's lake-formation settings on or off through the manager's configuration
 * API. The constructor records the installed services and roles and reads the cluster.
 * asyncExecute then checks preconditions (when enabling only), loads the packaged configuration
 * template, fills placeholder values from the request, keeps only installed services and roles,
 * and sends a single PUT whose command progress it queries. The mode chosen at construction
 * decides which value of each setting is sent, which checks run and which error codes are
 * reported. I/O failures end as a FAILED response instead of propagating.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.FiConstant.LakeFormatMode;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.util.ClusterUtil;
import com.huawei.bigdata.executor.utils.ConfigurationUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.distribution.model.APILakeFormationRequest;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiManagerLogin;
import com.huawei.bigdata.executor.service.Constant;
import com.huawei.bigdata.executor.service.beans.APIAsyncResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component;
import com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Config;
import com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Role;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.step.utils.InstallUtil;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationsUpdateRequest;
import com.huawei.bigdata.om.web.api.model.role.APILightRole;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigs;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;
import com.huawei.hadoop.om.rest.operation.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnableLakeFormationTask extends IAsyncTask {
    private static final Logger LOG = LoggerFactory.getLogger(EnableLakeFormationTask.class);

    /**
     * Fixed at construction and compared against ENABLE or DISABLE in most methods, including
     * getClusterActionType, so it also selects the generated error codes.
     */
    private LakeFormatMode lakeFormatMode;

    /**
     * Name/value pairs from the request used to fill placeholders. This is an empty list unless
     * the mode is ENABLE, so disabling never reads request data.
     */
    private List<Configuration> enableConfigs;

    /**
     * Read once at construction. Its id forms the update URL and its authentication mode is
     * checked before enabling. A null cluster makes checkAuthenticationMode fail.
     */
    private APIClusterInfo cluster;

    /**
     * 已安装的服务和角色名字
     */
    private Set<String> installedEntity = new HashSet<>();

    /**
     * Installed entities and the cluster are read only here, so anything installed later is not
     * seen by this instance. The request's configs are ignored unless the mode is ENABLE.
     */
    public EnableLakeFormationTask(APILakeFormationRequest apiLakeFormationRequest, LakeFormatMode mode) {
        this.enableConfigs =
                mode == LakeFormatMode.ENABLE ? apiLakeFormationRequest.getConfig() : new ArrayList<>();
        this.lakeFormatMode = mode;
        getInstalledEntity();
        this.cluster = ClusterUtil.getCluster();
    }

    /**
     * Only IOExceptions raised outside doUpdateConfig's own try block reach this catch, for
     * example from convertRealConfig. This path does not set the response as retryable.
     */
    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        LOG.info("Enter EnableLakeFormationTask. The lakeFormatMode is : {}.", this.lakeFormatMode);
        RESTResponse<ProgressResponse> response = new RESTResponse<>();
        try {
            setUpLakeFormation(response);
            return response;
        } catch (IOException e) {
            LOG.error("", e);
            return updateError(response, this.lakeFormatMode == LakeFormatMode.ENABLE ?
                    ErrorCodeWizard.ClusterExpand.ENABLE_LAKEFORMAT_FAILED :
                    ErrorCodeWizard.ClusterExpand.DIS_ENABLE_LAKEFORMAT_FAILED);
        }
    }

    /**
     * 开启/关闭湖仓一体化配置
     */
    private void setUpLakeFormation(RESTResponse<ProgressResponse> response) throws IOException {
        // Checks run only when enabling; disabling always goes on to the update. A failed check
        // sets FAILED with a description but no generated error code, and does not set retryable.
        if (this.lakeFormatMode == LakeFormatMode.ENABLE && !verifyLakeFormation()) {
            updateError(response, "Do not meet enable LakeFormation.");
            return;
        }
        // convertRealConfig must run first, because it rewrites the template values in place.
        // constructUpdateConfig then reads those rewritten values.
        APIConfigurationsUpdateRequest updateRequest = constructUpdateConfig(convertRealConfig());
        doUpdateConfig(updateRequest, response);
    }

    /**
     * 调用om进行修改配置
     */
    public void doUpdateConfig(APIConfigurationsUpdateRequest updateRequest, RESTResponse<ProgressResponse> response)
            throws IOException {
        // The path is appended directly to the web URL. For example, cluster id 1 gives the web
        // URL followed by api/v2/clusters/1/configs.
        String url = FIClient.getFiClient().getWebUrl() + String
                .format(Locale.getDefault(), "api/v2/clusters/%s/configs", this.cluster.getId());
        String updateRequestString = JsonUtils.toJsonString(updateRequest);
        LOG.info("Operation mode {},APIConfigurationsUpdateRequest str {}.", lakeFormatMode, updateRequestString);

        try {
            String commandStr = FiManagerLogin.callWithHttpClient(
                    httpClient -> HttpManager.sendHttPutRequest(httpClient, url, updateRequestString));
            // The reply is parsed as an asynchronous command. A null parse result is reported as
            // an unknown error with retry allowed.
            APIAsyncResponse respObj = JsonUtils.toJavaBeanQuietly(commandStr, APIAsyncResponse.class);
            if (null != respObj) {
                // Only a FAILED progress state counts as an error; any other returned state marks
                // the response COMPLETE.
                Response waitScaleResponse = FIClient.getFiClient().queryManagerCommandProgress(respObj.getCommandId());
                if (waitScaleResponse.getState() == Response.State.FAILED) {
                    response.setRetryable(true);
                    updateError(response, "Failed to update configuration.");
                } else {
                    response.setState(Response.State.COMPLETE);
                }
            } else {
                response.setRetryable(true);
                response.setErrorCodeWithDefaultDesc(getClusterActionType(),
                        ErrorCodeWizard.Common.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            // Any exception from the call, the parse or the progress query ends here. It is marked
            // retryable, and the error code is chosen by mode.
            LOG.error("", e);
            response.setRetryable(true);
            updateError(response, this.lakeFormatMode == LakeFormatMode.ENABLE ?
                    ErrorCodeWizard.ClusterExpand.ENABLE_LAKEFORMAT_FAILED :
                    ErrorCodeWizard.ClusterExpand.DIS_ENABLE_LAKEFORMAT_FAILED);
        }
    }

    /**
     * Builds one service entry per installed component in the resolved template. Services and
     * roles share one name set, so a role is kept if any installed service or role has its name. A
     * service is kept even when all its roles are skipped. For example, if component A is
     * installed but its role R is not, A is sent with its service configs and an empty role list.
     */
    private APIConfigurationsUpdateRequest constructUpdateConfig(Map<String, Object> convertRealConfig) {
        APIConfigurationsUpdateRequest updateRequest = new APIConfigurationsUpdateRequest();
        updateRequest.setServiceConfigs(new ArrayList<>());
        for (Entry<String, Object> entry : convertRealConfig.entrySet()) {
            String componentName = entry.getKey();
            if (!this.installedEntity.contains(componentName)) {
                LOG.info("service {} not installed,Skip.", componentName);
                continue;
            }
            APIServiceConfigs apiServiceConfigs = new APIServiceConfigs();
            apiServiceConfigs.setName(componentName);
            apiServiceConfigs.setConfigurations(new ArrayList<>());
            apiServiceConfigs.setRoleConfigs(new ArrayList<>());

            Component component = (Component) entry.getValue();
            apiServiceConfigs.getConfigurations().addAll(convertConfigToApiConfig(component.getConfigs()));

            List<Role> roles = component.getRoles();
            if (CollectionUtils.isNotEmpty(roles)) {
                for (Role role : roles) {
                    String roleName = role.getName();
                    if (!this.installedEntity.contains(roleName)) {
                        LOG.info("role {} of the service {} is not installed,Skip.", roleName, componentName);
                        continue;
                    }
                    APIRoleConfigs apiRoleConfigs = new APIRoleConfigs();
                    apiRoleConfigs.setName(roleName);
                    apiRoleConfigs.setConfigurations(convertConfigToApiConfig(role.getConfigs()));
                    apiServiceConfigs.getRoleConfigs().add(apiRoleConfigs);
                }
            }
            updateRequest.getServiceConfigs().add(apiServiceConfigs);
        }
        return updateRequest;
    }

    /**
     * Sends the link value when enabling and the unlink value otherwise. Null or empty input gives
     * an empty list. Every entry has inherit and overwrite set false.
     */
    public List<APIConfiguration> convertConfigToApiConfig(List<Config> configs) {
        List<APIConfiguration> apiConfigurations = new ArrayList<>();
        if (CollectionUtils.isEmpty(configs)) {
            return apiConfigurations;
        }
        for (Config config : configs) {
            APIConfiguration apiConfiguration = new APIConfiguration();
            apiConfiguration.setName(config.getConfigName());
            apiConfiguration.setValue(
                    this.lakeFormatMode == LakeFormatMode.ENABLE ? config.getLinkValue() : config.getUnLinkValue());
            apiConfiguration.setConfigFile(config.getConfigFile());
            apiConfiguration.setInherit(false);
            apiConfiguration.setOverwrite(false);
            apiConfigurations.add(apiConfiguration);
        }
        return apiConfigurations;
    }

    /**
     * Loads the template into resoleConf under the key LAKEFORMAT_CONF_KEY. Its inner map goes
     * from component name to Component. setRealConfig changes those Component objects in place,
     * and the same inner map is returned, so the caller sees the filled values.
     */
    private Map<String, Object> convertRealConfig() throws IOException {
        Map<String, String> enabledParameters = convertEnableConfigs();
        Map<String, Map<String, Object>> resoleConf = new HashMap<>();
        ConfigurationUtil.resolveLakeFormationConf(resoleConf);
        Map<String, Object> serviceNameConfigMap = resoleConf.get("LAKEFORMAT_CONF_KEY");
        for (Entry<String, Object> entry : serviceNameConfigMap.entrySet()) {
            Component component = (Component) entry.getValue();
            setRealConfig(enabledParameters, component.getConfigs());
            List<Role> roles = component.getRoles();
            if (CollectionUtils.isNotEmpty(roles)) {
                for (Role role : roles) {
                    setRealConfig(enabledParameters, role.getConfigs());
                }
            }
        }
        return serviceNameConfigMap;
    }

    private void setRealConfig(Map<String, String> enabledParameters, List<Config> configToBeReplace) {
        if (configToBeReplace == null) {
            return;
        }

        // When disabling, null unlink values become empty strings, so convertConfigToApiConfig
        // sends no null values in this mode. Link values are left untouched.
        if (this.lakeFormatMode == LakeFormatMode.DISABLE) {
            for (Config config : configToBeReplace) {
                if (config.getUnLinkValue() == null) {
                    config.setUnLinkValue("");
                }
            }
            return;
        }

        // When enabling, only link values matching InstallUtil.LAKE_FORMAT_PAT are treated as
        // placeholders. Every '#' is removed and the rest lowercased to form the lookup key, so
        // "#Region#" gives "region". A missing key logs a warning and sends an empty value.
        // Non-matching link values are sent unchanged.
        for (Config config : configToBeReplace) {
            String linkValue = config.getLinkValue();
            if (InstallUtil.LAKE_FORMAT_PAT.matcher(linkValue).matches()) {
                String linkFlag = linkValue.replace("#", "").toLowerCase(Locale.ROOT);
                if (enabledParameters.containsKey(linkFlag)) {
                    config.setLinkValue(enabledParameters.get(linkFlag));
                } else {
                    LOG.warn("configuration {} cannot find the corresponding value.", config.getConfigName());
                    config.setLinkValue("");
                }
            }
        }
    }

    /**
     * Names are lowercased so the lookup in setRealConfig ignores case. Null values become empty
     * strings. When names differ only in case, the last one wins. The map is empty when disabling.
     */
    private Map<String, String> convertEnableConfigs() {
        Map<String, String> map = new HashMap<>();
        if (this.lakeFormatMode == LakeFormatMode.DISABLE) {
            return map;
        }
        for (Configuration configuration : enableConfigs) {
            map.put(configuration.getName().toLowerCase(Locale.ROOT),
                    configuration.getValue() == null ? "" : configuration.getValue());
        }
        return map;
    }

    /**
     * 获取已安装的服务和角色名字
     */
    private void getInstalledEntity() {
        // Service component names and role names go into one set. It reflects the cluster at the
        // moment the constructor runs.
        List<APILightService> installServices = ClusterUtil.getLightServices();
        for (APILightService service : installServices) {
            installedEntity.add(service.getComponentName());
            List<APILightRole> roleList = service.getRoleList();
            for (APILightRole role : roleList) {
                installedEntity.add(role.getName());
            }
        }
        LOG.info("installedEntity {}.", JsonUtils.objToJson(this.installedEntity));
    }

    /**
     * Checks run in order and stop at the first failure, so only that reason is logged.
     */
    private boolean verifyLakeFormation() {
        return checkEnableConfigs() && checkAuthenticationMode() && checkRequiredComponent();
    }

    /**
     * Requires at least one request config, and a non-null value on each one.
     */
    private boolean checkEnableConfigs() {
        if (CollectionUtils.isEmpty(this.enableConfigs)) {
            LOG.error("enable lakeFormation configs is empty.");
            return false;
        }
        for (Configuration config : this.enableConfigs) {
            if (config.getValue() == null) {
                LOG.error(config.getName() + " value is null.");
                return false;
            }
        }
        return true;
    }

    private boolean checkAuthenticationMode() {
        // The mode must equal "Sec" exactly (the comparison is case-sensitive). A null cluster
        // fails the check.
        if (cluster == null || !cluster.getAuthenticationMode().equals("Sec")) {
            LOG.error("cluster authenticationMode is not sec.");
            return false;
        }
        return true;
    }

    private boolean checkRequiredComponent() {
        // Every name in Constant.REQUIRED_ENTITY must appear among the installed service or role
        // names.
        if (!this.installedEntity.containsAll(Constant.REQUIRED_ENTITY)) {
            LOG.error("Not all necessary components are installed.");
            return false;
        }
        return true;
    }


    @Override
    public TaskOptionType getTaskOptionType() {
        return TaskOptionType.CONFIGURATION;
    }

    /**
     * The inherited error helpers generate their codes from this value, so those codes differ
     * between enabling and disabling.
     */
    @Override
    public ClusterActionType getClusterActionType() {
        return this.lakeFormatMode == LakeFormatMode.ENABLE ? ClusterActionType.ENABLE_LAKEFORMAT :
                ClusterActionType.DISABLE_LAKEFORMATION;
    }

    /**
     * Returns false for any currentTask.
     */
    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        return false;
    }
}
