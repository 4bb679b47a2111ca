package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyResponse;
import com.huawei.bigdata.om.web.model.proto.database.PasswordStatusResponse;
import com.huawei.bigdata.om.web.model.proto.database.PwdStatusInfo;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.SheduleRestartTomcat;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.monitor.BaselineDataHandler;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.PasswordUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web interface to link controller module
 */
public class WebClient implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);

    /**
     * Transient, so it is left out when this object is serialized. Every controller call in this
     * class goes through it.
     */
    private transient Client controllerClient = null;

    /**
     * Maps the controller result codes 1 to 3 to resource IDs. Any other nonzero code returns an
     * empty string and logs nothing here.
     */
    private String getWebErrorInfo(int resultCode) {
        String errorInfo = "";
        switch (resultCode) {
            case 1:
                errorInfo = "RESID_OM_BASELINE_0001";
                LOG.error("The data from UI is invaild.");
                break;
            case 2:
                errorInfo = "RESID_OM_BASELINE_0004";
                LOG.error("Failed to Update data to DB.");
                break;
            case 3:
                errorInfo = "RESID_OM_BASELINE_0011";
                LOG.error("Failed to Update data to DB, beacuse The data has been deleted.");
                break;
            default:
                break;
        }

        return errorInfo;
    }

    /**
     * Checks run in order and stop at the first failure. Each failure sets RESID_OM_BASELINE_0001
     * and returns false, leaving the response state as the caller set it.
     */
    private boolean validShieldAlarmBean(Response response, String lan, ShieldAlarmData shieldAlarmBean) {
        if (null == shieldAlarmBean) {
            LOG.error("The baselineBean is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        String metricId = shieldAlarmBean.getMetricID();
        if (!ValidateUtil.checkValid(metricId)) {
            LOG.error("The metricId={} is invalid.", metricId);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        String shiedAlarm = shieldAlarmBean.getShieldAlarm();
        if (StringUtils.isEmpty(shiedAlarm)) {
            LOG.error("The shiedAlarm is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        // Only "true" or "false" is accepted, in any letter case; blanks are stripped from the
        // value before it is logged.
        if (!shiedAlarm.equalsIgnoreCase("false") && !shiedAlarm.equalsIgnoreCase("true")) {
            LOG.error("The shiedAlarm = {} is invalid.", StringHelper.replaceBlank(shiedAlarm));
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        int hitNumber = shieldAlarmBean.getHitNumber();
        // Accepts 1 or more, or exactly -1. For example, 0 and -2 are rejected.
        if (hitNumber < 1 && hitNumber != -1) {
            LOG.error("hitNumber is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        return true;

    }

    /**
     * The state starts as FAILED and stays that way on every early return; it becomes COMPLETE
     * only after the controller returns 0.
     */
    public Response shieldAlarm(ShieldAlarmData shieldAlarmBean, String lan) {
        Response response = new Response();
        response.setState(State.FAILED);

        if (!validShieldAlarmBean(response, lan, shieldAlarmBean)) {
            return response;
        }

        int isResult = -1;
        try {
            ShieldAlarmInfo shiledAlarmInfo = new ShieldAlarmInfo();
            shiledAlarmInfo.setMetricId(shieldAlarmBean.getMetricID());
            shiledAlarmInfo.setHitNumber(shieldAlarmBean.getHitNumber());
            shiledAlarmInfo.setServiceName(shieldAlarmBean.getServiceName());
            shiledAlarmInfo.setSource(shieldAlarmBean.getSource());

            // The value was already checked to be true or false, so anything other than "true"
            // here means false.
            shiledAlarmInfo.setShieldAlarm("true".equalsIgnoreCase(shieldAlarmBean.getShieldAlarm()));

            isResult = controllerClient.shieldAlarm(shiledAlarmInfo);

        } catch (ClientException e) {
            LOG.error("Failed to connect with Controller process.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");

            return response;
        } catch (Exception e) {
            LOG.error("Unknow error happend.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return response;

        }

        // Any nonzero result is passed to getWebErrorInfo to choose the message.
        if (0 != isResult) {
            response.setErrorDescription(lan, getWebErrorInfo(isResult));
            return response;
        }

        // The alarm shield is already applied at this point, so a failed baseline refresh is only
        // logged and the call still reports COMPLETE.
        if (!BaselineDataHandler.getInstance()
                .updateBaselineData(controllerClient, shieldAlarmBean.getMetricID(), shieldAlarmBean.getServiceName(),
                        shieldAlarmBean.getSource())) {

            LOG.warn("Failed to run updateBaselineData, metricId={}.", shieldAlarmBean.getMetricID());
        }

        response.setState(State.COMPLETE);

        return response;

    }
    /**
     * Set SSO configuration
     * 
     * @param ssoServerInfoRequest
     * @param currentLoginUrl
     * @param currentServerUrlPrefix
     * @param currentLogoutUrl
     * @param language
     * @return
     */
    public Response updateSsoConfig(SsoServerInfoRequest ssoServerInfoRequest, String currentLoginUrl, String currentServerUrlPrefix,
            String currentLogoutUrl, String language) {
        Response response = new Response();
        response.setState(State.FAILED);

        LOG.info("refreshSsoInfo enters.");

        // A null request is rejected before any field is read or any command is built.
        if (null == ssoServerInfoRequest) {
            LOG.error("The baselineBean is null.");
            response.setErrorDescription(language, "RESID_OM_USER_0002");
            response.setState(State.FAILED);
            return response;
        }

        try {
            Pattern pattern = Pattern.compile("^[0-9\\.]+$");
            Matcher matchIp = pattern.matcher(ssoServerInfoRequest.getSsoIp());
            Matcher matchPort = pattern.matcher(ssoServerInfoRequest.getSsoPort());

            if (!matchIp.matches() || !matchPort.matches()) {
                LOG.error("The parameters contain invalid characters.");
                response.setErrorDescription(language, "RESID_OM_USER_0002");
                response.setState(State.FAILED);
                return response;
            }

            // Mode and both new URLs are later wrapped in double quotes, so they must not hold a
            // character that would close the quoting or trigger expansion inside it.
            if (!isQuotableArgument(ssoServerInfoRequest.getMode()) || !isQuotableArgument(ssoServerInfoRequest.getLoginUrl())
                    || !isQuotableArgument(ssoServerInfoRequest.getLogoutUrl())) {
                LOG.error("The parameters contain invalid characters.");
                response.setErrorDescription(language, "RESID_OM_USER_0002");
                response.setState(State.FAILED);
                return response;
            }

        } catch (Exception e) {
            LOG.error("The parameters contain invalid characters.");
            response.setErrorDescription(language, "RESID_OM_USER_0002");
            response.setState(State.FAILED);
            return response;
        }

        List<String> ssoModify = buildSsoModify(ssoServerInfoRequest, currentLoginUrl, currentServerUrlPrefix, currentLogoutUrl);

        ScriptExecutionResult executeModifySSoResult = ScriptExecutorFactory.getHandler().executeLocalShell(ssoModify.toArray(new String[0]),
                120000, null, false);

        // Any nonzero exit code counts as failure; no restart is scheduled in that case.
        if (executeModifySSoResult.getExitCode() != 0) {
            LOG.error("modify sso info failed.");
            response.setErrorDescription(language, "RESID_OM_USER_0077");
            response.setState(State.FAILED);
            return response;
        }

        response.setErrorDescription(language, "RESID_OM_USER_0080");
        response.setState(State.COMPLETE);

        // Start timing task
        SheduleRestartTomcat.startSheduleRestartTomcat();

        return response;
    }
    /**
     * Build SSO configuration shell
     * 
     * @param ssoServerInfoRequest
     * @param currentLoginUrl
     * @param currentServerUrlPrefix
     * @param currentLogoutUrl
     * @return
     */
    private static boolean isQuotableArgument(String value) {
        // Characters that end or expand a double-quoted shell argument
        return !StringUtils.containsAny(value, "\"$`\\\r\n");
    }

    /**
     * Builds the argument list for the launcher: the launcher path, the script path, then nine
     * quoted values. The values are positional, so changing their order changes what each one
     * means to the script.
     */
    private List<String> buildSsoModify(SsoServerInfoRequest ssoServerInfoRequest, String currentLoginUrl, String currentServerUrlPrefix,
            String currentLogoutUrl) {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String launcherScript = "sbin/scriptLauncher.sh";
        String ssoModifyCmd = System.getenv("OM_TOMCAT_HOME") + File.separator + "webapps/web/WEB-INF/config/modifyssoinfo.sh";
        LOG.info("refreshSsoInfo enters ssoModifyCmd={}", StringHelper.replaceBlank(ssoModifyCmd));

        // serverUrl is split by LoginUrl
        String newCasServerUrlPrefix = StringUtils.substringBeforeLast(ssoServerInfoRequest.getLoginUrl(), "/");

        List<String> ssoModify = new ArrayList<>();
        ssoModify.add(controllerHome + File.separator + launcherScript); // scriptLauncher.sh
        ssoModify.add(ssoModifyCmd); // modifyssoinfo.sh
        // The double quotes become part of each argument string, which is why isQuotableArgument
        // screens the free-text values.
        ssoModify.add('"' + ssoServerInfoRequest.getSsoIp() + '"'); // ip
        ssoModify.add('"' + ssoServerInfoRequest.getSsoPort() + '"'); // port
        ssoModify.add('"' + ssoServerInfoRequest.getMode() + '"'); // mode
        ssoModify.add('"' + ssoServerInfoRequest.getLoginUrl() + '"'); // new CasServerLoginUrl
        ssoModify.add('"' + newCasServerUrlPrefix + '"'); // Cas Serve Url Prefix
        ssoModify.add('"' + ssoServerInfoRequest.getLogoutUrl() + '"'); // new CasLogoutUrl
        ssoModify.add('"' + currentLoginUrl + '"'); // current CasServerLoginUrl
        ssoModify.add('"' + currentServerUrlPrefix + '"'); // current Cas Serve Url Prefix
        ssoModify.add('"' + currentLogoutUrl + '"'); // current CasLogoutUrl

        LOG.info("refreshSsoInfo enters pwdModify={},{},{},{},{},{},{},{},{},{}",
                StringHelper.replaceBlank(controllerHome + File.separator + launcherScript), StringHelper.replaceBlank(ssoModifyCmd),
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoIp()), StringHelper.replaceBlank(ssoServerInfoRequest.getSsoPort()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getMode()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLoginUrl()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLogoutUrl()),
                StringHelper.replaceBlank(currentLoginUrl), StringHelper.replaceBlank(currentLogoutUrl));

        return ssoModify;
    }

    public Client getControllerClient() {
        return controllerClient;
    }

    /**
     * Synchronization hosts maintenance
     * 
     * @param maintenanceRequest
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> synMaintenance(MaintenanceRequest maintenanceRequest, String lan) {
        RESTResponse<MaintenanceResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        LOG.debug("synMaintenance  enter.");
        ControllerMaintenanceRequest controllerReq = ConverterUtil.convertMaintenanceRequestToControllerRequest(maintenanceRequest);

        // If the request cannot be converted, the FAILED response goes back without calling the
        // controller.
        if (controllerReq == null) {
            LOG.debug("controllerReq is null.");
            return resp;
        }
        LOG.info("ControllerRequest clusterId={}, instanceList={}.", controllerReq.getClusterId(), controllerReq.getInstanceIdList());
        ControllerMaintenanceResponse controllerRsp = controllerClient.synMaintenance(controllerReq);

        resp = ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);

        return resp;

    }

    /**
     * Asynchronous hosts maintenance
     * 
     * @param maintenanceRequest
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> asynMaintenance(MaintenanceRequest maintenanceRequest, String lan) {
        RESTResponse<MaintenanceResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        LOG.debug("asynMaintenance  enter.");

        ControllerMaintenanceRequest controllerReq = ConverterUtil.convertMaintenanceRequestToControllerRequest(maintenanceRequest);

        // If the request cannot be converted, the FAILED response goes back without calling the
        // controller.
        if (controllerReq == null) {
            LOG.error("controllerReq is null.");
            return resp;
        }
        LOG.info("ControllerRequest clusterId={}, instanceList={}.", controllerReq.getClusterId(), controllerReq.getInstanceIdList());
        ControllerMaintenanceResponse controllerRsp = controllerClient.asynMaintenance(controllerReq);

        resp = ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);

        return resp;
    }

    /**
     * Query maintenance result
     * 
     * @param id
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> queryMaintenanceResult(String id, String lan) {

        LOG.info("queryMaintenanceResult  enter.");
        ControllerMaintenanceResponse controllerRsp = controllerClient.queryMaintenanceResult(id);
        RESTResponse<MaintenanceResponse> resp = ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);
        return resp;

    }

    /**
     * Add cluster nodes
     * 
     * @param clusterExpendRequest
     * @param language
     * @return
     */
    public Response addNodes(ClusterExpandRequest clusterExpendRequest, String language) {
        LOG.debug("expendCluster enter.");
        Response response = new Response();
        // The credentials are copied onto the nested cluster object before conversion, so
        // getCluster works from an object that carries them.
        clusterExpendRequest.getCluster().setUserName(clusterExpendRequest.getUserName());
        clusterExpendRequest.getCluster().setPassword(clusterExpendRequest.getPassword());

        Cluster cluster = null;
        try {
            cluster = ConverterUtil.getCluster(clusterExpendRequest.getCluster());
        } catch (IllegalParameterException e) {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error(e.getMessage());
            return response;
        }
        setWhetherStartAfterInstall(clusterExpendRequest.getStartAfterInstall(), cluster);
        long commandId = controllerClient.addNodes(cluster);
        response.updateResponseInfo(language, commandId, controllerClient);

        return response;
    }
    /**
     * Modify omsdb password
     * 
     * @param request
     * @param lan
     * @return
     */
    public PasswordModifyResponse modifyOMSDatabasePassword(PasswordModifyRequest request, String lan) {
        LOG.info("Begin to modify OMS database password.");
        PasswordModifyResponse rsp = new PasswordModifyResponse();

        // Fetched under the same bean name in getPwdStatus and restartController; that status
        // object is what those methods read and update.
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");
        long commandId;
        try {
            // Checks run before the controller is called. An IllegalArgumentException from them
            // maps to RESID_OM_COMMON_0004 and leaves the status fields unchanged.
            verifyModifyPwdRequest(request, pwdStatus);
            commandId = controllerClient.modifyOMSDBPassword(request.convertToConmonPwdDef());
            LOG.info("Modify password commandId:{}", commandId);

            // The status becomes OPERATING only after the controller has returned a command ID.
            pwdStatus.setStatus(request, PasswordState.OPERATING, commandId, "RESID_OM_OMSAUDIT_0006");
            rsp.updateResponseInfo(lan, commandId, controllerClient);
        } catch (IllegalArgumentException iae) {
            LOG.error("verify password failed.");

            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0004");
            return rsp;
        } catch (Exception e) {

            // Any other failure, including a controller call error, marks the status FAILED with
            // the audit resource ID.
            pwdStatus.setDescription("RESID_OM_OMSAUDIT_0001");
            pwdStatus.setCurrentStatus(PasswordState.FAILED.toString());
            LOG.error(e.getMessage(), e);

            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_OMSAUDIT_0001");
            return rsp;
        } finally {
            // Records the initial status
            pwdStatus.persistentToFile();
        }
        // Starting thread query status
        startQueryThread(commandId, pwdStatus);

        LOG.info("Modify OMS database password complete.");
        return rsp;
    }
    /**
     * Starting thread query status
     * 
     * @param commandId
     * @param pwdStatus
     */
    private void startQueryThread(long commandId, PasswordModifyStatus pwdStatus) {
        // Starting thread query status
        PwdStatusUpdateThread psut = new PwdStatusUpdateThread(controllerClient, commandId, pwdStatus);
        psut.setName("Query-Modify-Pwd-Status");
        psut.start();
    }

    /**
     * Verify password modification request
     * 
     * @param request
     * @param pwdStatus
     */
    private void verifyModifyPwdRequest(PasswordModifyRequest request, PasswordModifyStatus pwdStatus) {
        PasswordUtil.checkValid(request);
        PasswordUtil.checkFormat(request.getComponentName(), request.getNewPassword());// The password format is
                                                                                       // checked.
        PasswordUtil.checkState(pwdStatus.getCurrentStatus());
        PasswordUtil.checkDirSpace();
        // The user name must be exactly "omm", and the comparison is case-sensitive. This check
        // runs after the PasswordUtil checks.
        if (!"omm".equals(request.getUserName())) {
            throw new IllegalArgumentException("Incorrect database name. The database name must be OMM.");
        }
    }
    /**
     * Get password response from file
     * 
     * @param lan
     * @return
     */
    public RESTResponse<PasswordStatusResponse> getPwdStatus(String lan) {
        LOG.info("Begin to Get password response from file.");
        RESTResponse<PasswordStatusResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        PasswordStatusResponse pwdStatusRsp = new PasswordStatusResponse();
        PwdStatusInfo psi = new PwdStatusInfo();
        List<PwdStatusInfo> psiList = new ArrayList<>();
        // The response always holds exactly one entry, built from the current status object.
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");

        psi.setCurrentStatus(pwdStatus.getCurrentStatus());
        // The status keeps a resource ID, which is translated on each request into the caller's
        // language.
        psi.setDescription(LanguageRepository.getLanResById(lan, pwdStatus.getDescription()));
        psi.setEndTime(pwdStatus.getEndTime());
        psi.setUserName(pwdStatus.getUsername());
        psi.setStartTime(pwdStatus.getStartTime());

        psiList.add(psi);
        pwdStatusRsp.setStatusList(psiList);

        resp.setResObj(pwdStatusRsp);

        resp.setState(State.COMPLETE);
        LOG.info("Paasword status response info: {}", psi.toString());
        return resp;

    }

    /**
     * Restart controller and omm
     * 
     * @param lan
     * @return
     */
    public Response restartController(String lan) {
        LOG.info("Begin to restart controller and omm.");
        Response rsp = new Response();
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");
        String[] restartOmsCmd = buildRestartOmsComd();
        // If the restart command cannot be built, this is reported as a failure and nothing is
        // executed.
        if (restartOmsCmd == null) {
            updateFailedResponse(rsp, pwdStatus, lan);
            return rsp;
        }
        LOG.info("Restrart controller, restartOmsCmd...");
        ScriptExecutionResult result = ShellUtil.executeShellScript(restartOmsCmd);
        // Any nonzero exit code is treated as failure, and the full result is logged.
        if (result.getExitCode() != 0) {
            LOG.error("Restart failed info: {}", result);
            updateFailedResponse(rsp, pwdStatus, lan);
            return rsp;
        }
        updateSuccessResponse(rsp, pwdStatus);
        LOG.info("Restart controller and omm successful.");
        return rsp;

    }

    /**
     * Restart httpd, knox and tomcat
     * 
     * @return
     */
    public Response restartOMSTomcat() {
        LOG.info("Begin to restart oms tomcat and httpd.");
        Response rsp = new Response();

        // Restarts run in the background; the response reports RESTARTING right away
        Executors.newSingleThreadExecutor().submit(new Runnable() {

            @Override
            public void run() {
                String[] restartHttpdCmd = buildRestartHttpdCmd();
                if (restartHttpdCmd != null) {
                    LOG.info("Restrart httpd, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartHttpdCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart httpd successfully.");
                    }
                }

                String[] restartKnoxCmd = buildRestartKnoxCmd();
                if (restartKnoxCmd != null) {
                    LOG.info("Restrart knox, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartKnoxCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart knox successfully.");
                    }
                }

                String[] restartTomcatCmd = buildRestartTomcatCmd();
                if (restartTomcatCmd != null) {
                    LOG.info("Restrart tomcat, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartTomcatCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart tomcat successfully.");
                    }
                }
            }
        });
        // RESTARTING is returned without waiting, so the caller never learns whether any
        // individual restart failed.
        rsp.setState(State.RESTARTING);
        return rsp;

    }

    private String[] buildRestartTomcatCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String tomcatHome = System.getenv("OM_TOMCAT_HOME");

        // A missing or empty home variable yields null, and the background task then skips the
        // tomcat restart instead of failing.
        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(tomcatHome)) {
            LOG.error("Get controller home or httpd home from env failed.");
            return null;
        }

        // Shutdown and startup are joined with ";" into a single argument, so the launcher
        // receives them as one command line.
        String restarttomcatCmd = tomcatHome + File.separator + "bin" + File.separator + "shutdown.sh" + ";" + tomcatHome + File.separator + "bin"
                + File.separator + "startup.sh";
        LOG.info("restart oms tomcat: restarttomcatCmd={}", restarttomcatCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restarttomcatCmd);

        return cmd.toArray(new String[0]);
    }

    private String[] buildRestartHttpdCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String httpdHome = System.getenv("OM_HTTPD_HOME");

        // A missing or empty home variable yields null, and the background task then skips the
        // httpd restart.
        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(httpdHome)) {
            LOG.error("Get controller home or httpd home from env failed.");
            return null;
        }

        String restartHttpdCmd = httpdHome + File.separator + "setup/restarthttpd.sh";
        LOG.info("restart oms httpd: restartHttpdCmd={}", restartHttpdCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restartHttpdCmd);

        return cmd.toArray(new String[0]);
    }

    /* Restart knox */
    private String[] buildRestartKnoxCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String knoxHome = "/opt/knox";

        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(knoxHome)) {
            LOG.info("Get controller home or knox home from env failed.");
            return null;
        }

        String restartKnoxCmd = knoxHome + File.separator + "bin/restart-knox.sh";
        LOG.info("restart oms knox: restartKnoxCmd={}", restartKnoxCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restartKnoxCmd);

        return cmd.toArray(new String[0]);
    }

}
