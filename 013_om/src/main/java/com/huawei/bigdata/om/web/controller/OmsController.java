/*
 * Serves the /oms endpoints for changing the OMS database password, reading the status of that
 * change, restarting the controller and reporting the product version. The two state-changing
 * endpoints first require a valid license, then run their own checks. Each failed check returns a
 * FAILED Response with a resource id localized to the cookie language. The work itself is
 * delegated to the session's WebClient. After a restart, the HTTP session is rebuilt through
 * SessionService from the restart response.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.OmsVersion;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.database.OmsRestartRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordStatusResponse;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.service.AsynLogsService;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@RequestMapping("/oms")
@SessionAttributes("webClient")
@EnableAsync
public class OmsController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(OmsController.class);

    @Autowired
    AsynLogsService logClient;

    @Autowired
    private SessionService sessionService;

    /**
     * Checks run in this order: license, user and component name strings, new password different
     * from the old, new password not equal to the user name or its reverse, and component name
     * exactly "OMS". For example, user "omsuser" with new password "resusmo" fails the reverse
     * test. Only after all checks pass does WebClient perform the change.
     */
    @RequestMapping(value = "/password/modify.do", method = RequestMethod.POST)
    @ResponseBody
    public Response modifyOMSDatabasePassword(@ModelAttribute WebClient webClient,
                                @RequestBody PasswordModifyRequest request, HttpServletRequest httpRequest) {
        LOG.debug("Enter modify oms database password.");
        Response rsp = new Response();
        String oldPassWord = request.getOldPassword();
        String newPassWord = request.getNewPassword();
        String dbUserName = request.getUserName();

        String lan = WebUtils.getLanFromCookies(httpRequest);
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return rsp;
        }
        if (!WebUtils.checkString(request.getUserName()) || !WebUtils.checkString(request.getComponentName())) {
            LOG.error("Invalid arguments.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
            return rsp;
        }

        if (oldPassWord.equals(newPassWord)) {
            LOG.error("The new password is the same as the old password.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_00027");
            return rsp;
        }
        // StringBuffer.reverse flips the user name, so both the name and its mirror image are
        // refused as passwords.
        if (newPassWord.equals(dbUserName)
            || newPassWord.equals(new StringBuffer(dbUserName).reverse().toString())) {
            LOG.error("Failed to check the password format.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0004");
            return rsp;
        }
        // The comparison is case-sensitive, and the error message receives "OMS" as its argument.
        if (!"OMS".equals(request.getComponentName())) {
            LOG.error("Invalid component name {}.", StringHelper.replaceBlank(request.getComponentName()));
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_OMSAUDIT_0003", "OMS");
            return rsp;
        }
        rsp = webClient.modifyOMSDatabasePassword(request, lan);

        LOG.debug("Leave modify oms database password.");
        return rsp;
    }

    @RequestMapping(value = "/password.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<PasswordStatusResponse> getPwdModifyStatus(@ModelAttribute WebClient webClient,
                                                                   HttpServletRequest request) {

        LOG.debug("Enter get password modify status.");
        String lan = WebUtils.getLanFromCookies(request);
        RESTResponse<PasswordStatusResponse> rsp = webClient.getPwdStatus(lan);
        LOG.debug("Leave get password modify status.");
        return rsp;

    }

    @RequestMapping(value = "/password/restart.do", method = RequestMethod.POST)
    @ResponseBody
    public Response restartOms(@ModelAttribute WebClient webClient, @RequestBody OmsRestartRequest request,
                               HttpServletRequest httpRequest, HttpSession httpSession, Principal principal) {

        LOG.debug("Enter to restart oms.");
        String lan = WebUtils.getLanFromCookies(httpRequest);
        Response rsp = new Response();
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return rsp;
        }
        // The caller re-enters their password, which WebClient checks against the current session.
        // On failure the response is set to RESID_OM_COMMON_0001, overriding anything
        // checkAuthority wrote into rsp.
        if (!webClient.checkAuthority(request.getUserPassword(), rsp, lan, httpRequest.getSession())) {
            LOG.error("check user operate authority failed.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_COMMON_0001");
            return rsp;
        }
        rsp = webClient.restartController(lan);
        // The session is rebuilt only after restartController returns, and it receives that
        // restart response.
        sessionService.rebuildSession(httpSession, httpRequest, rsp, principal);
        LOG.debug("Leave restart oms.");
        return rsp;

    }

    @RequestMapping(value = "/version.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<OmsVersion> getOmsVersion() {

        OmsVersion version = new OmsVersion();
        version.setVersion(Constants.MANAGER_PRODUCT_VERSION);

        RESTResponse<OmsVersion> resp = new RESTResponse<>();
        resp.setResObj(version);

        return resp;

    }

}
