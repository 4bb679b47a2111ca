/*
 * Spring MVC endpoints under /setup that drive a cluster's install life cycle: listing stacks and
 * services, discovering nodes, exporting and downloading an install template, creating,
 * uninstalling and updating a cluster, and adding, deleting or reinstalling nodes, services and
 * role instances. Most handlers read the language from cookies, then run guards in a fixed order,
 * usually cluster count, license, argument checks, then an operator authority check, and only then
 * delegate to the session-scoped WebClient or to controllerClient. A failed guard returns at once
 * with State.FAILED and a localized resource key. Destructive operations rebuild the HTTP session
 * after delegating. createInstallTemplate writes the XML file that downloadInstallTemplate later
 * serves, so export must come before download.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodePasswordModel;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.RoleInstance;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterCreateRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterSetupResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.StacksResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.UninstallClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.UpdateClusterRequest;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryRequest;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryResponse;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;
import com.huawei.bigdata.om.web.model.proto.host.ReinstallNodesRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceAddRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceReinstallRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesResponse;
import com.huawei.bigdata.om.web.model.proto.service.ServiceDeleteRequest;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.service.AsynInstallTemplateService;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 *The SetupController is used to create,delete,uninstall a cluster
 */
@Controller
@RequestMapping("/setup")
@SessionAttributes("webClient")
@EnableAsync
public class SetupController extends BaseController {

    /**
     * Static so that the static validators at the end of the class can log through it as well.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SetupController.class);

    /**
     * The %s is filled with a timestamp when the template is downloaded.
     */
    private static final String INSTALL_TEMPLET_FILE_FORMAT = "installTemplet%s.xml";

    /**
     * The code which occurs error when created cluster
     */
    private static final int CREATE_CLUSTER_ERROR = 1;

    @Autowired
    AsynInstallTemplateService asynInstallTemplateService;

    /**
     * Used only after a destructive operation has been handed off, to rebuild the HTTP session
     * from the principal and the operation's response; it is never called on a guard failure.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * get all stacks by installing
     *
     * @param webClient
     * @param httpRequest
     * @return the stacks information user choose
     */
    @RequestMapping(value = "/cluster/stacks.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<StacksResponse> getInstallStacks(@ModelAttribute WebClient webClient,
            HttpServletRequest httpRequest) {

        // Nothing is validated here; webClient supplies the stacks for the cookie language, and
        // the payload is then stamped before return.
        LOG.info("enter to get install stacks.");

        // get language
        String lang = WebUtils.getLanFromCookies(httpRequest);

        // get install stacks
        RESTResponse<StacksResponse> response = webClient.getInstallStacks(lang);

        // Sets the version field on the payload whatever webClient returned; a response whose
        // resObj is null would throw here, so webClient must always return a payload object.
        response.getResObj().setVersion(Constants.MANAGER_PRODUCT_VERSION);

        return response;
    }

    /**
     * discover nodes
     */
    @RequestMapping(value = "/cluster/discovernodes.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<NodeDiscoveryResponse> discoverNodes(@ModelAttribute WebClient webClient,
            @RequestBody NodeDiscoveryRequest nodeDiscoveryRequest, HttpServletRequest httpRequest) {

        // License is checked before the arguments, so with an invalid license the request body is
        // never inspected; each failure builds a fresh empty NodeDiscoveryResponse instead of
        // reusing one.
        LOG.info("enter to discover nodes.");

        String lang = WebUtils.getLanFromCookies(httpRequest);
        // License verification failed
        if (!WebUtils.isLicValid(controllerClient)) {

            RESTResponse<NodeDiscoveryResponse> response = new RESTResponse<NodeDiscoveryResponse>(
                    new NodeDiscoveryResponse());

            LOG.error("License is invalid.Please import a new license.");
            response.setEndResponse(State.FAILED, lang,
                    "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // All four checks must pass; && short-circuits, so once the user name fails, the password,
        // state and IP pattern are not evaluated. This uses checkUserName/checkPassword, not the
        // "2" variants that the node handlers use.
        if (!(WebUtils.checkUserName(nodeDiscoveryRequest.getUserName())

        && WebUtils.checkPassword(nodeDiscoveryRequest.getPassword())

        && WebUtils.checkNull(nodeDiscoveryRequest.getState())

        && WebUtils.checkIPPattern(nodeDiscoveryRequest.getPattern()))) {

            LOG.error("Invalid arguments.");

            RESTResponse<NodeDiscoveryResponse> response = new RESTResponse<NodeDiscoveryResponse>(
                    new NodeDiscoveryResponse());

            // RESID_OM_COMMON_0001 is the generic invalid-argument key that every argument-check
            // branch in this class uses.
            response.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");

            return response;
        }
        return webClient.discoverNodes(nodeDiscoveryRequest, lang);
    }

    /**
     * get the services of a cluster
     */
    @RequestMapping(value = "/cluster/{clusterID}/services.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetServicesResponse> webServices(@ModelAttribute WebClient webClient,
            @PathVariable int clusterID, HttpServletRequest httpRequest) {

        // Unlike most handlers, errors here come back as exceptions from webClient and are caught
        // below instead of being screened first.
        LOG.info("enter to get web services.");

        RESTResponse<GetServicesResponse> response = new RESTResponse<GetServicesResponse>(
                new GetServicesResponse());

        // Empty or absent parameter means true; otherwise Boolean.valueOf decides, so "TRUE" gives
        // true while "false", "yes" and "1" all give false.
        boolean includeInstances = StringUtils.isEmpty(httpRequest.getParameter("includeInstances")) ? true
                : Boolean.valueOf(httpRequest.getParameter("includeInstances")).booleanValue();
        try {
            // If this throws, no service list is set and the payload keeps whatever the
            // GetServicesResponse constructor left in it.
            response.getResObj().setServiceList(webClient.getWebServiceList(clusterID,WebUtils.getLanFromCookies(httpRequest),includeInstances));
            response.setState(State.COMPLETE);

        } catch (Exception exception) {

            // This failure carries only the state, with no error description, unlike the guard
            // failures in other handlers.
            response.setState(State.FAILED);

            LOG.error("Get web services failed.", exception);
        }

        return response;
    }

    /**
     * get the services supported by a stack
     */
    @RequestMapping(value = "/cluster/{stackName}/supportservices.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetServicesResponse> supportedServices(@ModelAttribute WebClient webClient,
            @PathVariable String stackName, @RequestParam("stackModel") String stackModel, HttpServletRequest httpRequest) {

        // replaceBlank is applied to the path and query values before they reach the log.
        // stackModel is a required request parameter, so Spring rejects a request without it
        // before this method runs.
        LOG.info("enter to get supported services, stackName = {}, stackMode = {}.",
            StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel));
        return webClient.getSupportedServices(
            stackName,
            stackModel,
            WebUtils.getLanFromCookies(httpRequest)
        );
    }

    /**
     * create installtemplate
     *
     * @param webClient
     * @param httpSession
     * @param clusterID
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/cluster/export/installtemplate/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response createInstallTemplate(@ModelAttribute WebClient webClient, HttpSession httpSession,
            @PathVariable int clusterID, HttpServletRequest httpRequest) {
        // The file path comes from webClient and is the same path downloadInstallTemplate reads,
        // so this export is what gives the download its content.
        String url = webClient.getWebClientUrl();
        Response rsp;
        String lang = WebUtils.getLanFromCookies(httpRequest);
        // StringUtils.isEmpty treats null and "" alike; either one skips the export and falls
        // through to the shared failure at the end of the method.
        if (StringUtils.isEmpty(url)) {
            LOG.error("Can't get url from web-site.xml.");
            rsp = new Response();
        } else {
            Cluster cluster;
            try {
                // An exception from webClient returns at once with its own response, so it
                // bypasses the shared failure tail below while using the same resource key.
                cluster = webClient.createInstallTemplate(clusterID);
            } catch (Exception e) {
                LOG.error("", e);
                Response rsp1 = new Response();
                rsp1.setState(State.FAILED);
                rsp1.setErrorDescription(lang, "RESID_OM_SETUPAUDIT_0002");
                return rsp1;
            }
            // Fully qualified because the controller-API Cluster is imported under the short name;
            // the web model copies its fields through convertFrom.
            com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = new com.huawei.bigdata.om.web.model.cluster.Cluster();
            webCluster.convertFrom(cluster);
            String filePath = webClient.getInstallTemplateFilePath();

            rsp = new Response();
            // The version is set on the web model after conversion, so the written XML always
            // carries the manager product version rather than whatever came from the controller.
            webCluster.setVersion(Constants.MANAGER_PRODUCT_VERSION);
            // The boolean from objectToXml alone decides success; false falls through to the
            // failure tail.
            boolean ret = XMLUtils.objectToXml(webCluster, filePath);
            if (ret) {
                rsp.setState(State.COMPLETE);
                return rsp;
            }
        }
        // Reached on two paths: an empty URL, or an XML write that returned false.
        rsp.setErrorDescription(lang, "RESID_OM_SETUPAUDIT_0002");
        rsp.setState(State.FAILED);
        return rsp;
    }

    /**
     * download the install template
     */
    @RequestMapping(value = "/cluster/download/installtemplate.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadInstallTemplate(@ModelAttribute WebClient webClient, HttpSession httpSession,HttpServletResponse webResponse) {

        // Reads the file at the fixed template path, so it returns the content of the most recent
        // createInstallTemplate call.
        LOG.info("enter to download install template.");

        // Only the name offered to the client changes per request; it is the file name format
        // filled with the current time as "yyyy-MM-dd_HH-mm-ss". The server file path stays fixed.
        // The result is whatever DownloadFileUtil reports.
        boolean isDown=false;

        // set download file name
        String exportfileName=String.format(Locale.ENGLISH, INSTALL_TEMPLET_FILE_FORMAT, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));

        // file path
        String exportfile = webClient.getInstallTemplateFilePath();

        // download file
        isDown = DownloadFileUtil.downloadFile(webResponse, exportfile, exportfileName, false);

        LOG.info("leave to download install template.");

        // Returned as the response body through @ResponseBody, while the file bytes themselves are
        // written by DownloadFileUtil.
        return isDown;
    }



    /**
     * create cluster
     */
    @RequestMapping(value = "/cluster.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<ClusterSetupResponse> createCluster(@ModelAttribute WebClient webClient,
    		@RequestBody ClusterCreateRequest clusterCreateRequest, HttpServletRequest httpRequest) {

        // Guards run in this order: no existing cluster, license, password, cluster body present,
        // startAfterInstall flag, name, description. Each one returns FAILED with a description
        // before webClient is called.
        LOG.info("enter to create cluster.");

        RESTResponse<ClusterSetupResponse> createClusterResponse = new RESTResponse<ClusterSetupResponse>(
                new ClusterSetupResponse());
        String lang = WebUtils.getLanFromCookies(httpRequest);
        /**
         *verify zero-cluster
         */
        if(!WebUtils.isZeroCluster(controllerClient)){
            LOG.error("This interface cannot be invoked when multiple clusters.");
            createClusterResponse.setState(State.FAILED);
            // The description passed here is a literal English sentence, whereas the other
            // branches pass a resource key.
            createClusterResponse.setErrorDescription(lang, "This interface cannot be invoked when multiple clusters.");
            return createClusterResponse;
        }

        // License verification failed
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            createClusterResponse.setState(State.FAILED);
            createClusterResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return createClusterResponse;
         }

        // The password is checked before the null-cluster test, so a request with a bad password
        // and no cluster reports the password branch, using the same key.
        if (!WebUtils.checkPassword(clusterCreateRequest.getPassword())) {

            createClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterResponse.setState(State.FAILED);
            LOG.error("The password is illegal.");
            return createClusterResponse;
        }

        com.huawei.bigdata.om.web.model.cluster.Cluster cluster = clusterCreateRequest.getCluster();

        // if cluster is null,return illegal parameter
        if(cluster==null){
            createClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterResponse.setState(State.FAILED);
            LOG.error("The parameter is illegal.");
            return createClusterResponse;
        }

        // Null or empty passes; otherwise only "true" or "false" in any letter case pass. For
        // example "True" passes and "yes" or "1" fail.
        String startAfterInstallStr=clusterCreateRequest.getStartAfterInstall();
        if(!StringUtils.isEmpty(startAfterInstallStr)){
            if(!startAfterInstallStr.equalsIgnoreCase("true")&&!startAfterInstallStr.equalsIgnoreCase("false")){
                createClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
                createClusterResponse.setState(State.FAILED);
                LOG.error("The parameter is illegal.");
                return createClusterResponse;
            }
        }

        if (!WebUtils.checkClusterName(cluster.getName())) {
            createClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterResponse.setState(State.FAILED);
            LOG.error("The clusterName is illegal.");
            return createClusterResponse;
        }
        if (!WebUtils.checkClusterDesc(cluster.getDescription())) {
           createClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
           createClusterResponse.setState(State.FAILED);
           LOG.error("The description is illegal.");
           return createClusterResponse;
        }

        // The webClient result replaces the locally built response, so that object is discarded on
        // this path.
        createClusterResponse = webClient.createCluster(clusterCreateRequest, lang);
        // Error code 1 is attached only when webClient reports FAILED; the guard failures above
        // leave the error code unset.
        if (createClusterResponse.getState() == State.FAILED) {
            createClusterResponse.setErrorCode(CREATE_CLUSTER_ERROR);
        }

        LOG.info("leave to create cluster.");
        return createClusterResponse;
    }

    /**
     * creating cluster in cloud.
     * @param webClient
     * @param clusterCreateRequest
     * @param httpRequest
     * @return RESTResponse<ClusterSetupResponse>
     */
    @RequestMapping(value = "/cloud/cluster.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<ClusterSetupResponse> createClusterInCloud(@ModelAttribute WebClient webClient,
            @RequestBody ClusterCreateRequest clusterCreateRequest, HttpServletRequest httpRequest) {
        // Same guard sequence as createCluster with no license, password or CREATE_CLUSTER_ERROR
        // step: cluster count, cluster body, startAfterInstall flag, name, description, then
        // delegation to the cloud variant.
        LOG.info("enter to create cluster in clould.");

        RESTResponse<ClusterSetupResponse> createClusterInCloudResponse = new RESTResponse<ClusterSetupResponse>(
                new ClusterSetupResponse());
        String lang = WebUtils.getLanFromCookies(httpRequest);
        /**
         *verify zero-cluster
         */
        if(!WebUtils.isZeroCluster(controllerClient)){
            LOG.error("This interface cannot be invoked when multiple clusters.");
            createClusterInCloudResponse.setState(State.FAILED);
            createClusterInCloudResponse.setErrorDescription(lang, "This interface cannot be invoked when multiple clusters.");
            return createClusterInCloudResponse;
        }
        com.huawei.bigdata.om.web.model.cluster.Cluster cluster = clusterCreateRequest.getCluster();

        // if cluster is null,return illegal parameter
        if(cluster==null){
            createClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterInCloudResponse.setState(State.FAILED);
            LOG.error("The parameter is illegal.");
            return createClusterInCloudResponse;
        }

        String startAfterInstallStr = clusterCreateRequest.getStartAfterInstall();
        if (!StringUtils.isEmpty(startAfterInstallStr)) {
            // Putting the constant first keeps the call off a null receiver. The outcome matches
            // createCluster's check, because a null or empty value never reaches this line.
            if (!"true".equalsIgnoreCase(startAfterInstallStr)
                    && !"false".equalsIgnoreCase(startAfterInstallStr)) {
                createClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
                createClusterInCloudResponse.setState(State.FAILED);
                LOG.error("The parameter is illegal.");
                return createClusterInCloudResponse;
            }
        }

        if (!WebUtils.checkClusterName(cluster.getName())) {
            createClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterInCloudResponse.setState(State.FAILED);
            LOG.error("The clusterName is illegal.");
            return createClusterInCloudResponse;
        }
        if (!WebUtils.checkClusterDesc(cluster.getDescription())) {
            createClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
            createClusterInCloudResponse.setState(State.FAILED);
            LOG.error("The description is illegal.");
            return createClusterInCloudResponse;
        }

        // As in createCluster, the webClient result replaces the local response.
        createClusterInCloudResponse = webClient.createClusterInCloud(clusterCreateRequest, lang);

        LOG.info("leave to create cluster in cloud.");
        return createClusterInCloudResponse;
    }

    /**
     * uninstall cluster
     */
    @RequestMapping(value = "/cluster.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response unInstallCluster(@ModelAttribute WebClient webClient,
            @RequestBody UninstallClusterRequest request, HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {

        // Order: credential format checks, then the operator authority check, then the uninstall,
        // then a session rebuild. A failure at any step returns before the later ones run.
        LOG.info("Enter to uninstall cluster.");
        Response response = new Response();
        String lang = WebUtils.getLanFromCookies(httpRequest);

        // Starts as NEW; the failure branches and the webClient call overwrite the state.
        response.setState(State.NEW);
        // check arguments
        if (WebUtils.checkUserName2(request.getUserName())
                && WebUtils.checkPassword2(request.getPassword())) {
            // The response passed into checkAuthority is the one returned on failure; this method
            // adds nothing to it on that path.
            if(!webClient.checkAuthority(request.getUserPassword(), response, lang,httpRequest.getSession())){
                LOG.error("check user operate authority failed.");
                return response;
            }
            // Fills the supplied response in place instead of returning a new one, which is why
            // the same object is then handed to the session rebuild and returned.
            webClient.unInstallCluster(request, response, lang);
            // Runs only after the uninstall call returns, never on a guard or authority failure.
            sessionService.rebuildSession(httpSession, httpRequest, response, principal);

            LOG.info("leave to uninstall cluster.");
            return response;
        }

        LOG.error("Invalid arguments.");
        // Reached only when the user-name or password format check fails; an authority failure
        // returns earlier.
        response.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");

        return response;
    }

    /**
     * add nodes
     * @param webClient
     * @param clusterExpandRequest
     * @param httpRequest
     * @return  response information
     */
    @RequestMapping(value = "/host.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addNodes(@ModelAttribute WebClient webClient,
            @RequestBody ClusterExpandRequest clusterExpandRequest,
            HttpServletRequest httpRequest) {
        // The cluster is read before any guard and may be null; the null test comes later, inside
        // the argument condition.
        LOG.info("enter to add nodes.");
        com.huawei.bigdata.om.web.model.cluster.Cluster cluster = clusterExpandRequest.getCluster();

        String lang = WebUtils.getLanFromCookies(httpRequest);
        Response addNodesResponse = new Response();

        /**
         *verify multiple-cluster
         */
        if(WebUtils.getUniqueClusterId(controllerClient)==-1){
            // A result of -1 from getUniqueClusterId is treated as the multiple-cluster case, and
            // the handler refuses it.
            LOG.error("This interface cannot be invoked when multiple clusters.");
            addNodesResponse.setState(State.FAILED);
            addNodesResponse.setErrorDescription(lang, "This interface cannot be invoked when multiple clusters.");
            return addNodesResponse;
        }

        // License verification failed
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            addNodesResponse.setState(State.FAILED);
            addNodesResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return addNodesResponse;
         }

        // The cluster must be non-null before its lists are read; && ordering ensures that.
        // checkNodeList is called with true here, so every node must also carry a valid business
        // IP. No authority check or session rebuild takes place on this add path.
        if (WebUtils.checkUserName2(clusterExpandRequest.getUserName())
                &&WebUtils.checkPassword2(clusterExpandRequest.getPassword())
             && cluster != null
                && checkServiceList(cluster.getServiceList())
                && checkNodeList(cluster.getNodeList(), true)) {

            // Delegates with the request as received; the web-model nodes are not converted here,
            // unlike the delete and reinstall node handlers.
            return webClient.addNodes(clusterExpandRequest, lang);
        }

        LOG.error("Invalid arguments.");
        addNodesResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");

        return addNodesResponse;
    }

    /**
     * delete nodes
     * @param webClient
     * @param addDelNodesRequest
     * @param httpRequest
     * @param principal
     * @return response infomation
     */
    @RequestMapping(value = "/host.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteNodes(@ModelAttribute WebClient webClient,
            @RequestBody OperateNodesRequest addDelNodesRequest,
            HttpServletRequest httpRequest,
            HttpSession httpSession,
            Principal principal) {
        // Order: license, credential format plus node list (business IP not required), authority
        // check, conversion of web nodes to controller nodes, then a direct controllerClient call
        // whose request id fills the response, followed by a session rebuild.
        LOG.info("Enter to delete nodes.");
        Response addRoleInstanceResponse = new Response();
        String lang = WebUtils.getLanFromCookies(httpRequest);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import the new license.");
            addRoleInstanceResponse.setState(State.FAILED);
            addRoleInstanceResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return addRoleInstanceResponse;
         }

        /**
         * check password username and nodes
         */
        if (WebUtils.checkUserName2(addDelNodesRequest.getUserName())
                && WebUtils.checkPassword2(addDelNodesRequest.getPassword())
                && checkNodeList(addDelNodesRequest.getNodeList(), false)) {
            // Authority is checked only after the argument checks pass, so a malformed request
            // fails with the invalid-argument key, never with an authority error.
            if(!webClient.checkAuthority(addDelNodesRequest.getUserPassword(), addRoleInstanceResponse, lang,httpRequest.getSession())){
                LOG.error("check user operate authority failed.");
                return addRoleInstanceResponse;
            }
            List<Node> controllerNodes = null;
            try {
                // Conversion can reject a node with IllegalParameterException even after
                // checkNodeList accepted it; that case is reported with the invalid-argument key.
                controllerNodes = ConverterUtil
                        .convertToControllerNodeList(addDelNodesRequest.getNodeList());
            } catch (IllegalParameterException e) {
                LOG.error(e.getMessage());
                addRoleInstanceResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
                return addRoleInstanceResponse;
            }
            // The credentials from the request travel with the converted nodes to the controller
            // in a single model.
            NodePasswordModel passwordModel = new NodePasswordModel();
            passwordModel.setUserName(addDelNodesRequest.getUserName());
            passwordModel.setPassword(addDelNodesRequest.getPassword());
            passwordModel.setNodes(controllerNodes);

            // The controller returns a request id instead of a finished result. forceDeleteNodes
            // makes the same call with only the last flag set to true.
            long requestId = controllerClient.deleteNodes(passwordModel,false,false,false);
            // Derives the response's state and details from the request id through
            // controllerClient.
            addRoleInstanceResponse.updateResponseInfo(lang, requestId, controllerClient);
            sessionService.rebuildSession(httpSession, httpRequest, addRoleInstanceResponse, principal);

            LOG.info("leave to delete nodes.");
            return addRoleInstanceResponse;
        }

        LOG.error("passord username or nodes invalid arguments.");
        addRoleInstanceResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return addRoleInstanceResponse;
    }

    /**
     * force delete nodes
     *
     * @param webClient
     * @param addDelNodesRequest
     * @param httpRequest
     * @param principal
     * @return response information
     */
    @RequestMapping(value = "/host/forcedelete.do", method = RequestMethod.POST)
    @ResponseBody
    public Response forceDeleteNodes(@ModelAttribute WebClient webClient,
            @RequestBody OperateNodesRequest addDelNodesRequest, HttpServletRequest httpRequest,HttpSession httpSession,Principal principal) {

        // Identical to deleteNodes step for step, except for the last boolean passed to
        // controllerClient.deleteNodes.
        LOG.info("Enter to force delete nodes.");
        Response forceDeleteNodesResponse = new Response();
        String lang = WebUtils.getLanFromCookies(httpRequest);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a invalid license.");
            forceDeleteNodesResponse.setState(State.FAILED);
            forceDeleteNodesResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return forceDeleteNodesResponse;
        }

        /**
         * check password username and nodes
         */
        if (WebUtils.checkUserName2(addDelNodesRequest.getUserName())
                && WebUtils.checkPassword2(addDelNodesRequest.getPassword())
                && checkNodeList(addDelNodesRequest.getNodeList(), false)) {
            if(!webClient.checkAuthority(addDelNodesRequest.getUserPassword(), forceDeleteNodesResponse, lang,httpRequest.getSession())){
                LOG.error("check user operate authority failed.");
                return forceDeleteNodesResponse;
            }
            List<Node> controllerNodes = null;
            try {
                controllerNodes = ConverterUtil
                        .convertToControllerNodeList(addDelNodesRequest.getNodeList());
            } catch (IllegalParameterException e) {
                LOG.error(e.getMessage());
                forceDeleteNodesResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
                return forceDeleteNodesResponse;
            }
            NodePasswordModel passwordModel = new NodePasswordModel();
            passwordModel.setUserName(addDelNodesRequest.getUserName());
            passwordModel.setPassword(addDelNodesRequest.getPassword());
            passwordModel.setNodes(controllerNodes);

            // The final flag is true here and false in deleteNodes; every other argument is the
            // same.
            long requestId = controllerClient.deleteNodes(passwordModel,false,false,true);
            forceDeleteNodesResponse.updateResponseInfo(lang, requestId, controllerClient);
            sessionService.rebuildSession(httpSession, httpRequest, forceDeleteNodesResponse, principal);

            LOG.info("leave to force delete nodes.");
            return forceDeleteNodesResponse;
        }

        LOG.error("Invalid password or username or nodes arguments.");
        forceDeleteNodesResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return forceDeleteNodesResponse;
    }

    /**
     * reinstall nodes
     * @param webClient
     * @param reinstallNodesRequest
     * @param request
     * @param httpSession
     * @param principal
     * @return response information
     */
    @RequestMapping(value = "/reinstall/hosts.do", method = RequestMethod.POST)
    @ResponseBody
    public Response reinstallNodes(@ModelAttribute WebClient webClient,
            @RequestBody ReinstallNodesRequest reinstallNodesRequest, HttpServletRequest request,HttpSession httpSession,Principal principal) {

        // Same shape as deleteNodes: license, credential format and node list, authority, node
        // conversion, then a direct controllerClient call and a session rebuild.
        LOG.info("Enter to reinstall nodes.");
        Response response = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid. Please import a new valid license.");
            response.setEndResponse(State.FAILED, lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        /**
         * check password username and nodes
         */
        if (WebUtils.checkUserName2(reinstallNodesRequest.getUserName())
                && WebUtils.checkPassword2(reinstallNodesRequest.getPassword())
                && checkNodeList(reinstallNodesRequest.getNodeList(), false)) {
            if(!webClient.checkAuthority(reinstallNodesRequest.getUserPassword(), response, lang,request.getSession())){
                LOG.error("check user operate authority failed.");
                return response;
            }
            List<Node> controllerNodes = null;
            try {
                controllerNodes = ConverterUtil
                        .convertToControllerNodeList(reinstallNodesRequest.getNodeList());
            } catch (IllegalParameterException e) {
                LOG.error(e.getMessage());
                response.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
                return response;
            }

            NodePasswordModel passwordModel = new NodePasswordModel();
            passwordModel.setUserName(reinstallNodesRequest.getUserName());
            passwordModel.setPassword(reinstallNodesRequest.getPassword());
            passwordModel.setNodes(controllerNodes);

            // The cleanup flag from the request is passed first, alongside the credentials and
            // converted nodes; the returned request id drives the response as in the delete
            // handlers.
            long requestId = controllerClient.reinstallNodes(reinstallNodesRequest.isCleanupData(),passwordModel);
            response.updateResponseInfo(lang, requestId, controllerClient);
            sessionService.rebuildSession(httpSession, request, response, principal);

            LOG.info("Leave reinstall nodes.");
            return response;
        }

        LOG.error("password or nodes or username invalid arguments.");
        response.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return response;
    }

    /**
     *  add services
     * @return Response information
     */
    private Response addServiceList(int clusterID, ClusterExpandRequest expendServiceRequest,String lang,WebClient webClient) {

        /**
         * multiple-cluster check
         */
        if(WebUtils.getUniqueClusterId(controllerClient)==-1){
            // Shared by addServices and addService. Guards: single cluster, license, then
            // credentials, cluster body, service/role names and node list. Each failure builds its
            // own new Response instead of sharing one.
            Response addServiceListResponse = new Response();
            LOG.error("This interface cannot be invoked when multiple clusters.");
            addServiceListResponse.setState(State.FAILED);
            addServiceListResponse.setErrorDescription(lang, "This interface cannot be invoked when multiple clusters.");
            return addServiceListResponse;
        }

        // License verification failed
        if (!WebUtils.isLicValid(controllerClient)) {
            Response addServiceListResponse = new Response();
            LOG.error("License is invalid.Please import a new license.");
            addServiceListResponse.setState(State.FAILED);
            addServiceListResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return addServiceListResponse;
         }

        // checkNull on the cluster comes before the chained getCluster() calls, so a null cluster
        // stops evaluation at that point. The node list is checked without business IPs, unlike
        // addNodes.
        if (WebUtils.checkUserName(expendServiceRequest.getUserName())
                && WebUtils.checkPassword(expendServiceRequest.getPassword())
                && WebUtils.checkNull(expendServiceRequest.getCluster())
                && checkServiceList(expendServiceRequest.getCluster().getServiceList())
                && checkNodeList(expendServiceRequest.getCluster().getNodeList(), false)) {
            // Only the cluster id from the path and the body reach webClient; no service name is
            // passed, so the body decides which services are added.
            return webClient.addService(clusterID, expendServiceRequest, lang);
        }

        LOG.error("Invalid arguments.");
        Response addServiceListResponse = new Response();
        addServiceListResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return addServiceListResponse;

    }

    /**
     * add services to a cluster
     */
    @RequestMapping(value = "/service/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addServices(@ModelAttribute WebClient webClient,
            @RequestBody ClusterExpandRequest expendServiceRequest, @PathVariable int clusterID, HttpServletRequest request) {
        // A thin entry point; all validation happens in addServiceList.
        LOG.info("Enter to add services,clusterID = {}.", clusterID);

        String lang = WebUtils.getLanFromCookies(request);
        return addServiceList(clusterID, expendServiceRequest, lang, webClient);
    }

    /**
     * add a service to a cluster
     */
    @RequestMapping(value = "/service/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addService(@ModelAttribute WebClient webClient,
            @RequestBody ClusterExpandRequest expendServiceRequest, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request) {

        // serviceName appears only in the log; addServiceList receives the same arguments as from
        // addServices.
        LOG.info("enter to add service,clusterID = {}, serviceName = {}.", clusterID, StringHelper.replaceBlank(serviceName));

        String lang = WebUtils.getLanFromCookies(request);
        return addServiceList(clusterID, expendServiceRequest, lang,webClient);
    }

    /**
     * delete a service of a cluster
     */
    @RequestMapping(value = "/service/{clusterID}/{serviceName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteService(@ModelAttribute WebClient webClient,
            @RequestBody ServiceDeleteRequest deleteServiceRequest, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request,HttpSession httpSession,Principal principal) {
        // Order here: license, then the authority check, then service existence and credential
        // format. Authority is therefore checked before the arguments, unlike the node and
        // role-instance handlers.
        LOG.info("Enter to delete service,clusterID = {}, serviceName = {}.", clusterID, StringHelper.replaceBlank(serviceName));
        Response serviceOperationResponse = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            // The license failure uses a separate new Response, not serviceOperationResponse.
            Response response= new Response();
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        // On failure the response handed to checkAuthority is returned as is.
        if(!webClient.checkAuthority(deleteServiceRequest.getUserPassword(), serviceOperationResponse, lang,request.getSession())){
            LOG.error("check user operate authority failed.");
            return serviceOperationResponse;
        }
        // isExistService asks controllerClient whether the named service exists in the cluster; it
        // is evaluated first, so format checks run only for a known service.
        if (WebUtils.isExistService(clusterID, serviceName, controllerClient)
                && WebUtils.checkUserName(deleteServiceRequest.getUserName())
                && WebUtils.checkPassword(deleteServiceRequest.getPassword())) {
            // The webClient result replaces the local response, and that result is what the
            // session rebuild receives.
            serviceOperationResponse = webClient.deleteService(clusterID, deleteServiceRequest, serviceName, lang);
            sessionService.rebuildSession(httpSession, request, serviceOperationResponse, principal);

            LOG.info("leave to delete service.");
            return serviceOperationResponse;
        }

        LOG.error("Invalid arguments.");
        serviceOperationResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return serviceOperationResponse;
    }

    /**
     * add roleinstances to a service
     */
    @RequestMapping(value = "/instance/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response addRoleInstances(@ModelAttribute WebClient webClient,
            @RequestBody RoleInstanceAddRequest addRoleInstanceRequest, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request) {

        // No authority check or session rebuild on this add path; the guards are cluster count,
        // license and argument checks.
        LOG.info("enter to add roleinstance, clusterID = {}, serviceName = {}.", clusterID,
            StringHelper.replaceBlank(serviceName)
        );

        // The path cluster id is written into the request before any check, so any cluster id in
        // the body is overwritten.
        addRoleInstanceRequest.setClusterId(clusterID);
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * verify multiple-cluster
         */
        if(WebUtils.getUniqueClusterId(controllerClient)==-1){
            Response addRoleInstanceResponse = new Response();
            LOG.error("This interface cannot be invoked when multiple clusters.");
            addRoleInstanceResponse.setState(State.FAILED);
            addRoleInstanceResponse.setErrorDescription(lang, "This interface cannot be invoked when multiple clusters.");
            return addRoleInstanceResponse;
        }

        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            Response addRoleInstanceResponse = new Response();
            LOG.error("License is invalid.Please import a new license.");
            addRoleInstanceResponse.setState(State.FAILED);
            addRoleInstanceResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return addRoleInstanceResponse;
         }

        // The chain below runs checkService on this object before reading its role list for
        // checkRoleList and checkInstanceList; && stops at the first failing check.
        Service requestService = addRoleInstanceRequest.getService();
        /**
         * check service invalid
         */
        if (WebUtils.checkService(requestService)
                && WebUtils.isExistService(clusterID, serviceName, controllerClient) && WebUtils.checkUserName(addRoleInstanceRequest.getUserName())

                && WebUtils.checkPassword(addRoleInstanceRequest.getPassword())

                && checkRoleList(addRoleInstanceRequest.getService().getRoleList())

                && checkInstanceList(addRoleInstanceRequest.getService().getRoleList())) {

            LOG.info("leave to add roleinstance.");
            // Delegates with both path values; the request already carries the path cluster id.
            return webClient.addRoleInstances(clusterID, serviceName, addRoleInstanceRequest, lang);
        }

        LOG.error("Invalid arguments.");
        Response addRoleInstanceResponse = new Response();
        addRoleInstanceResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return addRoleInstanceResponse;
    }

    /**
     * delete roleinstance
     *
     * @param clusterID
     * @param serviceName
     * @param deleteRoleInstanceRequest
     * @param request
     * @param httpSession
     * @param principal
     * @return Response information
     */
    @RequestMapping(value = "/instance/{clusterID}/{serviceName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteRoleInstances(@ModelAttribute WebClient webClient,
            @RequestBody RoleInstanceDeleteRequest deleteRoleInstanceRequest, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request,HttpSession httpSession,Principal principal) {
        // Order: license, service existence, instance ids, credential format, then the authority
        // check, then the delete and a session rebuild.
        LOG.info("Enter to delete roleinstance, clusterID = {}, serviceName = {}.", clusterID,
            StringHelper.replaceBlank(serviceName));
        Response deleteRoleInstancesResponse = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            deleteRoleInstancesResponse.setState(State.FAILED);
            deleteRoleInstancesResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return deleteRoleInstancesResponse;
        }
        // checkInstanceIDList fails only on a null list or a bad id; an empty list passes, because
        // its loop has nothing to reject.
        if (WebUtils.isExistService(clusterID, serviceName, controllerClient)
                && checkInstanceIDList(deleteRoleInstanceRequest.getInstanceIds())
                && WebUtils.checkUserName(deleteRoleInstanceRequest.getUserName())
                && WebUtils.checkPassword(deleteRoleInstanceRequest.getPassword())) {
            // On failure the response handed to checkAuthority is returned unchanged.
            if(!webClient.checkAuthority(deleteRoleInstanceRequest.getUserPassword(), deleteRoleInstancesResponse, lang,request.getSession())){
                LOG.error("check user operate authority failed.");
                return deleteRoleInstancesResponse;
            }
            // The webClient result replaces the local response before the session rebuild uses it.
            deleteRoleInstancesResponse = webClient.deleteRoleInstances(clusterID, serviceName, deleteRoleInstanceRequest, lang);
            sessionService.rebuildSession(httpSession, request, deleteRoleInstancesResponse, principal);

            LOG.info("leave to delete roleinstance.");
            return deleteRoleInstancesResponse;
        }

        LOG.error("Invalid arguments");
        deleteRoleInstancesResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return deleteRoleInstancesResponse;
    }

    /**
     * reinstall roleinstances
     * @param clusterID
     * @param serviceName
     * @param reinstallRoleInstanceRequest
     * @param request
     * @param httpSession
     * @param principal
     * @return Response information
     */
    @RequestMapping(value = "/clusters/{clusterID}/services/{serviceName}/instancesCommands/reinstall.do", method = RequestMethod.POST)
    @ResponseBody
    public Response reinstallRoleInstances(@ModelAttribute WebClient webClient,
            @RequestBody RoleInstanceReinstallRequest reinstallRoleInstanceRequest, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest request,HttpSession httpSession,Principal principal) {
        // Same guard order as deleteRoleInstances: license, service existence, instance ids,
        // credentials, authority, then the reinstall and a session rebuild.
        LOG.info("Enter to reinstall roleinstance, clusterID = {}, serviceName = {}.", clusterID,
            StringHelper.replaceBlank(serviceName));
        Response reinstallRoleInstanceResponse = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            reinstallRoleInstanceResponse.setState(State.FAILED);
            reinstallRoleInstanceResponse.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return reinstallRoleInstanceResponse;
        }
        if ((WebUtils.isExistService(clusterID, serviceName, controllerClient))
                && checkInstanceIDList(reinstallRoleInstanceRequest.getInstanceIds())
                && WebUtils.checkUserName(reinstallRoleInstanceRequest.getUserName())
                && WebUtils.checkPassword(reinstallRoleInstanceRequest.getPassword())) {
            if(!webClient.checkAuthority(reinstallRoleInstanceRequest.getUserPassword(), reinstallRoleInstanceResponse, lang,request.getSession())){
                LOG.error("check user operate authority failed.");
                return reinstallRoleInstanceResponse;
            }
            // The webClient result replaces the local response and is passed to the session
            // rebuild.
            reinstallRoleInstanceResponse = webClient.reinstallRoleInstances(clusterID, serviceName, reinstallRoleInstanceRequest, lang);
            sessionService.rebuildSession(httpSession, request, reinstallRoleInstanceResponse, principal);

            LOG.info("leave to delete roleinstance.");
            return reinstallRoleInstanceResponse;
        }

        LOG.error("Invalid arguments");
        reinstallRoleInstanceResponse.setEndResponse(State.FAILED, lang, "RESID_OM_COMMON_0001");
        return reinstallRoleInstanceResponse;
    }

    /**
     * update cluster
     */
    @RequestMapping(value = "/cluster/update.do", method = RequestMethod.POST)
    @ResponseBody
    @Deprecated
    public Response updateCluster(@ModelAttribute WebClient webClient, @RequestBody UpdateClusterRequest updateClusterRequest,HttpServletRequest request) {

        // Has no license check, and the cluster from the body goes to webClient without any id
        // taken from the path; the cloud flag is false.
        LOG.info("enter to update cluster.");

        Response updateClusterResponse =new Response();
        String lang = WebUtils.getLanFromCookies(request);
        // checkNull must pass before getCluster() is dereferenced a second time for the
        // description check.
        if (WebUtils.checkNull(updateClusterRequest.getCluster())
                && WebUtils.checkClusterDesc(updateClusterRequest.getCluster().getDescription())) {
            String startAfterInstallStr = updateClusterRequest.getStartAfterInstall();
            if (!StringUtils.isEmpty(startAfterInstallStr)) {
                if (!startAfterInstallStr.equalsIgnoreCase("true")
                        && !startAfterInstallStr.equalsIgnoreCase("false")) {
                    updateClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
                    updateClusterResponse.setState(State.FAILED);
                    LOG.error("The parameter is illegal.");
                    return updateClusterResponse;
                }
            }
            // The second argument, false, selects the non-cloud update; updateClusterInCloud
            // passes true.
            updateClusterResponse = webClient.updateCluster(updateClusterRequest,false,lang);

            LOG.info("leave to update cluster.");
            return updateClusterResponse;
        }

        updateClusterResponse.setErrorDescription(lang, "RESID_OM_COMMON_0001");
        updateClusterResponse.setState(State.FAILED);
        LOG.error("Invalid arguments");
        return updateClusterResponse;
    }

    /**
     * update the description of cluster in non-cloud environment.
     * @param updateClusterRequest update body by json
     * @param request http request
     * @return the response of updating cluster
     */
    @RequestMapping(value = "/cluster/update/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response updateCluster(@ModelAttribute WebClient webClient,
            @RequestBody UpdateClusterRequest updateClusterRequest, @PathVariable int clusterID, HttpServletRequest request) {
        // Order: license, cluster body and description, startAfterInstall flag, then the path id
        // is copied into the cluster before delegating.
        LOG.info("enter to update cluster.");
        Response updateCluster = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        /**
         * License verification failed
         */
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            updateCluster.setState(State.FAILED);
            updateCluster.setErrorDescription(lang, "RESID_OM_LICENSE_CONTROLLER_0013");
            return updateCluster;
        }
        if (WebUtils.checkNull(updateClusterRequest.getCluster())
                && WebUtils.checkClusterDesc(updateClusterRequest.getCluster().getDescription())) {
            String startAfterInstallStr = updateClusterRequest.getStartAfterInstall();
            if (!StringUtils.isEmpty(startAfterInstallStr)) {
                if (!startAfterInstallStr.equalsIgnoreCase("true")
                        && !startAfterInstallStr.equalsIgnoreCase("false")) {
                    updateCluster.setErrorDescription(lang, "RESID_OM_COMMON_0002");
                    updateCluster.setState(State.FAILED);
                    LOG.error("The parameter is illegal.");
                    return updateCluster;
                }
            }
            // The path id overrides any id in the body. For example, a POST to
            // /cluster/update/3.do updates cluster 3 whatever id the JSON carries.
            updateClusterRequest.getCluster().setId(clusterID);
            updateCluster = webClient.updateCluster(updateClusterRequest, false, lang);

            LOG.info("leave to update cluster.");
            return updateCluster;
        }
        updateCluster.setErrorDescription(lang,  "RESID_OM_COMMON_0001");
        updateCluster.setState(State.FAILED);
        LOG.error("Invalid arguments");
        return updateCluster;
    }

    /**
     * update the description of the cluster in cloud environment.
     * @param updateClusterRequest update body by json
     * @param clusterID the id of the cluster
     * @param request http request
     * @return  the response of updating cluster
     */
    @RequestMapping(value = "/cluster/update/cloud/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response updateClusterInCloud(@ModelAttribute WebClient webClient,
            @RequestBody UpdateClusterRequest updateClusterRequest, @PathVariable int clusterID, HttpServletRequest request) {

        // Same checks as the path-id update except the license check, which this handler does not
        // perform.
        LOG.info("enter to update cluster.");

        Response updateClusterInCloudResponse = new Response();
        String lang = WebUtils.getLanFromCookies(request);
        if (WebUtils.checkNull(updateClusterRequest.getCluster())
                && WebUtils.checkClusterDesc(updateClusterRequest.getCluster().getDescription())) {
            String startAfterInstallStr = updateClusterRequest.getStartAfterInstall();
            if (!StringUtils.isEmpty(startAfterInstallStr)) {
                if (!startAfterInstallStr.equalsIgnoreCase("true")
                        && !startAfterInstallStr.equalsIgnoreCase("false")) {
                    updateClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0002");
                    updateClusterInCloudResponse.setState(State.FAILED);
                    LOG.error("The parameter is illegal.");
                    return updateClusterInCloudResponse;
                }
            }
            // As in the non-cloud handler, the path id overrides the body id.
            updateClusterRequest.getCluster().setId(clusterID);
            // true selects the cloud variant of webClient.updateCluster.
            updateClusterInCloudResponse = webClient.updateCluster(updateClusterRequest, true, lang);

            LOG.info("leave to update cluster.");
            return updateClusterInCloudResponse;
        }

        updateClusterInCloudResponse.setErrorDescription(lang, "RESID_OM_COMMON_0001");
        updateClusterInCloudResponse.setState(State.FAILED);
        LOG.error("Invalid arguments");
        return updateClusterInCloudResponse;
    }

    /**
     * verify serviceList
     *
     * @param list
     * @return  true : success
     *          false : failed
     */
    private boolean checkServiceList(Collection<Service> list) {

        // check is invalid
        if (null == list) {
            // Only null is rejected; an empty collection skips the loop and returns true.
            return false;
        }

        // The first service whose name fails returns false at once, without checking the rest.
        for (Service s : list) {
            if (!WebUtils.checkServiceName(s.getName())) {
                return false;
            }

            // Each role name inside each service must pass as well, so one bad role name rejects
            // the whole list.
            for (Role r : s.getRoleList()) {
                if (!WebUtils.checkRoleName(r.getName())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * verify nodeList.
     *
     * @param nodeList
     * @param isNeedCheckBsIP
     * @return  true : success
     *          false : failed
     */
    private boolean checkNodeList(Collection<com.huawei.bigdata.om.web.model.cluster.Node> nodeList, boolean isNeedCheckBsIP) {

        // check is invalid
        if (null == nodeList) {
            // Null is rejected, but an empty collection passes, because the loop below has nothing
            // to check.
            return false;
        }

        for (com.huawei.bigdata.om.web.model.cluster.Node n : nodeList) {
            // Every node needs a valid management IP and host name; the first bad node ends the
            // check with false.
            if (!(WebUtils.checkIp(n.getIpAddress()))

            || !(WebUtils.checkHostName(n.getHostName()))) {
                return false;
            }
            // Only addNodes passes true; the other callers skip the business IP check, so for them
            // a node without one can still pass.
            if(isNeedCheckBsIP){
                if(!WebUtils.checkIp(n.getBusinessIpAddress())){
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * verify instanceIDList.
     *
     * @param list
     * @return
     *          true : success
     *          false : failed
     */
    private boolean checkInstanceIDList(List<String> list) {

        // check is invalid
        if (null == list) {
            // Null fails; an empty list returns true.
            return false;
        }

        // Each id must pass checkInstanceID; the first failure returns false.
        for (String s : list) {
            if (!WebUtils.checkInstanceID(s)) {
                return false;
            }
        }

        return true;
    }

    /**
     * check roleInstancelist
     *
     * @param roleList
     * @return
     *          true : success
     *          false : failed
     */
    public static boolean checkRoleList(Collection<Role> roleList) {

        // roleList null return false
        if (null == roleList || roleList.size() == 0) {
            // Unlike checkServiceList and checkNodeList, an empty collection fails here as well as
            // null.
            return false;
        }

        for (Role r : roleList) {
            // A null entry fails the whole list instead of being skipped.
            if (null == r) {
                return false;
            }

            if (!WebUtils.checkRoleName(r.getName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * verify roleinstanceList
     *
     * @param roleList
     * @return
     *          true : success
     *          false : failed
     */
    public static boolean checkInstanceList(Collection<Role> roleList) {

        // roleList null return false
        if ((null == roleList) || (roleList.size() == 0)) {
            // As in checkRoleList, both null and empty fail, so at least one role is required.
            return false;
        }

        for (Role r : roleList) {
            if (null == r) {
                return false;
            }

            // Kept for the comparison that requires each instance's name to equal its role's name.
            String rolename = r.getName();
            Collection<RoleInstance> roleInstanceList = r.getRoleInstanceList();

            // Every role must carry at least one instance; a role with an empty instance list
            // fails the whole check.
            if ((null == roleInstanceList) || (roleInstanceList.size() == 0)) {
                return false;
            }

            for (RoleInstance ri : roleInstanceList) {
                if (null == ri) {
                    return false;
                }

                if (!WebUtils.checkRoleInstanceName(ri.getName())) {
                    return false;
                }

                // Each instance must be bound to a node, and that node's rack, host name and IP
                // are then checked.
                com.huawei.bigdata.om.web.model.cluster.Node node = ri.getNode();
                if (null == node) {
                    return false;
                }

                if (!WebUtils.checkRackName(node.getRack())

                || !WebUtils.checkHostName(node.getHostName())

                || !WebUtils.checkIp(node.getIpAddress())) {
                    return false;
                }

                // The comparison is exact and case-sensitive: a role named "X" with an instance
                // named "x" fails and is logged, while "X" with "X" passes.
                if (!(rolename.equals(ri.getName()))) {
                    LOG.error("role instance name {} is not same with role name {}", StringHelper.replaceBlank(ri.getName()),
                        StringHelper.replaceBlank(rolename));
                    return false;
                }

                // The pair name is checked last, after the name-equality test has already passed.
                if (!WebUtils.checkPairName(ri.getPairName())) {
                    return false;
                }
            }
        }

        // Reached only when every role and each of its instances passed all of the checks above.
        return true;
    }
}
