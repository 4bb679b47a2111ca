/*
 * Creates a cluster as an asynchronous task: asyncExecute runs a fixed chain of phases (node
 * preparation, configuration edits, manager install, optional external data source setup, cluster
 * install and post-install fixes) and stops at the first phase that fails. Most steps are
 * registered with addStep before they run, so their progress shows in the shared ProgressResponse.
 * On a step failure the phase fills the same RESTResponse with the current progress, marks it
 * retryable, attaches an ErrorCodeWizard code and returns false. The template, request, Spring
 * context, master IPs and float IP are resolved once in the constructor and passed to the steps.
 * Exceptions that escape a phase become a network-timeout or unknown error.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.FiMngServiceImpl;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.step.CloseLicenseStep;
import com.huawei.bigdata.executor.service.step.ClusterCreateStep;
import com.huawei.bigdata.executor.service.step.ConfigClusterClientStep;
import com.huawei.bigdata.executor.service.step.ConfigEnvStep;
import com.huawei.bigdata.executor.service.step.ConfigNodeStep;
import com.huawei.bigdata.executor.service.step.ConfigPropertyStep;
import com.huawei.bigdata.executor.service.step.ConfigUserStep;
import com.huawei.bigdata.executor.service.step.InitEcsStepV2;
import com.huawei.bigdata.executor.service.step.InitExternalDataSourceStep;
import com.huawei.bigdata.executor.service.step.InstallManagerStep;
import com.huawei.bigdata.executor.service.step.KnoxRestartStep;
import com.huawei.bigdata.executor.service.step.MountDiskStep;
import com.huawei.bigdata.executor.service.step.ReconfigStep;
import com.huawei.bigdata.executor.service.step.utils.InstallUtil;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Holds one instance of each step, so the progress and failed-node data read after a failure come
 * from the same object that just ran.
 */
public class ClusterCreateTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterCreateTask.class.getName());



    private InitEcsStepV2 initEcsStep = new InitEcsStepV2("Init ECS");

    private MountDiskStep mountDiskStep = new MountDiskStep("Mount disk");

    private ReconfigStep reconfigStep = new ReconfigStep("Reconfigure executor and knox");

    private ConfigPropertyStep configPropertiesStrep = new ConfigPropertyStep("Config nodes");

    private InstallManagerStep installManagerStep = new InstallManagerStep("Install manager");

    private ConfigNodeStep configNodeStep = new ConfigNodeStep("Config nodes");

    private CloseLicenseStep closeLicenseStep = new CloseLicenseStep("Close license");

    /**
     * Stays null until setClusterTemplateStep runs inside installCluster, because its label
     * depends on the template's start-after-install setting.
     */
    private ClusterCreateStep clusterCreateStep;

    private InitExternalDataSourceStep initExternalDataSourceStep = new InitExternalDataSourceStep("Init external datasource");

    private ConfigEnvStep configEnvStep = new ConfigEnvStep("config Env");
    /**
     * Built without a label and never passed to addStep, so the Knox restart does not appear as a
     * progress step; its failure shows only through the error code.
     */
    private KnoxRestartStep knoxRestartStep = new KnoxRestartStep();

    private ConfigUserStep configUserStep = new ConfigUserStep("Config user");

    private ConfigClusterClientStep configClusterClientStep = new ConfigClusterClientStep("Config client");

    /**
     * Peer master IP taken from the manager install step. An empty value means a single-master
     * cluster, and the value is passed to most steps either way.
     */
    private String master2Ip;

    private String master1Ip;

    private ClusterTemplate clusterTemplate;

    private InstallRequest installRequest;

    private ApplicationContext cxt;

    /**
     * OMS float IP taken from the install request; only the node configuration step uses it.
     */
    private String floatIp;

    /**
     * Resolves everything the steps share before any step runs. master2Ip must be non-null, since
     * isEmpty is called on it directly.
     */
    public ClusterCreateTask(ClusterTemplate clusterTemplate, InstallRequest installRequest){
        this.clusterTemplate = clusterTemplate;
        this.installRequest = installRequest;
        this.cxt = SpringContextHolder.getApplicationContext();
        this.master2Ip = this.installManagerStep.getMasterIp("peer_ip1");
        this.master1Ip = this.installManagerStep.getMasterIp("local_ip1");
        if(master2Ip.isEmpty()){
            LOG.info("This is a single master cluster.");
        }
        LOG.info("master2Ip is " + master2Ip + " master1Ip is " + master1Ip);
        this.floatIp = InstallUtil.getInstanceFloatIp("OMS_IP", installRequest);
    }

    /**
     * Runs the four node preparation steps in a fixed order: init ECS, reconfigure executor and
     * Knox, mount disks, configure nodes. Each failure reports that step's failed nodes with its
     * error code, so the caller can see which hosts broke.
     */
    private boolean prepareForClusterCreate(RESTResponse<ProgressResponse> response){
        //init ecs
        LOG.info("Install step: Init ECS");
        addStep(initEcsStep.getStep());
        if(!initEcsStep.execute(clusterTemplate.getCluster().getNodeList(), master2Ip, cxt)){
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.INIT_ECS_FAILED, initEcsStep.getStep().getFailedNodes());
            return false;
        }

        //reconfigure executor and knox
        LOG.info("Install step: Config knox and executor");
        addStep(reconfigStep.getStep());
        if(!reconfigStep.execute(clusterTemplate, installRequest,
                FiMngServiceImpl.getObsEndpoint(), master2Ip, 	cxt)){
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_KNOX_AND_EXECUTOR_FAILED, reconfigStep.getStep().getFailedNodes());
            return false;
        }

        //mount disk
        LOG.info("Install step: Mount Disk");
        addStep(mountDiskStep.getStep());
        if(!mountDiskStep.execute(clusterTemplate.getCluster().getNodeList(), clusterTemplate.getCluster().getServiceList(), master2Ip, cxt)){
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.MOUNT_DISK_FAILED, mountDiskStep.getStep().getFailedNodes());
            return false;
        }

        // config node
        LOG.info("Install step: Config node");
        addStep(configNodeStep.getStep());
        if (!configNodeStep.execute(clusterTemplate.getCluster().getNodeList(), floatIp, master2Ip, cxt)) {
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_NODE_FAILED, configNodeStep.getStep().getFailedNodes());
            return false;
        }

        return true;
    }



    /**
     * 修改默认配置文件
     */
    private boolean setParameter(RESTResponse<ProgressResponse> response) throws Exception {
        //modify conf params
        LOG.info("Install step: Modify configuration.");

        addStep(configPropertiesStrep.getStep());

        // The step reports its failure reason only as detail text, and the error code is picked
        // from that text below.
        if (!configPropertiesStrep.execute(installRequest, clusterTemplate,  master2Ip)) {
            LOG.error("Failed to modify the configuration file.");

            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            String detail = configPropertiesStrep.getStep().getDetail();

            // The code is chosen by comparing the detail text with each error's description. A
            // detail equal to CONFIG_HCPORT_FAILED's description yields that code, and the same
            // holds for CONFIG_AZUI_FAILED. Any other text falls back to UNKNOWN_ERROR through
            // updateError. The detail is assumed non-null whenever the step fails.
            if (detail.equals(ErrorCodeWizard.ClusterCreate.CONFIG_HCPORT_FAILED.getErrDesc())) {
                updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_HCPORT_FAILED);
            } else if (detail.equals(ErrorCodeWizard.ClusterCreate.CONFIG_AZUI_FAILED.getErrDesc())) {
                updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_AZUI_FAILED);
            } else {
                updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR);
            }
            return false;
        }
        return true;
    }


    /**
     * 安装manager控制台
     */
    private boolean installManager(RESTResponse<ProgressResponse> response) {
        //install manager
        LOG.info("Install step: Install Manager");
        addStep(installManagerStep.getStep());
        // Unlike the node steps, a manager install failure carries no failed-node list.
        if(!installManagerStep.execute()){
            LOG.error("Install manager failed,clustered is " + getProgressResponse().getClusterId() );
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.INSTALL_MANAGER_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Returns success without adding a step when the request has no DATASOURCE_MANAGER feature
     * that has configuration.
     */
    private boolean initExternalDataSource(RESTResponse<ProgressResponse> response){
        if (!isContainDataConnectManager(installRequest)) {
            return true;
        }
        // Repeats the filter used by isContainDataConnectManager to collect the matching features.
        // The guard above ensures the feature list is non-null and holds at least one match.
        EnabledFeature[] externalDataSourceFeatures = installRequest.getEnabledFeatures().stream().filter(
                enabledFeature -> "DATASOURCE_MANAGER".equals(enabledFeature.getName()) &&
                        enabledFeature.getConfig() != null)
                .toArray(EnabledFeature[]::new);

        //Init external datasource
        LOG.info("Install step: Init external datasource");
        addStep(initExternalDataSourceStep.getStep());
        if(!initExternalDataSourceStep.execute(installRequest.getClusterId(), master1Ip, master2Ip,
                ServiceBrokerConfig.getInstance().getObsEndpoint(), externalDataSourceFeatures)){
            LOG.error("Init external datasource failed, cluster id is " + getProgressResponse().getClusterId());
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.INIT_EXTERNAL_DATASOURCE_FAILED);
            return false;
        }
        return true;
    }

    private boolean installCluster(RESTResponse<ProgressResponse> response){
        LOG.info("Install step: Install Cluster");
        // 记录日志， 若集群已成功安装， 不重复安装
        int installFlg = FiMngClient.getInstance().readInstallFlag();
        if (installFlg >= 8) {
            LOG.info("Cluster had been install normally, don't install repeatly.");
            return true;
        }

        // isExistInvalidConfigs returns true when the manager user setup and config rebuilding
        // succeed. On false the response already holds HANDLE_MANAGER_USER_FAILED.
        if (!isExistInvalidConfigs(response)) {
            return false;
        }

        // Must run before addStep, since clusterCreateStep is null until this call.
        setClusterTemplateStep();

        addStep(clusterCreateStep.getStep());
        //install cluster
        com.huawei.bigdata.executor.service.beans.Response clusterCreateResponse;

        // Taken from the first admin_password config. It is an empty string when no feature
        // supplies one.
        String fiPassword =  getManagerAdminPassword();

        clusterCreateResponse = clusterCreateStep.execute(master2Ip, clusterTemplate, fiPassword);


        // Any state other than COMPLETE counts as failure. The step's own Response is handed to
        // updateError in place of a wizard code.
        if(com.huawei.bigdata.executor.service.beans.Response.State.COMPLETE != clusterCreateResponse.getState()){
            LOG.error("Create cluster failed");
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateError(response, clusterCreateResponse);
            return false;
        }

        return true;
    }

    /**
     * Only the step label differs: "create cluster" when the template asks to start services after
     * install, "install cluster" otherwise.
     */
    private void setClusterTemplateStep(){
        if(clusterTemplate.getStartAfterInstall()) {
            clusterCreateStep = new ClusterCreateStep("create cluster");
        }else{
            clusterCreateStep = new ClusterCreateStep("install cluster");
        }
    }

    /**
     * Sets up the manager user and rebuilds the configs for the cluster install. Invalid configs
     * returned by the rebuild are only logged and do not stop the install. Any exception,
     * including the InvalidInputParamException thrown when the user setup returns a message,
     * becomes HANDLE_MANAGER_USER_FAILED.
     */
    private boolean isExistInvalidConfigs(RESTResponse<ProgressResponse> response) {
        try {
            String fiPassword = getManagerAdminPassword();
            Map<String, List<Configuration>> invalidConfigs = buildAndPersistFiSetupConfigs(installRequest, clusterTemplate, fiPassword);

            if (MapUtils.isNotEmpty(invalidConfigs)) {
                LOG.warn("The invalid configs : {}", invalidConfigs);
            }

            LOG.info("Install step: Check configurations SUCCESS");
            return true;
        } catch (Exception e) {
            LOG.error("handleFiUser error!", e);
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.HANDLE_MANAGER_USER_FAILED);
            return false;
        }

    }

    /**
     * Post-install steps in a fixed order: update users on executor and Knox, configure the
     * cluster client, close the license, configure the environment, restart Knox. The user step is
     * not passed to addStep, so like the Knox restart it does not appear in progress.
     */
    private boolean postForClusterCreate(RESTResponse<ProgressResponse> response){

        LOG.info("Install step: Modify user executor and knox");
        if(!configUserStep.execute(master2Ip)){
            LOG.error("Modify user executor and knox failed.");
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            // A user step failure reports the same HANDLE_MANAGER_USER_FAILED code as a manager
            // user setup failure in isExistInvalidConfigs.
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.HANDLE_MANAGER_USER_FAILED);
            return false;
        }

        //config ClusterClient
        LOG.info("Install step: Config ClusterClient");
        addStep(configClusterClientStep.getStep());
        if(!configClusterClientStep.execute(master2Ip)){
            LOG.error("Config cluster client failed");
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_CLIENT_FAILED);
            return false;
        }

        //close license
        LOG.info("Install step: Close license ");
        addStep(closeLicenseStep.getStep());
        if(!closeLicenseStep.execute()){
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.CLOSE_LICENSE_FAILED);
            return false;
        }

        //config env
        LOG.info("Install step: Config Env");
        addStep(configEnvStep.getStep());
        if(!configEnvStep.execute(master2Ip)){
            LOG.error("Config environment failed");
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.CONFIG_ENV_FAILED);
            return false;
        }

        //restart knox
        LOG.info("Install step: Restart knox");
        // Knox restart is the only post-install step given the node list and both master IPs.
        if(!knoxRestartStep.execute(clusterTemplate.getCluster().getNodeList(), master1Ip, master2Ip, cxt)){
            LOG.error("Restart knox failed");
            response.setResObj(getProgressResponse());
            response.setRetryable(true);
            updateResponseError(response, ErrorCodeWizard.ClusterCreate.RESTART_KNOX_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Each phase has already filled the response when it returns false, so the response is
     * returned unchanged. Only after all six phases succeed is the state set to COMPLETE with the
     * final progress.
     */
    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {

        RESTResponse<ProgressResponse> response = new RESTResponse<>();

        try{
            if(!prepareForClusterCreate(response)){
                return response;
            }
            if(!setParameter(response)){
                return response;
            }

            if(!installManager(response)){
                return response;
            }

            if(!initExternalDataSource(response)){
                return response;
            }

            if(!installCluster(response)){
                return response;
            }

            if(!postForClusterCreate(response)){
                return response;
            }

            LOG.info("Install step: Complete Install Cluster");
            response.setState(com.huawei.bigdata.executor.service.beans.Response.State.COMPLETE);
            response.setResObj(getProgressResponse());
            return response;


        }catch (com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException e) {
            LOG.error("Create cluster failed for exception ", e);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.NETWORK_TIMEOUT, e.getMessage());
        }catch (Exception e) {
            LOG.error("Create cluster failed for exception ", e);
            response.setResObj(getProgressResponse());
            return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR);
        }
    }



    /**
     * True only when the feature list is non-null, non-empty and has a DATASOURCE_MANAGER entry
     * with non-null config. For example, a DATASOURCE_MANAGER feature with null config gives
     * false.
     */
    private boolean isContainDataConnectManager(InstallRequest installRequest) {
        List<EnabledFeature> enabledFeatures = installRequest.getEnabledFeatures();
        if (enabledFeatures != null && enabledFeatures.size() > 0) {
            EnabledFeature[] externalDataSourceFeatures = enabledFeatures.stream().filter(
                    enabledFeature -> "DATASOURCE_MANAGER".equals(enabledFeature.getName()) &&
                            enabledFeature.getConfig() != null)
                    .toArray(EnabledFeature[]::new);
            if (externalDataSourceFeatures.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans features in list order and returns the value of the first config named admin_password,
     * or an empty string if there is none. Unlike isContainDataConnectManager, it expects
     * getEnabledFeatures to be non-null.
     */
    private String getManagerAdminPassword() {
        for (EnabledFeature feature : installRequest.getEnabledFeatures()) {
            // features may be enabled without any configuration
            if (feature.getConfig() == null) {
                continue;
            }
            for (Configuration conf : feature.getConfig()) {
                if (conf.getName().equals("admin_password")) {
                    return conf.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Marks this task as an install operation.
     */
    @Override
    public TaskOptionType getTaskOptionType() {
        return TaskOptionType.INSTALL;
    }

    /**
     * Sets the manager user with the given password first. A non-blank message from the client
     * means failure and throws before any config is rebuilt. Otherwise FiMngServiceImpl rebuilds
     * the configs from the request and template and returns the ones it finds invalid. The
     * template is logged through the privacy-hiding JSON helper.
     */
    private Map<String, List<Configuration>> buildAndPersistFiSetupConfigs(InstallRequest request,
                                                                              ClusterTemplate template, String fiPassword) throws InvalidInputParamException {
        String message = FiMngClient.getInstance().securityModeSetFiUser(fiPassword);
        if (!StringUtils.isBlank(message)) {
           throw new InvalidInputParamException(ErrorCodeWizard.ClusterCreate.HANDLE_MANAGER_USER_FAILED.getErrCode());
        }

        Map<String, List<Configuration>> invalidConfigs = FiMngServiceImpl.rebuildConfigsToSupportFI(request, template);
        LOG.info("final Cluster Create json is: " + JsonUtils.asPrivacyHideString(template));

        return invalidConfigs;
    }

    /**
     * Tags errors and actions from this task as a cluster create.
     */
    @Override
    public ClusterActionType getClusterActionType() {
        return ClusterActionType.CLUSTER_CREATE;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) {
        return currentTask instanceof ClusterCreateTask;
    }
}
