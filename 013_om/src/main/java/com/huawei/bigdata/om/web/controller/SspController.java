/*
 * Spring MVC endpoints for reading, generating and saving static service pool (SSP) settings of a
 * cluster, handing each request to the session's WebClient once checks pass. Every handler reads
 * the UI language from cookies, runs its guards in a fixed order (license where required, then
 * tenant management availability, then argument checks), and returns a localized failure with
 * error code 500 at the first failed guard. Only when all guards pass does the handler return the
 * response built by the matching WebClient call. The save endpoint can also require password
 * confirmation and then rebuild the HTTP session.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SspConfigSummaryRequest;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@SessionAttributes("webClient")
public class SspController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SspController.class);

    /**
     * Error code placed on failed responses by the guards below; the license-failure paths of the
     * first three handlers that check the license leave it unset.
     */
    private static final int ERRORCODE = 500;

    /**
     * Used only by saveStaticServicePool, to rebuild the session after a save that restarts
     * affected components.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * get ssp config data
     *
     * @param webClient address & PORT
     * @param clusterID cluster ID
     * @return RESTResponse<SspConfigSummary> StaticServicePool config
     */
    @RequestMapping(value = "/access/tenant/ssp/config/{clusterID}.do",
            method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SspConfigSummary> getStaticServicePool(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID, HttpServletRequest request) {
        LOGGER.info("Enter getStaticServicePool, clusterID = {}.", clusterID);
        RESTResponse<SspConfigSummary> staticServiceResponse = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        // Read-only endpoint, so no license check: the tenant management availability check comes
        // first, and a cluster with no available services fails before the argument check runs.
        if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            staticServiceResponse
                    .setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            staticServiceResponse.setErrorCode(ERRORCODE);
            return staticServiceResponse;
        }

        // Fails with RESID_OM_ROLE_0008 when ValidateUtil.isNull reports the client and cluster ID
        // as missing.
        if (ValidateUtil.isNull(webClient, clusterID)) {
            staticServiceResponse.setErrorCode(ERRORCODE);
            staticServiceResponse.setState(State.FAILED);
            staticServiceResponse
                    .setErrorDescription(lan, "RESID_OM_ROLE_0008");
            LOGGER.error("The parameter is null.");
            return staticServiceResponse;
        }

        // The WebClient result replaces the locally built response, so its state and error fields
        // are what the caller sees.
        staticServiceResponse =
                webClient.getStaticServicePoolConfig(clusterID, lan);
        LOGGER.info("Leave getConfigurations, clusterID = {}.", clusterID);
        return staticServiceResponse;
    }

    /**
     * gen ssp config data
     *
     * @param webClient address & PORT
     * @param clusterID cluster ID
     * @param sspCoarseConfigSummary  ssp impact params
     * @return RESTResponse<SspAllocationConfigSummary> StaticServicePool  ssp allocation config summary
     */
    @RequestMapping(value = "/access/tenant/ssp/config/generate/{clusterID}.do",
            method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<SspAllocationConfigSummary> genStaticServicePool(
            @ModelAttribute WebClient webClient,
            @PathVariable int clusterID,
            @RequestBody SspCoarseConfigSummary sspCoarseConfigSummary,
            HttpServletRequest request) {
        LOGGER.info("Enter genStaticServicePool, clusterID = {}.", clusterID);
        // Starts with an empty allocation summary, so the license and service failures still
        // return a non-null result object.
        RESTResponse<SspAllocationConfigSummary> staticServicePoolResponse =
                new RESTResponse<>(new SspAllocationConfigSummary());
        String lan = WebUtils.getLanFromCookies(request);

        //check License
        if (!WebUtils.isLicValid(controllerClient)) {
            LOGGER.error("License is invalid.Please import a new license.");
            staticServicePoolResponse.setState(State.FAILED);
            staticServicePoolResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return staticServicePoolResponse;
        }

        if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            staticServicePoolResponse
                    .setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            staticServicePoolResponse.setErrorCode(ERRORCODE);
            return staticServicePoolResponse;
        }

        if (ValidateUtil.isNull(webClient, clusterID)) {
            staticServicePoolResponse.setErrorCode(ERRORCODE);
            staticServicePoolResponse.setState(State.FAILED);
            staticServicePoolResponse
                    .setErrorDescription(lan, "RESID_OM_ROLE_0008");
            LOGGER.error("The parameter is null.");
            return staticServicePoolResponse;
        }
        // The body must carry the same cluster ID as the URL path: path 3 with body clusterID 4
        // fails with the unlocalized text "Invalid arguments." and code 500, and the generator is
        // never called.
        if (null == sspCoarseConfigSummary
                || sspCoarseConfigSummary.getClusterID() != clusterID) {
            LOGGER.error("Invalid arguments");
            staticServicePoolResponse.setEndResponse(State.FAILED, "Invalid arguments.");
            staticServicePoolResponse.setErrorCode(ERRORCODE);
        } else {
            // Only reached with a non-null body whose cluster ID matches the path; the WebClient
            // response then replaces the placeholder.
            staticServicePoolResponse =
                    webClient.genStaticServicePool(sspCoarseConfigSummary, lan);
        }
        LOGGER.info("Leave genConfigurations, clusterID = {}.", clusterID);
        return staticServicePoolResponse;
    }


    /**
     * save configArgsList
     *
     * @param webClient             get configs
     * @param clusterID             clusterID
     * @param sspConfigSummaryRequest   requeset param
     * @return result of creating
     */
    @RequestMapping(value = "/access/tenant/ssp/config/{clusterID}.do",
            method = RequestMethod.POST)
    @ResponseBody
    public Response saveStaticServicePool(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody SspConfigSummaryRequest sspConfigSummaryRequest, HttpServletRequest request,
            HttpSession httpSession, Principal principal) {
        LOGGER.info("Enter save StaticServicePool, value of clusterID = {}.",
                clusterID);
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        //check License
        if (!WebUtils.isLicValid(controllerClient)) {
            LOGGER.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            response
                    .setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            response.setErrorCode(ERRORCODE);
            return response;
        }

        // Parameter judgment
        if (ValidateUtil.isNull(webClient, clusterID)) {
            response.setErrorCode(ERRORCODE);
            response.setState(State.FAILED);
            response
                    .setErrorDescription(lan, "RESID_OM_ROLE_0008");
            LOGGER.error("The parameter is null.");
            return response;
        }

        // The short-circuit order matters: the summary is checked for null before its coarse
        // summary, and that before its cluster ID is compared with the path, so a body missing
        // either part fails with RESID_OM_MAINTIANAUDIT_0008 instead of throwing.
        if (null == sspConfigSummaryRequest.getSspConfigSummary()
                || null == sspConfigSummaryRequest.getSspConfigSummary().getCoarseConfigSummary()
                || sspConfigSummaryRequest.getSspConfigSummary().getCoarseConfigSummary().getClusterID() != clusterID) {
            LOGGER.error("Invalid arguments");
            response.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            response.setErrorCode(ERRORCODE);
            return response;
        }
        //check user operate auth
        if (sspConfigSummaryRequest.getSspConfigSummary().isRestartAffectedComponents()) {
            if (!webClient.checkAuthority(sspConfigSummaryRequest.getUserPassword(), response, request.getSession())) {
                LOGGER.error("check user operate authority failed.");
                return response;
            }
        }
        // The save result replaces the local response, so the later session rebuild receives the
        // WebClient's result.
        response = webClient.saveStaticServicePool(sspConfigSummaryRequest, lan);
        //rebuild session
        if (sspConfigSummaryRequest.getSspConfigSummary().isRestartAffectedComponents()) {
            sessionService.rebuildSession(httpSession, request, response, principal);
        }
        LOGGER.info("Leave saveConfigurations, clusterID = {}.", clusterID);
        return response;
    }


    /**
     * query the ssp cluster configuration value
     *
     * @param webClient address & PORT
     * @param clusterID cluster ID
     * @return rest response with ssp cluster configuration value
     */
    @RequestMapping(value = "/ssp/config/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SspClusterConfiguration> querySspSysConfiguration(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID, HttpServletRequest request) {
        LOGGER.info("Enter querySspSysConfiguration, clusterID = {}.", clusterID);

        RESTResponse<SspClusterConfiguration> rsp = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        // Read-only query: it checks only tenant management availability, with neither a license
        // check nor a cluster ID argument check.
        if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            rsp.setErrorCode(ERRORCODE);
            return rsp;
        }

        rsp = webClient.querySspSysConfiguration(clusterID, lan);

        LOGGER.info("Exit querySspSysConfiguration, clusterID = {}.", clusterID);
        return rsp;
    }

    /**
     * @param webClient address & PORT
     * @param clusterID cluster ID
     * @return rest response with gen ssp services config group data
     */
    @RequestMapping(value = "/ssp/genconfig/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GenSspServicesConfigGroup> genSspSerivcesConfigGroup(
            @ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody SspGenConfigRequest genRequest, HttpServletRequest request) {
        // Unlike the other handlers, this one has a single exit: the if/else chain picks one
        // outcome and the closing log line reports its error code.
        LOGGER.info("Begin to generate ssp services configs, clusterID={}.", clusterID);

        RESTResponse<GenSspServicesConfigGroup> rsp = new RESTResponse<>();
        String lan = WebUtils.getLanFromCookies(request);

        // A license failure sets no error code here, so the closing log prints the response's
        // default error code.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOGGER.error("License is invalid.Please import a new license.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
        } else if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            rsp.setErrorCode(ERRORCODE);
        } else {
            // The request body goes to the WebClient unchecked; no null or cluster ID comparison
            // is made here.
            rsp = webClient.genSspSerivcesConfigGroup(clusterID, lan, genRequest);
        }
        LOGGER.info("End to generate ssp services configs, clusterID={}, result={}.",
                clusterID, rsp.getErrorCode());

        return rsp;
    }

    /**
     * Save the ssp cluster configuration value
     *
     * @param webClient   address & PORT
     * @param clusterID   cluster ID
     * @param saveRequest Save request object
     * @return REST response
     */
    @RequestMapping(value = "/ssp/config/{clusterID}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response saveSspSysConfiguration(@ModelAttribute WebClient webClient, @PathVariable int clusterID,
            @RequestBody SaveSspClusterConfiguration saveRequest, HttpServletRequest request) {
        LOGGER.info("Enter saveSspSysConfiguration, clusterID = {}.", clusterID);

        Response rsp = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        // check License
        if (!WebUtils.isLicValid(controllerClient)) {
            LOGGER.error("License is invalid.Please import a new license.");
            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            rsp.setErrorCode(ERRORCODE);
            return rsp;
        }

        if (!webClient.showTenantManage(clusterID)) {
            LOGGER.error("Can't find available services.");
            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_AOS_0001");
            rsp.setErrorCode(ERRORCODE);
            return rsp;
        }
        // The save request is passed on without checking that it is non-null or that it names the
        // same cluster as the path.
        rsp = webClient.saveSspSysConfiguration(clusterID, saveRequest, lan);
        LOGGER.info("Exit saveSspSysConfiguration, clusterID = {}.", clusterID);
        return rsp;
    }
}
