/*
 * Serves the HTTP endpoints under /config that read, save and push out service, role,
 * instance-group and instance configurations, and that upload and download configuration files.
 * Most handlers take the UI language from cookies and check path variables against the cluster
 * through WebUtils and the inherited controllerClient. They then hand the work to the session-held
 * WebClient and return a RESTResponse or Response whose state marks success or failure. Write
 * operations that restart affected components first check the user's password with checkAuthority,
 * and afterwards rebuild the HTTP session. Config file download takes two requests that share
 * state through the session: prepareConfigFile stores a canonical path, and downloadConfigFile
 * reads it back. Uploaded files sit in a tree under the configs folder of the bigdata home, with
 * one directory level each for service, role and host.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.UploadFileResponse;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.client.GetClientInstallPackageResponse;
import com.huawei.bigdata.om.web.model.proto.config.GetMustConfigConfigsReq;
import com.huawei.bigdata.om.web.model.proto.config.SaveConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.config.SynchronizeConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.model.proto.database.UserInfoResponse;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.PasswordUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONObject;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/config")
@SessionAttributes(value = "webClient")
public class ConfigController extends BaseController {

    public static final String DEFAULT_HTTPSERVLETREQUEST_ATTR = "clusterId";

    private static final Logger LOG = LoggerFactory.getLogger(ConfigController.class);

    private static final String SINGLE_SPACE = " ";

    private static final String XML_SUFFIX = ".xml";

    private static final String SEPARATE_SYMBOL = ",";

    private static final String CONFIG_TEMPLATE_FILE_NAME = "ConfigTemplateFileName";

    private static final String CONFIG_TEMPLATE_SESSION = "ConfigTemplate";

    /**
     * Root directory for uploaded config files, computed once when the class loads. Every upload
     * and download path is built beneath it. uploadConfigFile reports stored paths relative to it
     * by cutting off its length, and prepareConfigFile rejects any canonical path that does not
     * start with it plus a separator.
     */
    private static final String CONFIG_FILE_PATH = EnvUtil.getBigdataHome() + File.separator + "configs";

    /**
     * Session key that carries the checked canonical file path from prepareConfigFile to
     * downloadConfigFile.
     */
    private static final String CONFIG_FILE_PATH_SESSION = "ConfigFilePath";

    /**
     * Directory depth of a config file. Service level is CONFIG_FILE_PATH/service, role level adds
     * /role, and instance level adds /role/host. ConfigFileUploadDownloadParameters.setMode picks
     * the level from which of roleName and hostName are non-empty.
     */
    private static final int CONFIG_FILE_LEVEL_SERVICE = 0;

    private static final int CONFIG_FILE_LEVEL_ROLE = 1;

    private static final int CONFIG_FILE_LEVEL_INSTANCE = 2;

    private static final int DEFAULT_CLUSTER_ID = -1;

    /**
     * Used to rebuild the HTTP session after saves or synchronizations that restart affected
     * components, and after every database password change attempt that reaches the WebClient.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * 获取客户端客户端(服务端)配置文件
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/export/clientfiles/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GetClientInstallPackageResponse> clientConfigurations(
            @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest,
            @RequestBody GetClientConfigurationsRequest getClientConfigurationsRequest, @PathVariable int clusterID) {
        // This handler does no validation of its own. The cluster id, request body and raw servlet
        // request go to WebClient unchanged, and its response is returned as is.
        LOG.info("Enter clientConfigurations.");

        RESTResponse<GetClientInstallPackageResponse> response =
                webClient.getClientConfigurations(clusterID, getClientConfigurationsRequest, httpServletRequest);

        LOG.info("Leave clientConfigurations.");
        return response;
    }

    @RequestMapping(value = "/download/clientfiles.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadClientFiles(HttpServletRequest webRequest, HttpServletResponse webResponse) {
        LOG.info("Enter downloadClientFiles.");

        // The file to send comes from the session attribute downloadclientfile, not from a request
        // parameter. If that attribute is absent or empty, the method returns false and writes no
        // body.
        String exportfile = (String) webRequest.getSession().getAttribute("downloadclientfile");

        if (ValidateUtil.isEmpty(exportfile)) {
            LOG.error("download file error, cannot find downloadclientfile in session");
            return false;
        }

        // The download name is the text after the last separator. For example, /tmp/out/client.tar
        // gives client.tar. With no separator, lastIndexOf returns -1, the +1 gives 0, and the
        // whole string is used.
        boolean isDown = DownloadFileUtil.downloadFile(webResponse, exportfile,
                exportfile.substring(exportfile.lastIndexOf(File.separator) + 1), true);

        LOG.info("Leave downloadClientFiles.");
        return isDown;
    }

    /**
     * 获取服务配置项拓扑信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/topo/{clusterID}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsTopo> getServiceConfigsTopoWithoutSetup(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, HttpServletRequest request) {
        LOG.info("Enter getServiceConfigsTopoWithoutSetup, clusterID:{}, serviceName:{}.", clusterID,
                StringHelper.replaceBlank(serviceName));

        RESTResponse<ConfigurationsTopo> response = new RESTResponse<ConfigurationsTopo>();
        // The language code read from cookies selects the localized text for every error key set
        // on the response.
        String lan = WebUtils.getLanFromCookies(request);

        // The service must exist in the given cluster before WebClient is asked for anything.
        // Otherwise the request fails with RESID_OM_COMMON_0001.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return response;
        }

        // The third argument is false here, while the stack-based /toposetup endpoint passes true
        // to its own WebClient call.
        response = webClient.getServiceConfigurationsTopo(clusterID, serviceName, false, lan);

        LOG.info("Leave getServiceConfigsTopoWithoutSetup.");
        return response;
    }

    /**
     * 获取实例组配置项拓扑信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/topo/{clusterID}/{serviceName}/{roleName}/{instanceGroupName}.do",
            method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsTopo> getInstanceGroupConfigsTopo(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, @PathVariable String roleName,
            @PathVariable String instanceGroupName, HttpServletRequest request) {
        // Three checks run in order: the service exists, the role exists in that service, and the
        // instance group name passes its format check. All three report the same key, so the
        // client cannot tell which one failed.
        RESTResponse<ConfigurationsTopo> getGroupTopoResponse = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            getGroupTopoResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupTopoResponse;
        }
        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Invalid arguments");
            getGroupTopoResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupTopoResponse;
        }
        if (!WebUtils.checkRoleInstanceGroupName(instanceGroupName)) {
            LOG.error("Invalid arguments");
            getGroupTopoResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupTopoResponse;
        }
        // The component id is looked up through WebClient and then passed straight to the
        // controller client. Because this path builds its own response, it sets COMPLETE itself.
        String componentId = webClient.getComponentId(clusterID, serviceName);
        ConfigurationsTopo configurationsTopo = webClient.getControllerClient().getInstanceGroupConfigurationsTopo(
                clusterID, serviceName, roleName, instanceGroupName, componentId, lan);
        getGroupTopoResponse.setResObj(configurationsTopo);
        getGroupTopoResponse.setState(State.COMPLETE);
        return getGroupTopoResponse;
    }

    /**
     * 获取服务配置项拓扑信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/toposetup/{stackName}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsTopo> getServiceConfigurationsTopo(@ModelAttribute WebClient webClient,
            @PathVariable String stackName, @PathVariable String serviceName,
            @RequestParam("stackModel") String stackModel, HttpServletRequest request) {
        LOG.info("Enter getServiceConfigurationsTopo, stackName = {}, serviceName = {}, stackModel = {}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(stackModel));

        RESTResponse<ConfigurationsTopo> response = new RESTResponse<ConfigurationsTopo>();
        String lan = WebUtils.getLanFromCookies(request);

        // Only the format of serviceName is checked, since this endpoint works from a stack name
        // and not a cluster id. stackName and stackModel go to WebClient without being checked.
        if (!WebUtils.checkServiceName(serviceName)) {
            LOG.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return response;
        }

        response = webClient.getServiceInstallConfigurationsTopo(stackName, serviceName, stackModel, true, lan);

        LOG.info("Leave getServiceConfigurationsTopo.");
        return response;
    }

    /**
     * 查询服务配置信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/service/{clusterID}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsSummary> getServiceConfigurations(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, HttpServletRequest request) {
        LOG.info("Enter getConfigurations, clusterID:{}, serviceName:{}.", clusterID,
                StringHelper.replaceBlank(serviceName));
        RESTResponse<ConfigurationsSummary> response = new RESTResponse<ConfigurationsSummary>();
        String lan = WebUtils.getLanFromCookies(request);
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return response;
        }
        response = webClient.getServiceConfigurations(clusterID, serviceName, lan);
        // Both filters change the returned summary in place. This endpoint passes false to each,
        // while the pre-install variant passes true.
        ConfigUtil.filterConfigurations(response.getResObj(), false);
        ConfigUtil.filterSetupConfigurations(response.getResObj(), false);

        LOG.info("Leave getConfigurations.");
        return response;
    }

    /**
     * 查询实例组配置信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/instancegroup/{clusterID}/{serviceName}/{roleName}/{instanceGroupName}.do",
            method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsSummary> getInstanceGroupConfigurations(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, @PathVariable String roleName,
            @PathVariable String instanceGroupName, HttpServletRequest request) {
        LOG.info("Enter getInstanceGroupConfigurations, serviceName:{}, roleName:{}, instanceGroupName:{}.",
                StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName),
                StringHelper.replaceBlank(instanceGroupName));

        RESTResponse<ConfigurationsSummary> getGroupConfigrationsResponse = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        // The checks match those of the instance-group topology endpoint: service exists, role
        // exists, and the group name format is valid. Each one fails with the same key.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            getGroupConfigrationsResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupConfigrationsResponse;
        }
        if (!WebUtils.isExistRole(clusterID, serviceName, roleName, controllerClient)) {
            LOG.error("Invalid arguments");
            getGroupConfigrationsResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupConfigrationsResponse;
        }
        if (!WebUtils.checkRoleInstanceGroupName(instanceGroupName)) {
            LOG.error("Invalid arguments");
            getGroupConfigrationsResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return getGroupConfigrationsResponse;
        }
        ConfigurationsSummary configurationsSummary = webClient.getControllerClient().getInstanceGroupConfigurations(
                clusterID, serviceName, roleName, instanceGroupName, lan);

        // Hidden-type items are removed first, then the same two filters used at service level run
        // on the group's summary before it is attached to the response.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        ConfigUtil.filterConfigurations(configurationsSummary, false);
        ConfigUtil.filterSetupConfigurations(configurationsSummary, false);
        getGroupConfigrationsResponse.setResObj(configurationsSummary);

        LOG.info("Leave getConfigurations.");
        return getGroupConfigrationsResponse;
    }

    /**
     * 安装前配置项查询
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/service/initial/{stackName}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsSummary> getInstallServiceConfigurations(@ModelAttribute WebClient webClient,
            @PathVariable String stackName, @PathVariable String serviceName,
            @RequestParam("stackModel") String stackModel, HttpServletRequest request) {
        LOG.info("Enter getInstallConfigurations, stackName = {}, serviceName = {}, stackModel = {}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(serviceName),
                StringHelper.replaceBlank(stackModel));
        RESTResponse<ConfigurationsSummary> response = new RESTResponse<ConfigurationsSummary>();
        String lan = WebUtils.getLanFromCookies(request);

        // Before install there is no cluster to look the service up in, so only the name's format
        // is checked.
        if (!WebUtils.checkServiceName(serviceName)) {
            LOG.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return response;
        }

        response = webClient.getServiceInstallConfigurations(stackName, serviceName, stackModel, lan);
        // The true flag marks these filters as running in the install context, which differs from
        // the running-service endpoints that pass false.
        ConfigUtil.filterConfigurations(response.getResObj(), true);
        ConfigUtil.filterSetupConfigurations(response.getResObj(), true);

        LOG.info("Leave getInstallConfigurations.");
        return response;
    }

    /**
     * 获取管理实例配置拓扑
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/topo/{clusterID}/{serviceName}/{instanceID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsTopo> getRoleInstanceConfigurationsTopo(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, @PathVariable int instanceID,
            HttpServletRequest request) {
        LOG.info("Enter getRoleInstanceConfigurationsTopo, clusterID = {}, serviceName = {}, instanceID = {}.",
                clusterID, StringHelper.replaceBlank(serviceName), instanceID);

        String lan = WebUtils.getLanFromCookies(request);
        // The response starts with an empty ConfigurationsTopo, so even failure responses carry a
        // non-null result object.
        RESTResponse<ConfigurationsTopo> getConfigurationsTopoResponse = new RESTResponse<ConfigurationsTopo>(
                new ConfigurationsTopo());

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("getRoleInstanceConfigurationsTopo failed, serviceName is invalid.");
            // When the service is missing, only the FAILED state is set and no error description
            // is added. The instance check below sets a key and passes the instance id as its
            // argument.
            getConfigurationsTopoResponse.setState(State.FAILED);

            return getConfigurationsTopoResponse;
        }

        // The instance id must belong to the given service in the given cluster. The id is both
        // logged and fed into the localized message.
        if (!WebUtils.isExistRoleInstance(clusterID, serviceName, instanceID, controllerClient)) {
            LOG.error("Can't get manage instance whose id is " + instanceID);
            getConfigurationsTopoResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CONFIGAUDIT_0007", instanceID);

            return getConfigurationsTopoResponse;
        }

        ConfigurationsTopo configurationsTopo = webClient.getRoleInstanceConfigurationsTopo(clusterID, serviceName,
                instanceID, lan);
        getConfigurationsTopoResponse.setResObj(configurationsTopo);
        getConfigurationsTopoResponse.setState(State.COMPLETE);

        LOG.info("Leave getRoleInstanceConfigurationsTopo.");
        return getConfigurationsTopoResponse;
    }

    /**
     * 查询管理实例配置信息
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/instance/{clusterID}/{serviceName}/{instanceID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsSummary> getRoleInstanceConfigurations(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @PathVariable String serviceName, @PathVariable int instanceID,
            HttpServletRequest request) {
        LOG.info("Enter getConfigurations, clusterID = {}, serviceName = {}, instanceID = {}.", clusterID,
                StringHelper.replaceBlank(serviceName), instanceID);

        // As with the topology endpoint, the response is pre-filled with an empty summary so a
        // failure still returns a result object.
        RESTResponse<ConfigurationsSummary> getRoleInstanceConfigResponse = new RESTResponse<ConfigurationsSummary>(
                new ConfigurationsSummary());
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("getRoleInstanceConfigurations failed, serviceName is invalid.");
            getRoleInstanceConfigResponse.setState(State.FAILED);

            return getRoleInstanceConfigResponse;
        }

        if (!WebUtils.isExistRoleInstance(clusterID, serviceName, instanceID, controllerClient)) {
            LOG.error("Can't get manage instance whose id is " + instanceID);
            getRoleInstanceConfigResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CONFIGAUDIT_0007", instanceID);

            return getRoleInstanceConfigResponse;
        }

        ConfigurationsSummary configSummary = webClient
                .getRoleInstanceConfigurations(clusterID, serviceName, instanceID, lan);
        // Three filters run in sequence on the instance summary: the general filter, the
        // instance-specific hidden filter, and the setup filter. Each changes configSummary in
        // place before it is attached.
        ConfigUtil.filterConfigurations(configSummary, false);
        ConfigUtil.filterHiddenInstanceConfigurations(configSummary);
        ConfigUtil.filterSetupConfigurations(configSummary, false);
        getRoleInstanceConfigResponse.setResObj(configSummary);

        getRoleInstanceConfigResponse.setState(State.COMPLETE);

        LOG.info("Leave getConfigurations.");
        return getRoleInstanceConfigResponse;
    }

    /**
     * 保存配置项
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/save/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response saveConfigurations(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody SaveConfigurationsRequest saveConfigurationsRequest, HttpServletRequest request,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter to save Configurations.");
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        // The license check comes before everything else. With an invalid license, no argument
        // checks, authority checks or configuration changes happen.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");

            return response;
        }

        // This null check has to come before the authority check below, because that check
        // dereferences the summary to read isRestartAffectedComponents.
        if (saveConfigurationsRequest.getConfigurationsSummary() == null) {
            LOG.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");
            return response;
        }

        // A password is required only when the save will restart affected components. On failure,
        // checkAuthority has been handed this response object, and that same object is returned,
        // so whatever it set reaches the client.
        if (saveConfigurationsRequest.getConfigurationsSummary().isRestartAffectedComponents()
                && !webClient.checkAuthority(saveConfigurationsRequest.getUserPassword(), response, lan,
                        request.getSession())) {
            LOG.error("check user operate authority failed.");
            return response;
        }

        // The response from WebClient replaces the local one. That is why the session rebuild
        // below receives the save result, not the empty starting response.
        response = webClient.saveConfigurations(clusterID, saveConfigurationsRequest, lan);
        // The session is rebuilt whenever the restart flag is set, whatever the save's outcome.
        if (saveConfigurationsRequest.getConfigurationsSummary().isRestartAffectedComponents()) {
            sessionService.rebuildSession(httpSession, request, response, principal);
        }

        LOG.info("Leave saveConfigurations.");
        return response;
    }

    /**
     * 配置项统一下发
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/synchronize/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response synchronizeClusterConfigurations(@ModelAttribute WebClient webClient,
            @RequestBody SynchronizeConfigurationsRequest synchronizeConfigurationsRequest,
            @PathVariable int clusterID, HttpServletRequest request, HttpSession httpSession, Principal principal) {
        LOG.info("Enter synchronize Cluster Configurations, clusterID = {}.", clusterID);
        Response synchronizeClusterResponse = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            synchronizeClusterResponse.setState(State.FAILED);
            synchronizeClusterResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");

            return synchronizeClusterResponse;
        }

        // As with saving, the password is checked only for synchronizations that restart affected
        // components. If it fails, checkAuthority's outcome is returned in place of the
        // cluster-wide push.
        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()
                && !webClient.checkAuthority(synchronizeConfigurationsRequest.getUserPassword(),
                        synchronizeClusterResponse, lan, request.getSession())) {
            LOG.error("check user operate authority failed.");
            return synchronizeClusterResponse;
        }

        synchronizeClusterResponse = webClient.synchronizeClusterConfigurations(clusterID,
                synchronizeConfigurationsRequest, lan);

        // Session rebuild follows a restarting synchronization, and the WebClient's result is
        // passed in.
        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()) {
            sessionService.rebuildSession(httpSession, request, synchronizeClusterResponse, principal);
        }

        LOG.info("Leave synchronizeConfigurations.");
        return synchronizeClusterResponse;
    }

    /**
     * 服务配置项统一下发
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/synchronize/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response synchronizeServiceConfigurations(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @PathVariable String serviceName,
            @RequestBody SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, HttpServletRequest request,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter synchronize ServiceConfigurations, clusterID={}, serviceName={}.", clusterID,
                StringHelper.replaceBlank(serviceName));
        Response synchronizeServiceResponse = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            synchronizeServiceResponse.setState(State.FAILED);
            synchronizeServiceResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");

            return synchronizeServiceResponse;
        }

        // Here the password check runs before the service existence check, so a wrong password is
        // reported even for a service name that does not exist.
        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()
                && !webClient.checkAuthority(synchronizeConfigurationsRequest.getUserPassword(),
                        synchronizeServiceResponse, lan, request.getSession())) {
            LOG.error("check user operate authority failed.");
            return synchronizeServiceResponse;
        }

        // Existence is checked only after license and authority, just before delegating to
        // WebClient.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            synchronizeServiceResponse.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");

            return synchronizeServiceResponse;
        }
        synchronizeServiceResponse = webClient.synchronizeServiceConfigurations(clusterID,
                synchronizeConfigurationsRequest, serviceName, lan);
        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()) {
            sessionService.rebuildSession(httpSession, request, synchronizeServiceResponse, principal);
        }

        LOG.info("Leave synchronizeServiceConfigurations.");
        return synchronizeServiceResponse;
    }

    /**
     * 实例配置项统一下发
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/synchronize/{clusterID}/{serviceName}/{instanceID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response synchronizeInstanceConfigurations(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @PathVariable String serviceName, @PathVariable int instanceID,
            @RequestBody SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, HttpServletRequest request,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter synchronize Instance Configurations, clusterID={}, serviceName={}, instanceID:{}.", clusterID,
                StringHelper.replaceBlank(serviceName), instanceID);
        Response synchronizedInstanceResponse = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            synchronizedInstanceResponse.setState(State.FAILED);
            synchronizedInstanceResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");

            return synchronizedInstanceResponse;
        }

        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()
                && !webClient.checkAuthority(synchronizeConfigurationsRequest.getUserPassword(),
                        synchronizedInstanceResponse, lan, request.getSession())) {
            LOG.error("check user operate authority failed.");
            return synchronizedInstanceResponse;
        }

        // This failure uses its own key with the cleaned service name as argument, unlike the
        // service-level endpoint, which uses RESID_OM_COMMON_0001.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Service {} is not defined for Components.", StringHelper.replaceBlank(serviceName));
            synchronizedInstanceResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0007",
                    StringHelper.replaceBlank(serviceName));

            return synchronizedInstanceResponse;
        }

        // The instance must belong to the service in this cluster. Its id is passed into the
        // localized message.
        if (!WebUtils.isExistRoleInstance(clusterID, serviceName, instanceID, controllerClient)) {
            LOG.error("Can't get manage instance whose id is " + instanceID);
            synchronizedInstanceResponse.setEndResponse(State.FAILED, lan, "RESID_OM_CONFIGAUDIT_0007", instanceID);

            return synchronizedInstanceResponse;
        }

        // The instance-level push gets the service name and instance id along with the synchronize
        // request.
        synchronizedInstanceResponse = webClient.synchronizeInstanceConfigurations(clusterID,
                synchronizeConfigurationsRequest, serviceName, instanceID, lan);
        if (synchronizeConfigurationsRequest.isRestartAffectedComponents()) {
            sessionService.rebuildSession(httpSession, request, synchronizedInstanceResponse, principal);
        }

        LOG.info("Leave synchronizeConfigurations.");
        return synchronizedInstanceResponse;
    }

    /**
     * 查询节点装机必配置项
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/necessary/{stackName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ConfigurationsSummary> getMustConfigConfigs(@ModelAttribute WebClient webClient,
            @PathVariable String stackName, @RequestParam("stackModel") String stackModel,
            @RequestParam("services") String services, HttpServletRequest httpServletRequest) {
        LOG.info("Enter getMustConfigConfigs, stackName:{}, stackModel:{}, services:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel),
                StringHelper.replaceBlank(services));
        RESTResponse<ConfigurationsSummary> response = new RESTResponse<ConfigurationsSummary>();
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        GetMustConfigConfigsReq request = new GetMustConfigConfigsReq();
        request.setStack(stackName);
        request.setStackModel(stackModel);
        // The services parameter is split on commas with no trimming. For example, "HDFS,Yarn"
        // becomes [HDFS, Yarn], while "HDFS, Yarn" gives a second entry with a leading space. An
        // empty string leaves services unset on the request.
        if (!StringUtils.isEmpty(services)) {
            request.setServices(Arrays.asList(services.split(SEPARATE_SYMBOL)));
        }

        // Any exception from the WebClient call is caught. It is logged with an empty message and
        // turned into FAILED with RESID_OM_CONFIGAUDIT_00020, so nothing propagates to the
        // framework.
        try {
            response.setResObj(webClient.getMustConfigConfigs(request, lan));
            response.setState(State.COMPLETE);
        } catch (Exception e) {
            LOG.error("", e);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00020");
        }

        LOG.info("Leave getMustConfigConfigs.");
        return response;
    }

    /**
     * 当前集群下异构集群服务配置项(数据库)用户信息查询
     *
     * @param clusterID   当前集群
     * @param serviceName 异构集群服务
     * @return RESTResponse<UserInfoResponse>
     */
    @RequestMapping(value = "/dbuser/{clusterID}/{serviceName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<UserInfoResponse> getDatabaseUserInfo(@PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request) {
        LOG.info("Enter getDatabaseUserInfo, clusterID:{}, serviceName:{}.", clusterID,
                StringHelper.replaceBlank(serviceName));
        // This handler takes no WebClient and calls the inherited controllerClient directly.
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            // The failure response built here has no result object. The success path below starts
            // from a new UserInfoResponse.
            RESTResponse<UserInfoResponse> response = new RESTResponse<UserInfoResponse>();
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");

            return response;
        }

        RESTResponse<UserInfoResponse> response = new RESTResponse<UserInfoResponse>(new UserInfoResponse());
        try {
            List<UserInfo> userInfoList = controllerClient.getDatabaseUserInfo(clusterID, serviceName);
            // A null or empty user list counts as failure, with the same error key the exception
            // path uses.
            if (CollectionUtils.isEmpty(userInfoList)) {
                LOG.error("Get user info from controller is empty.");
                response.setState(State.FAILED);
                // The service name is HTML-encoded through ESAPI before it goes into the localized
                // message returned to the browser.
                response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00021",
                        ESAPI.encoder().encodeForHTML(serviceName));
            } else {
                response.getResObj().setUserList(userInfoList);
                response.setState(State.COMPLETE);
            }
        } catch (Exception e) {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00021",
                    ESAPI.encoder().encodeForHTML(serviceName));
            LOG.error("Get user info from controller failed.", e);
        }

        LOG.info("Leave getDatabaseUserInfo.");
        return response;
    }

    /**
     * 当前集群下异构集群服务(数据库)用户密码修改
     *
     * @param clusterID     当前集群
     * @param serviceName   异构集群服务
     * @param modifyRequest 密码修改对象
     * @return Response
     */
    @RequestMapping(value = "/dbuser/password/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response modifyComponentDatabasePassword(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @PathVariable String serviceName, @RequestBody PasswordModifyRequest modifyRequest,
            HttpServletRequest httpRequest, HttpSession httpSession, Principal principal) {
        LOG.info("Enter component modify password, clusterID={}, serviceName:{}.", clusterID,
                StringHelper.replaceBlank(serviceName));
        String lan = WebUtils.getLanFromCookies(httpRequest);

        // Component name and cluster id are taken from the path and override whatever the request
        // body held. That way the WebClient call acts on the service named in the URL.
        modifyRequest.setComponentName(serviceName);
        modifyRequest.setClusterId(clusterID);

        Response response = new Response();
        // The user name must match, exactly and case-sensitively, one of the database users the
        // controller lists for this service. This check runs before the password checks.
        if (!checkDBUserName(clusterID, serviceName, modifyRequest.getUserName())) {
            LOG.error("Failed to check database user {}.", StringHelper.replaceBlank(modifyRequest.getUserName()));
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");
            return response;
        }

        // Unlike saving and synchronizing, this password check is unconditional. On failure the
        // error description is overwritten with RESID_OM_COMMON_0004, replacing anything
        // checkAuthority set.
        if (!webClient.checkAuthority(modifyRequest.getUserPassword(), response, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");
            return response;
        }

        String oldPassWord = modifyRequest.getOldPassword();
        String newPassWord = modifyRequest.getNewPassword();
        String dbUserName = modifyRequest.getUserName();

        // StringUtils.isEmpty treats null and "" the same, so a missing field in the request body
        // fails here rather than causing errors later.
        if (StringUtils.isEmpty(oldPassWord) || StringUtils.isEmpty(newPassWord)) {
            LOG.error("The old password or new password is empty.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");

            return response;
        }

        // A new password identical to the old one gets its own key, RESID_OM_CONFIGAUDIT_00027, so
        // the client can show a specific message.
        if (oldPassWord.equals(newPassWord)) {
            LOG.error("The new password is same as the old password.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00027");

            return response;
        }

        // The new password may be neither the user name nor that name reversed. For user dbadmin,
        // both dbadmin and nimdabd are rejected here.
        if (newPassWord.equals(dbUserName)
                || newPassWord.equals(new StringBuffer(dbUserName).reverse().toString())) {
            LOG.error("Failed to check the password format.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");

            return response;
        }

        // PasswordUtil.checkFormat signals a non-conforming password by throwing. Any exception is
        // logged with its message and reported with the generic key.
        try {
            PasswordUtil.checkFormat(serviceName, newPassWord);
        } catch (Exception e) {
            LOG.error("check password format failed. Error details:" + e.getMessage());
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");

            return response;
        }

        // After the WebClient call, the session is rebuilt whatever the outcome, and the call's
        // response is passed in.
        response = webClient.modifyComponentDatabasePassword(modifyRequest, lan);
        sessionService.rebuildSession(httpSession, httpRequest, response, principal);

        LOG.info("Leave component modify password.");
        return response;
    }

    /**
     * Looks the user name up in the controller's current list of database users for the service.
     * It returns true on the first exact match, and false when the list is null or empty or
     * nothing matches.
     */
    private boolean checkDBUserName(int clusterId, String serviceName, String userName) {
        List<UserInfo> userInfoList = controllerClient.getDatabaseUserInfo(clusterId, serviceName);
        if (CollectionUtils.isEmpty(userInfoList)) {
            LOG.error("Get {} user info from controller is empty.", StringHelper.replaceBlank(serviceName));
            return false;
        }
        for (UserInfo userInfo : userInfoList) {
            if (userName.equals(userInfo.getUserName())) {
                return true;
            }
        }

        LOG.error("The user name {} of the service {} is invalid.", StringHelper.replaceBlank(userName),
                StringHelper.replaceBlank(serviceName));
        return false;
    }

    /**
     * Handles a multipart config file upload. The checks run license, then names, then file
     * content, and the file is written only after the controller's configuration definition for
     * configName confirms the expected file name.
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/upload.htm", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<UploadFileResponse> uploadConfigFile(
            @ModelAttribute WebClient webClient, @RequestParam("file") MultipartFile file,
            @RequestParam("serviceName") String serviceName, @RequestParam("configName") String configName,
            HttpServletRequest request) {
        RESTResponse<UploadFileResponse> restResponse = new RESTResponse<>();
        UploadFileResponse response = new UploadFileResponse();
        // The result object is attached up front, so the getResObj calls on success always find an
        // UploadFileResponse.
        restResponse.setResObj(response);
        String lan = WebUtils.getLanFromCookies(request);

        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            restResponse.setEndResponse(State.FAILED, lan, "RESID_OM_LICENSE_CONTROLLER_0013");

            return restResponse;
        }

        // roleName and hostName are optional plain request parameters and may be null. Which of
        // them are present decides the directory level the file goes to.
        String roleName = request.getParameter("roleName");
        String hostName = request.getParameter("hostName");
        // checkNames returns an empty string when every name is valid, or the message key of the
        // first check that failed.
        String errMsg = checkNames(serviceName, roleName, hostName);
        if (StringUtils.isNotEmpty(errMsg)) {
            restResponse.setEndResponse(State.FAILED, lan, errMsg);
            return restResponse;
        }

        LOG.info("Start upload config file {}.", StringHelper.replaceBlank(file.getName()));
        String origFileName = file.getOriginalFilename();
        // Backslashes are turned into forward slashes so that Windows-style client paths split the
        // same way. For example, C:\\cfg\\core-site.xml becomes C:/cfg/core-site.xml, splits into
        // [C:, cfg, core-site.xml], and only core-site.xml is kept.
        origFileName = StringUtils.replace(origFileName, "\\", "/");
        String[] tmpFileItems = StringUtils.split(origFileName, "/");
        // An empty original name is rejected later by checkUploadFile
        String fileName = (tmpFileItems == null || tmpFileItems.length == 0)
                ? "" : tmpFileItems[tmpFileItems.length - 1];
        // The five-argument constructor also records configName, which checkUploadFile needs to
        // find the item's definition.
        ConfigFileUploadDownloadParameters params =
                new ConfigFileUploadDownloadParameters(configName, serviceName, roleName, hostName, fileName);
        try {
            // Definitions are looked up in the first cluster that getClusters returns. An empty
            // list makes get(0) throw, and the catch below turns that into the generic upload
            // failure.
            List<Cluster> curCluster = controllerClient.getClusters();
            ConfigurationsSummary configurationsSummary =
                    controllerClient.getServiceConfigurations(curCluster.get(0).getId(), serviceName, lan);

            // Validation throws on any problem, so doUploadFile runs only for a file that passed
            // every check.
            checkUploadFile(params, configurationsSummary, file);
            File uploadFile = doUploadFile(params, file);

            String fileCanonicalPath = uploadFile.getCanonicalPath();
            // The reported path is the canonical path minus the CONFIG_FILE_PATH prefix. With root
            // /opt/bh/configs and a stored file /opt/bh/configs/HDFS/core-site.xml, fileName
            // becomes /HDFS/core-site.xml.
            String relativeFilePath = fileCanonicalPath.substring(CONFIG_FILE_PATH.length());
            // The SHA-256 digest of the stored file is returned as fileMds next to the relative
            // path.
            String fileMds = FilesUtil.getFileSha256(uploadFile);
            restResponse.getResObj().setFileName(relativeFilePath);
            restResponse.getResObj().setFileMds(fileMds);
        } catch (Exception e) {
            LOG.error("Upload config file failed. ", e);
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00026");
            return restResponse;
        }

        LOG.info("Upload config file successed.");
        restResponse.setState(State.COMPLETE);

        return restResponse;
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/prepare.do", method = RequestMethod.POST)
    @ResponseBody
    public Response prepareConfigFile(@RequestParam("serviceName") String serviceName,
            @RequestParam("fileName") String fileName, HttpServletRequest request) {
        LOG.info("Enter prepare configuration file.");
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        String roleName = request.getParameter("roleName");
        String hostName = request.getParameter("hostName");
        // The name checks are the same ones used by upload, so download paths are built from names
        // that passed the same format rules.
        String errMsg = checkNames(serviceName, roleName, hostName);
        if (StringUtils.isNotEmpty(errMsg)) {
            response.setEndResponse(State.FAILED, lan, errMsg);
            return response;
        }

        if (StringUtils.isEmpty(fileName)) {
            LOG.error("File name is empty.");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0001");

            return response;
        }

        // The four-argument constructor is enough here because finding the file needs only the
        // directory names and the file name, not the config item.
        ConfigFileUploadDownloadParameters params =
                new ConfigFileUploadDownloadParameters(serviceName, roleName, hostName, fileName);
        // getDownloadFilePath sets params.isDownloadFileExist as a side effect. The flag is only
        // meaningful after this call, and the returned path is the last one tried, even when
        // nothing was found.
        String downloadFilePath = getDownloadFilePath(params);
        if (!params.isDownloadFileExist) {
            LOG.error("Could not find file. Filename : {}, FileDir : {}.", StringHelper.replaceBlank(fileName),
                    StringHelper.replaceBlank(downloadFilePath));
            response.setEndResponse(State.FAILED, lan, "RESID_OM_CONFIGAUDIT_00029");

            return response;
        }

        File file = new File(downloadFilePath);
        String canonicalPath = FileUtil.getCanonicalPath(file);
        // The canonical path must fall strictly inside CONFIG_FILE_PATH. A file name such as
        // ../../x resolves to a canonical path outside the root and is rejected here, even though
        // it exists.
        if (!canonicalPath.startsWith(CONFIG_FILE_PATH + File.separator)) {
            LOG.error("The download file path is illegal. Filename : {}, FileDir : {}.",
                    StringHelper.replaceBlank(fileName), StringHelper.replaceBlank(downloadFilePath));
            response.setEndResponse(State.FAILED, lan, "RESID_OM_CONFIGAUDIT_00031");

            return response;
        }

        HttpSession session = request.getSession();
        // The checked canonical path is stored for downloadConfigFile. The two requests must share
        // the same session, with prepare coming first.
        session.setAttribute(CONFIG_FILE_PATH_SESSION, canonicalPath);
        response.setState(State.COMPLETE);

        LOG.info("Leave prepare configuration file.");
        return response;
    }

    @RequestMapping(value = "/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadConfigFile(HttpServletRequest request, HttpServletResponse webResponse) {
        LOG.info("Enter download configuration file.");

        HttpSession session = request.getSession();
        // The path comes from the session value set by prepareConfigFile. It is never removed, so
        // repeated downloads send the same file until another prepare overwrites it.
        String filePath = (String) session.getAttribute(CONFIG_FILE_PATH_SESSION);
        if (StringUtils.isEmpty(filePath)) {
            LOG.error("Download file error, cannot find filePath in session");
            return false;
        }

        // The name offered to the browser is the text after the last separator. For example,
        // /opt/bh/configs/HDFS/core-site.xml gives core-site.xml, and a path ending in a separator
        // gives an empty name, which is refused.
        String fileName = StringUtils.substringAfterLast(filePath, File.separator);
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Download file error, fileName is empty.");
            return false;
        }
        boolean isDown = DownloadFileUtil.downloadFile(webResponse, new File(filePath), fileName);

        LOG.info("Leave download configuration file.");
        return isDown;
    }

    /**
     * Returns the message key of the first invalid name, or an empty string when all pass.
     * serviceName is always required, while roleName and hostName are checked only when non-empty,
     * and both of them use checkHostName.
     */
    private String checkNames(String serviceName, String roleName, String hostName) {
        if (!WebUtils.checkServiceName(serviceName)) {
            LOG.error("ServcieName {} is invalid.", StringHelper.replaceBlank(serviceName));
            return "RESID_OM_CONFIGAUDIT_00023";
        }

        if (StringUtils.isNotEmpty(roleName) && !WebUtils.checkHostName(roleName)) {
            LOG.error("RoleName {} is invalid.", StringHelper.replaceBlank(roleName));
            return "RESID_OM_CONFIGAUDIT_00024";
        }

        if (StringUtils.isNotEmpty(hostName) && !WebUtils.checkHostName(hostName)) {
            LOG.error("HostName {} is invalid.", StringHelper.replaceBlank(hostName));
            return "RESID_OM_CONFIGAUDIT_00025";
        }

        return "";
    }

    /**
     * Checks run in a fixed order: a file is present, a file name is present, a config name is
     * present, the size limit holds, the definition exists, and the name matches. The first
     * failure throws IllegalArgumentException, or an exception from JSON parsing, and
     * uploadConfigFile reports it.
     */
    private void checkUploadFile(ConfigFileUploadDownloadParameters params, ConfigurationsSummary configSummary,
            MultipartFile file) throws Exception {
        if (null == file) {
            LOG.error("Config file is null.");
            throw new IllegalArgumentException("Config file is null.");
        }

        if (StringUtils.isEmpty(params.fileName)) {
            LOG.error("Config file is null or file name is empty.");
            throw new IllegalArgumentException("Config file is null or file name is empty.");
        }

        if (StringUtils.isEmpty(params.configName)) {
            LOG.error("The config name is null.");
            throw new IllegalArgumentException("The config name is null.");
        }

        long fileSize = file.getSize();
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that size passes,
        // while one byte more is rejected.
        if (fileSize > (5 * 1024 * 1024)) {
            LOG.error("Config file size is excess of 5M.");
            throw new IllegalArgumentException("Config file size is excess of 5M.");
        }

        ConfigurationDefinition configurationDefinition = null;
        // At service level the definition is looked up by service name alone. Role and instance
        // levels both look it up with the role name too, so an instance-level upload is checked
        // against the role's definition.
        switch (params.mode) {
            case ConfigController.CONFIG_FILE_LEVEL_SERVICE:
                configurationDefinition = ConfigUtil.getConfigurationDefinition(
                        "", params.configName, configSummary, params.serviceName);
                break;
            case ConfigController.CONFIG_FILE_LEVEL_ROLE:
            case ConfigController.CONFIG_FILE_LEVEL_INSTANCE:
                configurationDefinition = ConfigUtil.getConfigurationDefinition("",
                        params.configName, configSummary, params.serviceName, params.roleName);
                break;
            default:
        }
        if (configurationDefinition == null) {
            throw new IllegalArgumentException("Config item " + params.configName + " is not exist.");
        }
        // vConf must be JSON with a non-empty fileName entry. Any other content ends in an
        // exception here or just below.
        JSONObject vConfJSONString = new JSONObject(configurationDefinition.getvConf());
        String definedFileName = vConfJSONString.getString("fileName");
        if (StringUtils.isEmpty(definedFileName)) {
            throw new IllegalArgumentException("The upload file name is not defined.");
        }

        // The directory and any "(" suffix are removed only when the defined name contains a
        // separator. For example, /etc/conf/log4j.properties(x) becomes log4j.properties, while a
        // bare a.xml(x) is left unchanged.
        if (definedFileName.contains(File.separator)) {
            definedFileName = definedFileName.substring(definedFileName.lastIndexOf(File.separator) + 1,
                    definedFileName.length());
            if (definedFileName.contains("(")) {
                definedFileName = StringUtils.substringBefore(definedFileName, "(");
            }
        }
        // The uploaded file's base name must equal the defined name exactly, case included, or the
        // upload is refused with the expected name in the message.
        if (!params.fileName.equals(definedFileName)) {
            throw new IllegalArgumentException("The file name must be \"" + definedFileName + "\"..");
        }
    }

    /**
     * Writes the upload into the directory for its level. Every file of the same name in that
     * directory or any subdirectory below it is replaced with the new content, and the file at the
     * requested level is returned.
     */
    private File doUploadFile(ConfigFileUploadDownloadParameters params, MultipartFile file) throws Exception {
        String path = getConfigFilePath(params);
        File uploadDir = new File(path);
        // The exists check lets an already-present directory pass, and mkdirs creates any missing
        // parents. Failure to create the directory aborts before anything is deleted.
        if (!uploadDir.exists() && !uploadDir.mkdirs()) {
            throw new IllegalArgumentException("Failed to create config dir, upload file failed.");
        }

        // TrueFileFilter as the directory filter makes the search recursive. For example, a
        // service-level upload of core-site.xml into HDFS also finds
        // HDFS/DataNode/host1/core-site.xml.
        Collection<File> fileList = FileUtils.listFiles(new File(path), FileFilterUtils.nameFileFilter(params.fileName),
                TrueFileFilter.INSTANCE);
        if (CollectionUtils.isNotEmpty(fileList)) {
            for (File foundFile : fileList) {
                // Each same-named file is deleted before writing. If one deletion fails, the
                // upload stops, and files already deleted stay deleted.
                if (!foundFile.delete()) {
                    LOG.error("File already exist and failed to replace it.");
                    throw new IllegalArgumentException("File already exist and failed to replace it.");
                }
            }
        }
        File uploadFile = new File(path + File.separator + params.fileName);
        // The target is added to the list if it was not found, so the copy loop covers the old
        // locations plus the new one, and equals skips the target itself.
        if (!fileList.contains(uploadFile)) {
            fileList.add(uploadFile);
        }
        try {
            // transferTo writes the uploaded bytes to the target, then each other former location
            // gets a copy. For example, a service-level upload recreates
            // HDFS/DataNode/host1/core-site.xml with the new content, so it is not left stale.
            file.transferTo(uploadFile);
            for (File newFile : fileList) {
                if (!newFile.equals(uploadFile)) {
                    FileUtils.copyFile(uploadFile, newFile);
                }
            }
        } catch (IOException e) {
            LOG.error("Upload config file failed.", e);
            throw new IllegalArgumentException("Can't write file, failed to upload file.");
        }
        return uploadFile;
    }

    /**
     * Builds the directory for the parameters' level by adding segments to CONFIG_FILE_PATH. For
     * example, role DataNode and host host1 under service HDFS give
     * CONFIG_FILE_PATH/HDFS/DataNode/host1, while service level gives CONFIG_FILE_PATH/HDFS.
     */
    private String getConfigFilePath(ConfigFileUploadDownloadParameters params) {
        String path = CONFIG_FILE_PATH;
        switch (params.mode) {
            case ConfigController.CONFIG_FILE_LEVEL_SERVICE:
                path += File.separator + params.serviceName;
                break;
            case ConfigController.CONFIG_FILE_LEVEL_ROLE:
                path += File.separator + params.serviceName + File.separator + params.roleName;
                break;
            case ConfigController.CONFIG_FILE_LEVEL_INSTANCE:
                path += File.separator + params.serviceName + File.separator + params.roleName + File.separator
                        + params.hostName;
                break;
            default:
        }
        return path;
    }

    /**
     * Looks for the file at the requested level first, then falls back up the tree. An instance
     * request tries the host, then role, then service directory, a role request tries the role
     * then service directory, and a service request has no fallback. It records whether any
     * candidate exists in params.isDownloadFileExist.
     */
    private String getDownloadFilePath(ConfigFileUploadDownloadParameters params) {
        String requestFilePath = getConfigFilePath(params);
        String downLoadFile = requestFilePath + File.separator + params.fileName;
        // A hit at the requested level sets the flag and returns at once, so the fallbacks below
        // run only for files missing at that level.
        if (new File(downLoadFile).exists()) {
            params.isDownloadFileExist = true;
            return downLoadFile;
        }

        switch (params.mode) {
            case ConfigController.CONFIG_FILE_LEVEL_ROLE:
                // getParent of the role directory is the service directory. For example,
                // CONFIG_FILE_PATH/HDFS/DataNode becomes CONFIG_FILE_PATH/HDFS.
                downLoadFile = new File(requestFilePath).getParent() + File.separator + params.fileName;
                params.isDownloadFileExist = new File(downLoadFile).exists();
                break;
            case ConfigController.CONFIG_FILE_LEVEL_INSTANCE:
                // For an instance request, the first parent is the role directory, and the second
                // one, a few lines down, is the service directory.
                String roleLevelDir = new File(requestFilePath).getParent();
                downLoadFile = roleLevelDir + File.separator + params.fileName;
                if (new File(downLoadFile).exists()) {
                    params.isDownloadFileExist = true;
                    break;
                }

                String serviceLevelDir = new File(roleLevelDir).getParent();
                downLoadFile = serviceLevelDir + File.separator + params.fileName;
                params.isDownloadFileExist = new File(downLoadFile).exists();
                break;
            default:
                // A service-level miss has no parent level to try, so the flag stays false and the
                // service-level path is returned for logging.
                params.isDownloadFileExist = false;
        }

        return downLoadFile;
    }

    /**
     * Mutable holder passed between the upload and download helpers. The helpers read mode and the
     * names, and getDownloadFilePath writes isDownloadFileExist as an output.
     */
    private class ConfigFileUploadDownloadParameters {
        /**
         * Service level is the default until setMode finds a role or host name.
         */
        int mode = ConfigController.CONFIG_FILE_LEVEL_SERVICE;

        String configName;

        String serviceName;

        String roleName;

        String hostName;

        String fileName;

        boolean isDownloadFileExist = false;

        private ConfigFileUploadDownloadParameters(String serviceName, String roleName, String hostName,
                String fileName) {
            // setMode works from its arguments, so it can run before the fields are assigned.
            setMode(roleName, hostName);
            this.serviceName = serviceName;
            this.roleName = roleName;
            this.hostName = hostName;
            this.fileName = fileName;
        }

        private ConfigFileUploadDownloadParameters(String configName, String serviceName, String roleName,
                String hostName, String fileName) {
            // The upload variant reuses the four-argument constructor for the mode and names, then
            // adds the config name that checkUploadFile requires.
            this(serviceName, roleName, hostName, fileName);
            this.configName = configName;
        }

        /**
         * A host name overrides a role name because it is tested second. Both set gives instance
         * level, only role gives role level, only host gives instance level, and neither leaves
         * service level.
         */
        private void setMode(String roleName, String hostName) {
            if (StringUtils.isNotEmpty(roleName)) {
                mode = ConfigController.CONFIG_FILE_LEVEL_ROLE;
            }
            if (StringUtils.isNotEmpty(hostName)) {
                mode = ConfigController.CONFIG_FILE_LEVEL_INSTANCE;
            }
        }
    }
}
