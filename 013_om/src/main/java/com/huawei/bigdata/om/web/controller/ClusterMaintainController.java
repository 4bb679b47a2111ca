/*
 * Spring MVC endpoints under /maintain that let the web console start, stop, restart or
 * rolling-restart a cluster, its services and role instances; decommission or recommission
 * instances; start or stop everything on given hosts; isolate or de-isolate hosts; refresh queues;
 * and run maintenance and extra commands. Nearly every handler reads the language from cookies and
 * returns a localized FAILED Response at once when the license is invalid. Each handler then
 * applies its own checks (password authority through the session WebClient, service existence, IP,
 * host, instance and name formats) before forwarding to the session WebClient or to the inherited
 * controllerClient. Controller calls yield a command id that is passed to updateResponseInfo, and
 * exceptions thrown inside those calls become FAILED replies rather than HTTP errors. Several
 * stop, restart and isolation handlers end by asking SessionService to rebuild the HTTP session
 * from the outcome.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntityInfo;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Action;
import com.huawei.bigdata.om.web.model.cluster.ExtracmdPair;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterOperationRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.RollingRestartRequest;
import com.huawei.bigdata.om.web.model.proto.host.IsolateNodeRequest;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.ActionsRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RefreshQueuesRequest;
import com.huawei.bigdata.om.web.model.proto.service.ExtracmdRequest;
import com.huawei.bigdata.om.web.model.proto.service.ServiceOperationRequest;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.cxf.common.util.StringUtils;
import org.owasp.esapi.ESAPI;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * maintenance Controller
 *
 */
@Controller
@RequestMapping("/maintain")
@SessionAttributes("webClient")
@EnableAsync
public class ClusterMaintainController extends BaseController {
    /**
     * Shared by all handlers; each error path logs here before returning its FAILED response, and
     * controller failures also pass the caught exception so its stack trace is logged.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ClusterMaintainController.class);
    /**
     * The only service name refreshQueues accepts; the check is a case-sensitive String.equals, so
     * a path value of yarn or YARN is rejected with RESID_OM_MAINTIANAUDIT_0011.
     */
    private static final String SERVICE_NAME = "Yarn";

    /**
     * Injected by Spring and used only after stop, restart and isolation operations, to rebuild
     * the HTTP session from the operation's Response and the caller's Principal.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * Start cluster
     *
     */
    @RequestMapping(value = "/start/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startClusterAction(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody ClusterOperationRequest request, HttpServletRequest httpRequest) {
        // Language code taken from the request cookies; it is handed to every setErrorDescription
        // and WebClient call so any message in the reply comes back in that language.
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // License gate: with an invalid license no cluster command is sent, and the reply is a
        // fresh Response in state FAILED with the license message key.
        if (!WebUtils.isLicValid(controllerClient)) {
            Response response = new Response();
            response.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            response.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        // Delegates to the session WebClient with the literal command START; the same method
        // serves stop and restart with STOP and RESTART, and its Response is returned unchanged.
        Response clusterOperationResponse = webClient.clusterStartAndStop(
                "START", lan, clusterID);
        return clusterOperationResponse;
    }

    /**
     * Stop Cluster
     *
     */
    @RequestMapping(value = "/stop/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopClusterAction(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @RequestBody ClusterOperationRequest request,
            HttpServletRequest httpRequest, HttpSession httpSession, Principal principal) {
        LOG.info("Enter stop cluster.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Created before the checks because checkAuthority is given this object for its failure
        // reply; once both checks pass it is replaced by the WebClient result.
        Response stopClusterResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            stopClusterResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            stopClusterResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return stopClusterResponse;
        }
        // The password from the request body is checked against the current HTTP session; on
        // failure the response object that was passed in is returned without anything added here.
        if (!webClient.checkAuthority(request.getUserPassword(), stopClusterResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return stopClusterResponse;
        }

        // Reached only when both the license and the authority check pass.
        stopClusterResponse = webClient.clusterStartAndStop("STOP", lan, clusterID);
        // Runs with whatever state the stop returned, success or failure, because the result of
        // clusterStartAndStop is not inspected first; only the license and authority early returns
        // skip it.
        sessionService.rebuildSession(httpSession, httpRequest, stopClusterResponse, principal);
        return stopClusterResponse;
    }

    /**
     * Restart cluster
     *
     */
    @RequestMapping(value = "/restart/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response restartClusterAction(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody ClusterOperationRequest request, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Gate order matches stop: license, then password authority against the session, then the
        // RESTART command; no session rebuild follows in this handler.
        Response restartClusterResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            restartClusterResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            restartClusterResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return restartClusterResponse;
        }
        if (!webClient.checkAuthority(request.getUserPassword(), restartClusterResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return restartClusterResponse;
        }
        // The local failure response is discarded here and the WebClient's own Response is
        // returned instead.
        restartClusterResponse =
                webClient.clusterStartAndStop("RESTART", lan, clusterID);
        return restartClusterResponse;
    }

    /**
     * Roling restart  cluster
     */
    @RequestMapping(value = "/rollingrestart/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response rollingRestart(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID, @RequestBody RollingRestartRequest request,
            HttpServletRequest httpRequest) {
        LOG.info("Enter rollingRestart.");
        Response rsp = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Checked before anything else, because the loop below iterates request.getEntities() and
        // would fail on a null list; a null request or entity list ends with RESID_OM_COMMON_0001.
        if (request == null || request.getEntities() == null) {
            rsp.setState(State.FAILED);
            LOG.error("Request is null.");
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0001");
            return rsp;
        }
        if (!WebUtils.isLicValid(controllerClient)) {
            rsp.setState(State.FAILED);
            LOG.error("License is invalid, please import a new license.");
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return rsp;
        }

        // Authority is checked only after the null and license checks, so a missing body never
        // reaches the password lookup.
        if (!webClient.checkAuthority(request.getUserPassword(), rsp, lan, httpRequest.getSession())) {
            LOG.error("Check user operate authority failed.");
            return rsp;
        }

        // A fresh Entities container is filled with the request's entities and then wrapped in a
        // RestartEntityInfo, the form restartEntities accepts.
        Entities<RestartEntity> entities = new Entities();
        // Every entity is flagged as a manual restart before being added; the flag is set on the
        // request's own objects, and addAll adds those same references. Example: two entities in
        // the body give a two-element container, both with manualRestart true.
        for(RestartEntity restartEntity :request.getEntities()) {
            restartEntity.setManualRestart(true);
        }
        entities.getEntities().addAll(request.getEntities());
        RestartEntityInfo restartEntityInfo = new RestartEntityInfo();
        restartEntityInfo.setEntities(entities);
        try {
            // restartEntities returns a command id, which rsp.updateResponseInfo receives together
            // with the language and the controller client. Any exception from either call is
            // caught, logged and turned into state FAILED with RESID_OM_MAINTIANAUDIT_0005.
            long commandId = controllerClient.restartEntities(clusterID, restartEntityInfo);
            rsp.updateResponseInfo(lan, commandId, controllerClient);
        } catch (Exception e) {
            rsp.setErrorDescription(lan,"RESID_OM_MAINTIANAUDIT_0005");
            rsp.setState(State.FAILED);
            LOG.error("Restart entities failed.", e);
        }
        // Logged on success and on controller failure alike; only the three early returns above
        // skip it.
        LOG.info("Leave rollingRestart.");
        return rsp;
    }


    /**
     * Start service
     *
     */
    @RequestMapping(value = "/start/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startService(
            @PathVariable String serviceName,
            @ModelAttribute WebClient webClient,
            @RequestBody ServiceOperationRequest operationMyself,
            @PathVariable int clusterID, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Same license gate as the cluster handlers; the response is built locally only on this
        // path.
        if (!WebUtils.isLicValid(controllerClient)) {
            Response response = new Response();
            response.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            response.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        Response response = null;
        // The path service name must exist in the given cluster before the WebClient is called;
        // otherwise the reply carries RESID_OM_COMMON_0002 and the name is logged after
        // StringHelper.replaceBlank.
        if(!WebUtils.isExistService(clusterID,serviceName,controllerClient)){
            response = new Response();
            response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error("Service name {} is invalid. ", StringHelper.replaceBlank(serviceName));
            return response;
        }
        // The request body is forwarded unchanged together with the cluster id, service name and
        // language.
        response = webClient.startService(clusterID, serviceName, operationMyself, lan);

        return response;
    }

    /**
     * Stop service
     */
    @RequestMapping(value = "/stop/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopService(@PathVariable String serviceName,
                                @ModelAttribute WebClient webClient,
            @RequestBody ServiceOperationRequest request, @PathVariable int clusterID, HttpServletRequest httpRequest
            , HttpSession httpSession,Principal principal) {
        LOG.info("Enter stop service.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response stopServiceResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            stopServiceResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            stopServiceResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return stopServiceResponse;
        }
        // Order is license, then authority with the body's password, then the WebClient stop call.
        if (!webClient.checkAuthority(request.getUserPassword(), stopServiceResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return stopServiceResponse;
        }

        // The WebClient's Response replaces the local one, which was only needed for the early
        // failure paths.
        stopServiceResponse = webClient.stopService(clusterID, serviceName, request, lan);
        // Rebuilds the session with the stop result whatever its state; only the license and
        // authority returns skip this.
        sessionService.rebuildSession(httpSession, httpRequest, stopServiceResponse, principal);
        return stopServiceResponse;
    }

    /**
     * Restart service
     */
    @RequestMapping(value = "/restart/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response restartService(@PathVariable String serviceName,
                                   @ModelAttribute WebClient webClient,
           @RequestBody ServiceOperationRequest request, @PathVariable int clusterID,
                                   HttpSession httpSession, HttpServletRequest httpRequest, Principal principal) {
        LOG.info("Enter restart service.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response restartServiceResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            restartServiceResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            restartServiceResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return restartServiceResponse;
        }
        // The password comes from the ServiceOperationRequest body; a failed check returns the
        // response object given to checkAuthority.
        if (!webClient.checkAuthority(request.getUserPassword(), restartServiceResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return restartServiceResponse;
        }

        restartServiceResponse = webClient.restartService(clusterID, serviceName, request, lan);
        // As with stopService, the session is rebuilt with the restart result without inspecting
        // its state first.
        sessionService.rebuildSession(httpSession, httpRequest, restartServiceResponse, principal);
        return restartServiceResponse;
    }

    /**
     * Starts chosen role instances of one service: after the license gate the service must exist
     * and every action must pass the IP, instance id and role name checks; the instance ids then
     * travel in an InstanceOperationDetails with command START, and the returned command id goes
     * into the reply.
     */
    @RequestMapping(value = "/start/{clusterID}/{serviceName}/instances.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startRoleAction(
            @ModelAttribute WebClient webClient, @PathVariable String serviceName,
                                   @RequestBody ActionsRequest actionsRequest,
                                   @PathVariable int clusterID, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response startRoleResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            startRoleResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            startRoleResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return startRoleResponse;
        }
        // A service missing from the cluster ends here with RESID_OM_MAINTIANAUDIT_0008 through
        // setEndResponse.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            startRoleResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return startRoleResponse;
        }
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error(String.format(Locale.ENGLISH, LanguageRepository.getLanResById(
                    "en-us", "RESID_OM_MAINTIANAUDIT_0007"), StringHelper.replaceBlank(serviceName)));
            startRoleResponse.setState(State.FAILED);
            startRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0007", serviceName);
            return startRoleResponse;
        }
        // Validation failures arrive as IllegalParameterException; the message is logged and also
        // passed as the argument for RESID_OM_MAINTIANAUDIT_0017. The catch is for Exception, so
        // any other failure during the checks ends the same way.
        try {
            checkActionList(actionsRequest.getActionList(), serviceName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            startRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0017", e.getMessage());
            return startRoleResponse;
        }
        try {
            // Built per call: the command type string selects the operation and the instance list
            // comes from parsing each action's instanceId. Example: actions with ids 3 and 7 give
            // instances [3, 7].
            InstanceOperationDetails detail = new InstanceOperationDetails();
            detail.setCommandType("START");
            detail.setInstances(getInstancesFromActions(actionsRequest.getActionList()));
            // Returns the controller command id. If Integer.parseInt throws for an instance id,
            // that happens inside this try, so it is reported as RESID_OM_MAINTIANAUDIT_0005 and
            // not as a validation error.
            long id = controllerClient.operateRoleInstances(clusterID, serviceName, detail);
            startRoleResponse.updateResponseInfo(lan, id, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in startRoleAction.", e);
            startRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            startRoleResponse.setState(State.FAILED);
            return startRoleResponse;
        }
        return startRoleResponse;
    }

    /**
     * Same flow as startRoleAction with command STOP, except that the body's password must pass
     * checkAuthority right after the license gate and the session is rebuilt after a controller
     * call that did not throw.
     */
    @RequestMapping(value = "/stop/{clusterID}/{serviceName}/instances.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopRoleAction(
            @ModelAttribute WebClient webClient,
            @PathVariable String serviceName, @RequestBody ActionsRequest actionsRequest,
            @PathVariable int clusterID, HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter stop role.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response stopRoleResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            stopRoleResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            stopRoleResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return stopRoleResponse;
        }
        // The password is read from the ActionsRequest body and checked against the current HTTP
        // session before the service or action list is looked at.
        if (!webClient.checkAuthority(actionsRequest.getUserPassword(), stopRoleResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return stopRoleResponse;
        }
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            stopRoleResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return stopRoleResponse;
        }
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            stopRoleResponse.setState(State.FAILED);
            stopRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0007", serviceName);
            return stopRoleResponse;
        }
        // Only IllegalParameterException is caught here, so any other exception thrown while
        // checking the list leaves the method instead of becoming a FAILED reply.
        try {
            checkActionList(actionsRequest.getActionList(), serviceName);
        } catch (IllegalParameterException e) {
            LOG.error(e.getMessage());
            stopRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0017", e.getMessage());
            return stopRoleResponse;
        }
        try {
            InstanceOperationDetails detail = new InstanceOperationDetails();
            detail.setCommandType("STOP");
            detail.setInstances(getInstancesFromActions(actionsRequest.getActionList()));
            long id = controllerClient.operateRoleInstances(clusterID, serviceName, detail);
            stopRoleResponse.updateResponseInfo(lan, id, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in stopRoleAction.", e);
            stopRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            stopRoleResponse.setState(State.FAILED);
            return stopRoleResponse;
        }
        // Reached only when the controller call did not throw; every earlier failure returns
        // before the session is rebuilt.
        sessionService.rebuildSession(httpSession, httpRequest, stopRoleResponse, principal);
        return stopRoleResponse;
    }

    /**
     * Restarts role instances with command RESTART, using the same license, authority and
     * action-list checks as stopRoleAction and rebuilding the session when the controller call
     * succeeds.
     */
    @RequestMapping(value = "/restart/{clusterID}/{serviceName}/instances.do", method = RequestMethod.POST)
    @ResponseBody
    public Response restartRoleAction(
            @ModelAttribute WebClient webClient,
            @PathVariable String serviceName, @RequestBody ActionsRequest actionsRequest,
            @PathVariable int clusterID, HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter restart role.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response restartRoleResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            restartRoleResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            restartRoleResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return restartRoleResponse;
        }
        if (!webClient.checkAuthority(actionsRequest.getUserPassword(), restartRoleResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return restartRoleResponse;
        }
        // One existence check covers both outputs: an English message is formatted for the log,
        // and the reply carries RESID_OM_MAINTIANAUDIT_0007 with the path service name
        // HTML-encoded by ESAPI before it is placed into the message.
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            // Formatted with Locale.ENGLISH from the en-us resource, so the log text does not
            // depend on the caller's cookie language.
            String message = String.format(Locale.ENGLISH, LanguageRepository.getLanResById(
                    "en-us", "RESID_OM_MAINTIANAUDIT_0007"), serviceName);
            LOG.error(StringHelper.replaceBlank(message));
            restartRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0007", ESAPI.encoder().encodeForHTML(serviceName));
            return restartRoleResponse;
        }
        try {
            checkActionList(actionsRequest.getActionList(), serviceName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            restartRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0017", e.getMessage());
            return restartRoleResponse;
        }
        try {
            InstanceOperationDetails detail = new InstanceOperationDetails();
            // Uses the same operateRoleInstances call as start and stop; only this command string
            // differs.
            detail.setCommandType("RESTART");
            detail.setInstances(getInstancesFromActions(actionsRequest.getActionList()));
            long id = controllerClient.operateRoleInstances(clusterID, serviceName, detail);
            restartRoleResponse.updateResponseInfo(lan, id, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in restartRoleAction.", e);
            restartRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            restartRoleResponse.setState(State.FAILED);
            return restartRoleResponse;
        }
        // The restart result is used to rebuild the session only on success, since the catch above
        // returns first.
        sessionService.rebuildSession(httpSession, httpRequest, restartRoleResponse, principal);
        return restartRoleResponse;
    }

    /**
     * Decommissions role instances: license gate, service existence, action-list checks, then the
     * command Decommission; it reads no password and does not rebuild the session.
     */
    @RequestMapping(value = "/decommission/{clusterID}/{serviceName}/instances.do", method = RequestMethod.POST)
    @ResponseBody
    public Response decommissionRoleAction(
            @ModelAttribute WebClient webClient,
            @PathVariable String serviceName, @RequestBody ActionsRequest actionsRequest,
            @PathVariable int clusterID, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response decommissionRoleResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            decommissionRoleResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            decommissionRoleResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return decommissionRoleResponse;
        }
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            decommissionRoleResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return decommissionRoleResponse;
        }
        try {
            checkActionList(actionsRequest.getActionList(), serviceName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            decommissionRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0017", e.getMessage());
            return decommissionRoleResponse;
        }
        try {
            InstanceOperationDetails detail = new InstanceOperationDetails();
            // Sent exactly as spelled; unlike START, STOP and RESTART this command type is mixed
            // case, so any change must match what the controller expects.
            detail.setCommandType("Decommission");
            detail.setInstances(getInstancesFromActions(actionsRequest.getActionList()));
            long id = controllerClient.operateRoleInstances(clusterID, serviceName, detail);
            decommissionRoleResponse.updateResponseInfo(lan, id, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in decommissionRoleAction.", e);
            decommissionRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            decommissionRoleResponse.setState(State.FAILED);
            return decommissionRoleResponse;
        }
        return decommissionRoleResponse;
    }

    /**
     * Mirror of decommissionRoleAction with command Recommission, with the same checks, error keys
     * and absence of a session rebuild.
     */
    @RequestMapping(value = "/recommission/{clusterID}/{serviceName}/instances.do", method = RequestMethod.POST)
    @ResponseBody
    public Response recommissionRoleAction(
            @ModelAttribute WebClient webClient,
            @PathVariable String serviceName, @RequestBody ActionsRequest actionsRequest,
            @PathVariable int clusterID, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response recommissionRoleResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            recommissionRoleResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            recommissionRoleResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return recommissionRoleResponse;
        }
        if (!WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
            LOG.error("Invalid arguments");
            // Unknown services give the same 0008 key as the other instance handlers, not the 0007
            // key with a service name.
            recommissionRoleResponse.setEndResponse(State.FAILED,lan, "RESID_OM_MAINTIANAUDIT_0008");
            return recommissionRoleResponse;
        }
        try {
            checkActionList(actionsRequest.getActionList(), serviceName);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            recommissionRoleResponse.setEndResponse(State.FAILED, lan,
                    "RESID_OM_MAINTIANAUDIT_0017", e.getMessage());
            return recommissionRoleResponse;
        }
        try {
            InstanceOperationDetails detail = new InstanceOperationDetails();
            // Same casing style as Decommission; the string is passed through without change.
            detail.setCommandType("Recommission");
            detail.setInstances(getInstancesFromActions(actionsRequest.getActionList()));
            long id = controllerClient.operateRoleInstances(clusterID, serviceName, detail);
            recommissionRoleResponse.updateResponseInfo(lan, id, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in recommissionRoleAction.", e);
            recommissionRoleResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            recommissionRoleResponse.setState(State.FAILED);
            return recommissionRoleResponse;
        }
        return recommissionRoleResponse;
    }

    /**
     * Starts every instance on the listed hosts: the node list is checked, converted to controller
     * Node objects and passed to controllerClient.startAllInstances, which returns a command id
     * for the reply.
     */
    @RequestMapping(value = "/start/host/hosts.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startAllInstances(@RequestBody OperateNodesRequest request, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response restartAllResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            restartAllResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            restartAllResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return restartAllResponse;
        }
        // A null list, a null entry, or an entry whose IP or host name fails the WebUtils checks
        // ends with RESID_OM_MAINTIANAUDIT_0008; an empty list passes this check.
        if (!checkNodeList(request.getNodeList())) {
            LOG.error("Invalid arguments.");
            restartAllResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return restartAllResponse;
        }
        List<Node> controllerNodes = null;
        try {
            // Conversion failures are reported as invalid arguments (0008), kept apart from
            // controller failures (0005) below.
            controllerNodes = ConverterUtil.convertToControllerNodeList(request.getNodeList());
        } catch (Exception e) {
            LOG.error("Invalid arguments.");
            restartAllResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return restartAllResponse;
        }
        try {
            // Only exceptions from the controller call or updateResponseInfo land in this catch.
            long requestId = controllerClient.startAllInstances(controllerNodes);
            restartAllResponse.updateResponseInfo(lan, requestId, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in startAllInstances.", e);
            restartAllResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            restartAllResponse.setState(State.FAILED);
            return restartAllResponse;
        }
        return restartAllResponse;
    }

    @RequestMapping(value = "/stop/host/hosts.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopAllInstances(
            @ModelAttribute WebClient webClient,
            @RequestBody OperateNodesRequest request,
            HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter stop all instance.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response stopAllResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            stopAllResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            stopAllResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return stopAllResponse;
        }
        // Here node format is validated before the authority check, the reverse of the order in
        // isolateHosts and deisolateHosts.
        if (!checkNodeList(request.getNodeList())) {
            LOG.error("Invalid arguments.");
            stopAllResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return stopAllResponse;
        }
        if (!webClient.checkAuthority(request.getUserPassword(), stopAllResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return stopAllResponse;
        }
        List<Node> controllerNodes = null;
        try {
            // Same conversion and error mapping as startAllInstances.
            controllerNodes = ConverterUtil.convertToControllerNodeList(request.getNodeList());
        } catch (Exception e) {
            LOG.error("Invalid arguments.");
            stopAllResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return stopAllResponse;
        }
        try {
            long requestId = controllerClient.stopAllInstances(controllerNodes);
            stopAllResponse.updateResponseInfo(lan, requestId, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in stopAllInstances.", e);
            stopAllResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            stopAllResponse.setState(State.FAILED);
            return stopAllResponse;
        }
        // Rebuilt only after a controller call that did not throw; all validation and authority
        // failures return earlier.
        sessionService.rebuildSession(httpSession, httpRequest, stopAllResponse, principal);
        return stopAllResponse;
    }

    @RequestMapping(value = "/isolate/hosts.do", method = RequestMethod.POST)
    @ResponseBody
    public Response isolateHosts(
            @ModelAttribute WebClient webClient,
            @RequestBody IsolateNodeRequest request,
            HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {
        LOG.info("Enter to isolate hosts.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response isolateResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            isolateResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            isolateResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return isolateResponse;
        }
        // Authority first, then node format, so a caller with a bad password gets the authority
        // failure even for a malformed node list.
        if (!webClient.checkAuthority(request.getUserPassword(), isolateResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return isolateResponse;
        }
        if (!checkNodeList(request.getNodeList())) {
            LOG.error("Invalid arguments.");
            isolateResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return isolateResponse;
        }
        // Uses convertToControllerNodes outside any try, unlike the start and stop host handlers,
        // so an exception here is not turned into a FAILED reply by this method.
        List<Node> controllerNodes = ConverterUtil.convertToControllerNodes(request.getNodeList());
        try {
            IsolationNodes isolationNodes = new IsolationNodes();
            isolationNodes.setNodeInfos(controllerNodes);
            // The request's operation category is passed as the isolation status; the deisolation
            // handler below sends only the node list.
            isolationNodes.setOperationStatus(request.getOperationCategory());
            // isolateNodes returns a command id handled the same way as in the other controller
            // calls.
            long requestId = controllerClient.isolateNodes(isolationNodes);
            isolateResponse.updateResponseInfo(lan, requestId, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in isolateNodes.", e);
            isolateResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            isolateResponse.setState(State.FAILED);
            return isolateResponse;
        }
        sessionService.rebuildSession(httpSession, httpRequest, isolateResponse, principal);
        return isolateResponse;
    }

    @RequestMapping(value = "/deisolate/hosts.do", method = RequestMethod.POST)
    @ResponseBody
    public Response deisolateHosts(
            @ModelAttribute WebClient webClient,
            @RequestBody IsolateNodeRequest request,
            HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal) {
        LOG.info("enter deisolate host");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response deisolateResponse = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            deisolateResponse.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            deisolateResponse.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return deisolateResponse;
        }

        // Same order as isolateHosts: license, authority, node format, then conversion outside the
        // try.
        if (!webClient.checkAuthority(request.getUserPassword(), deisolateResponse, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return deisolateResponse;
        }
        if (!checkNodeList(request.getNodeList())) {
            LOG.error("Invalid arguments.");
            deisolateResponse.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return deisolateResponse;
        }
        List<Node> controllerNodes = ConverterUtil.convertToControllerNodes(request.getNodeList());
        try {
            IsolationNodes isolationNodes = new IsolationNodes();
            isolationNodes.setNodeInfos(controllerNodes);
            // No operation status is set on this IsolationNodes, only the node infos.
            long requestId = controllerClient.deisolateNodes(isolationNodes);
            deisolateResponse.updateResponseInfo(lan, requestId, controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error in deisolateNodes.", e);
            deisolateResponse.setErrorDescription(
                    lan, "RESID_OM_MAINTIANAUDIT_0005");
            deisolateResponse.setState(State.FAILED);
            return deisolateResponse;
        }
        // Like isolateHosts, rebuilds the session only when the controller call did not throw.
        sessionService.rebuildSession(httpSession, httpRequest, deisolateResponse, principal);
        return deisolateResponse;
    }


    /**
     * Throws IllegalParameterException for a null list or at the first action whose instances
     * value fails checkIp, whose instance id fails checkInstanceID or whose role name fails
     * checkRoleName; all three must pass for each action. An empty list passes, so the callers
     * then send an empty instance list. Example: a list where only the second action has a bad
     * role name fails at that second action.
     */
    private void checkActionList(
            List<Action> actionList, String serviceName)
            throws IllegalParameterException {
        if (actionList == null) {
            throw new IllegalParameterException("Invalid arguments.");
        }
        for (Action action : actionList) {
            if (WebUtils.checkIp(action.getInstances())
                    && WebUtils.checkInstanceID(action.getInstanceId())
                    && WebUtils.checkRoleName(action.getRoleName())) {
                continue;
            }
            throw new IllegalParameterException("Invalid arguments.");
        }
    }

    private boolean checkNodeList(List<com.huawei.bigdata.om.web.model.cluster.Node> nodeList) {
        if (nodeList == null) {
            return false;
        }
        for (com.huawei.bigdata.om.web.model.cluster.Node node : nodeList) {
            if (node == null) {
                return false;
            }
            if (WebUtils.checkIp(node.getIpAddress()) && WebUtils.checkHostName(node.getHostName())) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Refreshes queues: after the license gate the path service name must equal SERVICE_NAME
     * exactly, then a RefreshQueuesRequest naming a fixed script with empty arguments is handed to
     * the session WebClient, whose Response is returned.
     */
    @RequestMapping(value = "/refreshqueue/{clusterID}/{serviceName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response refreshQueues(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @PathVariable String serviceName, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response rsp = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            rsp.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            rsp.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return rsp;
        }
        // SERVICE_NAME comes first in the comparison, so a null serviceName simply fails the
        // check.
        if (!SERVICE_NAME.equals(serviceName)) {
            LOG.error("Invalid arguments.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0011");
            return rsp;
        }
        RefreshQueuesRequest request = new RefreshQueuesRequest();
        // The #{install_home} placeholder stays in the string as written; this handler does not
        // substitute it.
        String scriptName = "#{install_home}/hadoop/sbin/yarn-refreshqueue.sh";
        request.setScriptName(scriptName);
        request.setArgs("");
        rsp = webClient.refreshQueues(serviceName, request, lan, clusterID);
        return rsp;
    }

    /**
     * maintenance synchronization
     *
     */

    @RequestMapping(value = "/syncmd/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MaintenanceResponse> maintenanceSyn(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID,
            @RequestBody MaintenanceRequest maintenanceRequest, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        RESTResponse<MaintenanceResponse> synResp = new RESTResponse<>();
        // State is preset to FAILED so both early returns report failure without setting it again;
        // on success the WebClient's own RESTResponse is returned instead of this object.
        synResp.setState(State.FAILED);
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            synResp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return synResp;
        }
        // Requires a non-negative cluster id and a non-empty operation command. Example: clusterID
        // -1, or 0 with an empty operationCmd, both fail with RESID_OM_MAINTIANAUDIT_0008, while
        // clusterID 0 with a command passes.
        if (!(clusterID >= 0 && !StringUtils.isEmpty(maintenanceRequest.getOperationCmd()))) {
            LOG.error("Invalid arguments.");
            synResp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
            return synResp;
        }
        // The path id overwrites any cluster id sent in the body before the request is forwarded.
        maintenanceRequest.setClusterId(clusterID);
        return webClient.synMaintenance(maintenanceRequest, lan);
    }

    /**
     * asynchronous maintenance
     *
     */
    @RequestMapping(value = "/asyncmd/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<MaintenanceResponse> maintenanceAsyn(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID,
            @RequestBody MaintenanceRequest maintenanceRequest, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        RESTResponse<MaintenanceResponse> asynResp = new RESTResponse<>();
        // Preset to FAILED for the same reason as in maintenanceSyn.
        asynResp.setState(State.FAILED);
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            asynResp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return asynResp;
        }
        // Same argument rule as maintenanceSyn; only the WebClient call differs, asynMaintenance
        // instead of synMaintenance.
        if (!(clusterID >= 0 && !StringUtils.isEmpty(maintenanceRequest.getOperationCmd()))) {
            LOG.error("Invalid arguments.");
            asynResp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
            return asynResp;
        }
        maintenanceRequest.setClusterId(clusterID);
        return webClient.asynMaintenance(maintenanceRequest, lan);
    }

    /**
     * query maintenance result
     *
     */
    @RequestMapping(value = "/asyncmd/{clusterID}/result/{id}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MaintenanceResponse> queryMaintenanceResult(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID,
            @PathVariable int id, HttpServletRequest request) {
        String lan = WebUtils.getLanFromCookies(request);
        // The int path id is turned into its decimal string for the WebClient lookup. Example:
        // /asyncmd/1/result/42.do queries "42".
        return webClient.queryMaintenanceResult(String.valueOf(id), lan);
    }

    /**
     * extend command
     *
     */
    @RequestMapping(value = "/extracmd/{clusterID}/{serviceName}/{extracmdName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response extracmd(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
                             @PathVariable String serviceName, @PathVariable String extracmdName,
                             @RequestBody ExtracmdRequest extracmdRequest, HttpServletRequest httpRequest) {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response response = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            response.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            response.setErrorDescription(
                    lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // The password comes from the ExtracmdRequest body and is checked before any name
        // validation.
        if (!webClient.checkAuthority(extracmdRequest.getUserPassword(), response, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            return response;
        }

        // The service must exist in the given cluster; otherwise RESID_OM_COMMON_0002 is returned,
        // the same key used for bad pair and command names below.
        if(!WebUtils.isExistService(clusterID,serviceName,controllerClient)){
            response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error("Service name {} is invalid. ", StringHelper.replaceBlank(serviceName));
            return response;
        }
        // A null pair list skips this loop; otherwise the first pair name rejected by
        // WebUtils.checkPairName ends the request and that name is logged.
        if (extracmdRequest.getPairs() != null) {
            for (ExtracmdPair extracmdPair : extracmdRequest.getPairs()) {
                if (!WebUtils.checkPairName(extracmdPair.getPairName())) {
                    response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
                    response.setState(State.FAILED);
                    LOG.error("PairName {} is invalid. ", StringHelper.replaceBlank(extracmdPair.getPairName()));
                    return response;
                }
            }
        }
        // The command name from the path is validated only after the pair names.
        if (!WebUtils.checkExtracmdName(extracmdName)) {
            response.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error("extracmdName {} is invalid. ", StringHelper.replaceBlank(extracmdName));
            return response;
        }
        // Pairs are converted only after the service, all pair names and the command name have
        // passed.
        ExtracmdDetails details = ConverterUtil.convertToControllerExtracmdDetails(extracmdRequest.getPairs());
        try {
            // The cluster id sent is read back from getClusterInfoById(clusterID).getId() rather
            // than passed straight from the path; any exception from this lookup or from the extra
            // command is caught below and reported with RESID_OM_MAINTIANAUDIT_0005.
            long id = controllerClient.extracmdOperation(
                    controllerClient.getClusterInfoById(clusterID).getId(), serviceName, extracmdName, details);
            response.updateResponseInfo(lan, id, controllerClient);
            return response;
        } catch (Exception e) {
            // SLF4J treats the trailing exception as the throwable, so the two placeholders take
            // the cleaned names and the stack trace is logged as well.
            LOG.error("Access controller error when do extracmdOperation with service {} and extracmdName {}",
                    StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(extracmdName), e);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            return response;
        }
    }

    /**
     * Parses each action's instanceId as a decimal int in list order; a non-numeric or
     * out-of-range id makes Integer.parseInt throw NumberFormatException, which the callers' try
     * blocks catch. Example: ids "1" and "02" give [1, 2]. The list must not be null; callers only
     * get here after checkActionList has rejected null.
     */
    private List<Integer> getInstancesFromActions(List<Action> actions) {
        List<Integer> instances = new ArrayList<>();
        for (Action action : actions) {
            instances.add(Integer.parseInt(action.getInstanceId()));
        }
        return instances;
    }
}
