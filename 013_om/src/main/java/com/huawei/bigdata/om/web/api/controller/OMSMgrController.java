/*
 * Exposes OMS operations over REST by handing each request to the injected controller client,
 * resource services and converters, and wrapping every failure in an InternalServerException with
 * a fixed code pair. Modify calls for configuration and file deployment return a controller
 * command id inside an async response, and the matching get calls convert the stored configuration
 * map. The database password change, the OMS restart and a background thread share the injected
 * passwordModifyStatus, and each change to it is written to file. The restart and the HCS link,
 * unlink and query calls run scripts under the CONTROLLER_HOME directory, and a STATUS file there
 * decides which HCS transitions are allowed. heartBeat gathers cluster, version, service, health,
 * node and license data into a single response.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.common.license.LicCurrentUsedInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicUsedItem;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.web.api.converter.CommonConverter;
import com.huawei.bigdata.om.web.api.converter.HostConverter;
import com.huawei.bigdata.om.web.api.converter.OMSConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.cluster.APIHeartBeatInfo;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatus;
import com.huawei.bigdata.om.web.api.model.oms.APIAcsConfig;
import com.huawei.bigdata.om.web.api.model.oms.APILinkHcsRequest;
import com.huawei.bigdata.om.web.api.model.oms.APILinkHcsResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSConfigResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPasswordInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDeployTargets;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSService;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSSystemConfigRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOkerberosConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIOldapConfig;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.NodeResourceService;
import com.huawei.bigdata.om.web.api.service.OMSResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.client.PasswordModifyStatus;
import com.huawei.bigdata.om.web.client.PwdStatusUpdateThread;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterHealthStatusResponse;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.zennorex.extern.fms.model.QueryCondition;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Oms查询和操作的类
 *
 */
@RestController
public class OMSMgrController implements IOMSController {
    /**
     * Used both as the alarm source when building the alarm query and as the label on the returned
     * statistics.
     */
    private static final String OMS_NAME = "OMS";
    /**
     * Configuration group keys sent to the controller client; each get and modify pair below uses
     * the same key, so reads return what the matching modify wrote.
     */
    private static final String ACSSERVER = "AcsServer";
    private static final String O_LAPSERVER = "LdapServer";
    private static final String O_KRBSERVER = "KrbServer";
    /**
     * Environment variable name, read again on each call rather than cached, so an unset or empty
     * value fails only the request that needs it.
     */
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    /**
     * Every script started by this controller goes to this launcher as its argument rather than
     * being run directly.
     */
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";
    private static final String RESTART_CONTROLLER_OMM_SCRIPT = "sbin/restartControllerAndOMM.sh";
    private static final Logger LOG = LoggerFactory.getLogger(OMSMgrController.class);

    /**
     * Remote client behind nearly every endpoint; exceptions it throws are caught here and turned
     * into coded InternalServerExceptions.
     */
    @Autowired
    private Client controllerClient;

    @Autowired
    private OMSResourceService omsResourceService;

    /**
     * State of the last OMS database password change. modifyOMSDBPwd, restartOMS and the query
     * thread write it, and getOmsDbPasswordInfo reads it.
     */
    @Autowired
    private PasswordModifyStatus passwordModifyStatus;

    @Autowired
    private ClusterResourceService clusterService;

    @Autowired
    private NodeResourceService nodeResourceService;

    /**
     * 获取OMS信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIOMSInfo getOMSInfo() {
        OMSStatusInfo omsStatusInfo;
        try {
            // Any exception from the controller maps to code 06-5000001, so the converter only
            // ever gets a result that came back normally.
            omsStatusInfo = controllerClient.getOMSStatusInfo();
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000001", "RESID_OM_API_OMS_0014");
        }
        return OMSConverter.convert2APIOMSInfo(omsStatusInfo);
    }

    /**
     * 获取OMS告警的统计信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAlarmStatInfos getOMSAlarmStatistics() {
        // The service builds the query filtered to the OMS source; the level-keyed map from the
        // alarm client is passed to the converter unchanged.
        QueryCondition query = omsResourceService.buildAlarmQueryCondition(OMS_NAME);
        Map<String, String> alarmsWithLevel;
        try {
            alarmsWithLevel = new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel();
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("06-5000010", "RESID_OM_API_OMS_0023");
        }
        return CommonConverter.convert2APIAlarmStatInfos(OMS_NAME, alarmsWithLevel);
    }

    /**
     * 重启OMS
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void restartOMS() {
        // Authentication runs first, so a rejected caller leaves the password status and the
        // process untouched.
        omsResourceService.operationAuthentication();
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("controllerhome is empty.");
            // The failure is stored in passwordModifyStatus before the throw, so
            // getOmsDbPasswordInfo shows FAILED even though the request errored.
            updatePwdStatus(PasswordState.FAILED.toString(), "RESID_OM_OMSAUDIT_0004");
            throw new InternalServerException("06-5000008", "RESID_OM_API_OMS_0021");
        }
        // With CONTROLLER_HOME=/opt/ctl the command is ["/opt/ctl/sbin/scriptLauncher.sh",
        // "/opt/ctl/sbin/restartControllerAndOMM.sh"], the launcher receiving the restart script
        // as its argument.
        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
        cmd.add(controllerHome + File.separator + RESTART_CONTROLLER_OMM_SCRIPT);

        // Runs synchronously and only the exit code is checked; a nonzero code records FAILED with
        // RESID_OM_OMSAUDIT_0004, and zero records COMPLETE with RESID_OM_OMSAUDIT_0005.
        ScriptExecutionResult result = ShellUtil.executeShellScript(cmd.toArray(new String[0]));
        if (result.getExitCode() != 0) {
            LOG.error("Restart oms failed, info: {}", result);
            updatePwdStatus(PasswordState.FAILED.toString(), "RESID_OM_OMSAUDIT_0004");
            throw new InternalServerException("06-5000009", "RESID_OM_API_OMS_0022");
        }
        updatePwdStatus(PasswordState.COMPLETE.toString(), "RESID_OM_OMSAUDIT_0005");
    }

    /**
     * 关联HCS，根据操作类型{@code linkHcsRequest}的不同，执行不同的操作，并返回操作结果
     * <p>
     * 该方法提供了关联、去关联以及查询关联状态3项操作的功能
     * </p>
     *
     * @return 返回对大数据集群的HCS关联操作结果
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APILinkHcsResponse linkHCS(
            @ApiParam(value = "操作类型", required = true) @RequestBody APILinkHcsRequest linkHcsRequest) {
        // Authentication and the CONTROLLER_HOME check both happen before the operation type is
        // read, so even a status query needs them.
        omsResourceService.operationAuthentication();
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("CONTROLLER_HOME is empty.");
            throw new InternalServerException("06-5000008", "RESID_OM_API_OMS_0021");
        }
        // LINK and UNLINK start scripts and every other operation type falls through to a plain
        // status read. A null operation type makes the enum switch throw NullPointerException
        // before any branch runs.
        switch (linkHcsRequest.getOperationType()) {
            case LINK:
                return initializeHcs(controllerHome);
            case UNLINK:
                return unlinkHcs(controllerHome);
            default:
                return queryHcsLinkStatus(controllerHome);
        }
    }

    // 初始化HCS
    private APILinkHcsResponse initializeHcs(String controllerHome) {
        // The response carries LINKING as the requested transition. It is returned only once the
        // background script has been launched, and it does not reflect whether the script
        // succeeds.
        APILinkHcsResponse response = new APILinkHcsResponse();
        response.setLinkHcsStatus(APILinkHcsResponse.LinkHcsStatus.LINKING);
        String initializeHcsScript = controllerHome + "/inst/cloud/linkHCS/initializeHCS.sh";
        // Script existence is checked before the state is read, so a missing script reports
        // 06-5000040 whatever the current state is.
        if (!FileUtil.isExists(initializeHcsScript)) {
            LOG.error("Link FI cluster to HCS failed, because script {} doesn't exist.", initializeHcsScript);
            throw new InternalServerException("06-5000040", "RESID_OM_API_OMS_0058");
        }
        // HCS当前状态配置文件，默认为UNLINKED
        // 只有当状态为UNLINKED时，允许执行LINK操作
        APILinkHcsResponse queryResult = queryHcsLinkStatus(controllerHome);
        // Only UNLINKED lets the link start. For example, a STATUS file holding LINKED or LINKING
        // reaches the default branch and fails with 06-5000042.
        switch (queryResult.getLinkHcsStatus()) {
            case UNLINKED:
                // Returns as soon as the launch command exits; the link script is not waited for.
                executeScriptBackground(controllerHome, initializeHcsScript);
                break;
            default:
                LOG.error("Can't execute script {} in current state {}.", initializeHcsScript,
                        queryResult.getLinkHcsStatus());
                throw new InternalServerException("06-5000042", "RESID_OM_API_OMS_0060");
        }
        return response;
    }

    // 清除HCS关联
    private APILinkHcsResponse unlinkHcs(String controllerHome) {
        // Mirrors initializeHcs with UNLINKING as the requested transition and clearHCS.sh as the
        // script, using its own missing-script code 06-5000041.
        APILinkHcsResponse response = new APILinkHcsResponse();
        response.setLinkHcsStatus(APILinkHcsResponse.LinkHcsStatus.UNLINKING);
        String unlinkHcsScript = controllerHome + "/inst/cloud/linkHCS/clearHCS.sh";
        if (!FileUtil.isExists(unlinkHcsScript)) {
            LOG.error("Link FI cluster to HCS failed, because script {} doesn't exist.", unlinkHcsScript);
            throw new InternalServerException("06-5000041", "RESID_OM_API_OMS_0059");
        }
        // HCS当前状态配置文件，默认为UNLINKED
        // 只有当状态为LINKED、LINK_FAILED或UNLINK_FAILED时，允许执行UNLINK操作
        APILinkHcsResponse queryResult = queryHcsLinkStatus(controllerHome);
        // LINKED, LINK_FAILED and UNLINK_FAILED permit unlinking, which also allows a retry after
        // either kind of failure. Any other state, such as UNLINKED, fails with the same
        // 06-5000042 used by initializeHcs.
        switch (queryResult.getLinkHcsStatus()) {
            case LINKED:
            case LINK_FAILED:
            case UNLINK_FAILED:
                executeScriptBackground(controllerHome, unlinkHcsScript);
                break;
            default:
                LOG.error("Can't execute script {} in current state {}.", unlinkHcsScript,
                        queryResult.getLinkHcsStatus());
                throw new InternalServerException("06-5000042", "RESID_OM_API_OMS_0060");
        }
        return response;
    }

    // 查询HCS关联状态
    private APILinkHcsResponse queryHcsLinkStatus(String controllerHome) {
        APILinkHcsResponse response = new APILinkHcsResponse();
        // UNLINKED is preset so that a missing STATUS file yields it without further work, which
        // is what lets a fresh install accept LINK.
        response.setLinkHcsStatus(APILinkHcsResponse.LinkHcsStatus.UNLINKED);
        // The trailing slash matters because the existence check concatenates directory and file
        // name directly.
        String linkHcsDir = controllerHome + "/inst/cloud/linkHCS/";
        String statusFileName = "STATUS";
        if (!FileUtil.isExists(linkHcsDir + statusFileName)) {
            LOG.warn("HCS status file {} doesn't exist. Default status UNLINKED will be returned.",
                    linkHcsDir + statusFileName);
            return response;
        }
        // Surrounding whitespace and newlines are trimmed before matching, so a file holding
        // "LINKED\n" parses as LINKED.
        String statusFileContent = FileUtil.readContentFromFile(linkHcsDir, statusFileName).trim();
        APILinkHcsResponse.LinkHcsStatus status;
        try {
            // valueOf is exact and case-sensitive, so "linked" or an empty file throws
            // IllegalArgumentException and becomes 06-5000039.
            status = APILinkHcsResponse.LinkHcsStatus.valueOf(statusFileContent);
        } catch (IllegalArgumentException e) {
            LOG.error("Invalid HCS status {} in file {}.", statusFileContent, linkHcsDir + statusFileName);
            throw new InternalServerException("06-5000039", "RESID_OM_API_OMS_0057");
        }
        response.setLinkHcsStatus(status);
        return response;
    }

    // 以后台形式执行脚本
    private void executeScriptBackground(String controllerHome, String scriptPath) {
        // The command is nohup, the launcher, the target script, then a redirect-and-background
        // token as the last element.
        List<String> cmd = new ArrayList<>();
        cmd.add("nohup");
        cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
        cmd.add(scriptPath);
        cmd.add("> /dev/null 2>&1 &");
        // Only the exit code of this launch is checked; the outcome of the target script is not
        // seen here.
        ScriptExecutionResult result = ShellUtil.executeShellScript(cmd.toArray(new String[0]));
        if (result.getExitCode() != 0) {
            LOG.error("Execute script {} in background failed.", scriptPath);
            throw new InternalServerException("06-5000043", "RESID_OM_API_OMS_0061");
        }
    }

    /**
     * 获取OMS的服务信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIOMSService> getOMSServices() {
        OMSServices omsServices;
        try {
            // Failure to fetch the service list maps to 06-5000002, and the converter turns the
            // controller model into the API list.
            omsServices = controllerClient.getOMSServices();
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000002", "RESID_OM_API_OMS_0015");
        }
        return OMSConverter.convert2APIOMSServiceList(omsServices);
    }

    /**
     * 修改acs server信息
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyAcsConfig(
            @ApiParam(value = "修改acs配置", required = true) @RequestBody APIAcsConfig acsConfig) {
        long commandId;
        try {
            LOG.info("Begin to modifyOMSConfigurations for acsServer");
            // The converted AcsServer settings are submitted as a controller command. The returned
            // id goes to constructCommandResponse, whereas the oldap and deploy endpoints call
            // processCommandId and build the response themselves.
            commandId = controllerClient.modifyOMSConfigurations(ACSSERVER,
                    OMSConverter.convert2OMSConfigs(acsConfig), true);
        } catch (Exception e) {
            LOG.error("Error exists:", e);
            throw new InternalServerException("06-5000005", "RESID_OM_API_OMS_0018");
        }
        return omsResourceService.constructCommandResponse(commandId);
    }

    /**
     * 获取acs server信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIAcsConfig getAcsConfig() {
        LOG.info("begain to enter getAcsConfig");
        OMSConfigs omsConfigs;
        try {
            // Two codes separate the failures: 06-5000003 when the call throws and 06-5000004 when
            // it returns null or has no config map, so the converter is never given null.
            omsConfigs = controllerClient.getOMSConfigurations(ACSSERVER);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000003", "RESID_OM_API_OMS_0016");
        }
        if (omsConfigs == null || omsConfigs.getConfigs() == null) {
            throw new InternalServerException("06-5000004", "RESID_OM_API_OMS_0017");
        }
        return OMSConverter.convert2APIAcsConfig(omsConfigs.getConfigs());
    }

    /**
     * 修改OKerberos信息
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyOkerberosConfig(
            @ApiParam(value = "修改okerberos配置", required = true) @RequestBody APIOkerberosConfig okerberosConfig) {
        // Authentication and then request validation by the service both happen before anything is
        // sent to the controller.
        omsResourceService.operationAuthentication();
        omsResourceService.checkModifyOkerberosConfigRequest(okerberosConfig);
        long commandId;
        try {
            commandId = controllerClient.modifyOMSConfigurations(O_KRBSERVER,
                    OMSConverter.convert2OMSConfigs(okerberosConfig), true);
        } catch (Exception e) {
            LOG.error("Error exists when modify oms.", e);
            throw new InternalServerException("06-5000005", "RESID_OM_API_OMS_0018");
        }
        return omsResourceService.constructCommandResponse(commandId);
    }

    /**
     * 获取okerberos配置信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIOkerberosConfig getOkerberosConfig() {
        OMSConfigs omsConfigs;
        try {
            // Same two-code handling as getAcsConfig, applied to the KrbServer group.
            omsConfigs = controllerClient.getOMSConfigurations(O_KRBSERVER);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000003", "RESID_OM_API_OMS_0016");
        }
        if (omsConfigs == null || omsConfigs.getConfigs() == null) {
            throw new InternalServerException("06-5000004", "RESID_OM_API_OMS_0017");
        }
        return OMSConverter.convert2APIOkerberosConfig(omsConfigs.getConfigs());
    }

    /**
     * 修改oldap配置信息
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyOldapConfig(
            @ApiParam(value = "修改oldap配置", required = true) @RequestBody APIOldapConfig ldapConfig) {
        // Authentication is required, but unlike the okerberos modify there is no request
        // validation step before submission.
        omsResourceService.operationAuthentication();
        long commandId;
        try {
            commandId = controllerClient.modifyOMSConfigurations(O_LAPSERVER,
                    OMSConverter.convert2OMSConfigs(ldapConfig), true);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000005", "RESID_OM_API_OMS_0018");
        }
        // The command id is passed to the service's processCommandId before being wrapped in the
        // async response.
        omsResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 获取oldap配置信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIOldapConfig getOldapConfig() {
        OMSConfigs omsConfigs;
        try {
            // Same two-code handling as getAcsConfig, applied to the LdapServer group.
            omsConfigs = controllerClient.getOMSConfigurations(O_LAPSERVER);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("06-5000003", "RESID_OM_API_OMS_0016");
        }
        if (omsConfigs == null || omsConfigs.getConfigs() == null) {
            throw new InternalServerException("06-5000004", "RESID_OM_API_OMS_0017");
        }
        return OMSConverter.convert2APIOldapConfig(omsConfigs.getConfigs());
    }

    /**
     * 修改OMS数据库密码
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse modifyOMSDBPwd(
            @ApiParam(value = "OMS数据库密码修改请求", required = true)
            @RequestBody APIOMSDbPwdModifyRequest dbPwdModifyRequest) {
        // The steps run in a fixed order: authenticate, rebuild the passwords from the front end's
        // encoding flag, validate against the current passwordModifyStatus, reject weak new
        // passwords, convert, then submit.
        omsResourceService.operationAuthentication();
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // 1.根据前端是否编码重组请求中的密码
        omsResourceService.reconstructAPIOMSDbPwdModifyRequest(dbPwdModifyRequest, isEncoded);

        // 2.检查当前操作请求是否合法
        omsResourceService.checkOMSDbPwdModifyRequest(dbPwdModifyRequest, passwordModifyStatus);
        omsResourceService.checkWeakPassword(dbPwdModifyRequest.getNewPassword(), false);
        // 3.请求预处理
        PasswordModifyRequest request = OMSConverter.convert2PasswordModifyRequest(dbPwdModifyRequest);
        long commandId;
        try {
            // On success the status becomes OPERATING with the command id and
            // RESID_OM_OMSAUDIT_0006. On any exception it becomes FAILED with
            // RESID_OM_OMSAUDIT_0001, and in both cases finally writes it to file before anything
            // else happens.
            commandId = controllerClient.modifyOMSDBPassword(request.convertToConmonPwdDef());
            passwordModifyStatus.setStatus(request, PasswordState.OPERATING, commandId, "RESID_OM_OMSAUDIT_0006");
        } catch (Exception e) {
            LOG.error("Error exists.");
            passwordModifyStatus.setDescription("RESID_OM_OMSAUDIT_0001");
            passwordModifyStatus.setCurrentStatus(PasswordState.FAILED.toString());
            throw new InternalServerException("06-5000006", "RESID_OM_API_OMS_0019");
        } finally {
            passwordModifyStatus.persistentToFile();
        }
        // Reached only after a successful submit, since the catch block throws. The thread gets
        // the command id and the same status object, so its updates are what getOmsDbPasswordInfo
        // later sees.
        startQueryThread(commandId, passwordModifyStatus);
        omsResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 获取上一次OMS数据库密码修改信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIOMSDbPasswordInfo getOmsDbPasswordInfo() {
        // Converts the shared status object as it is now, which may be mid-update by the query
        // thread.
        return OMSConverter.convert2APIOMSDbPasswordInfo(passwordModifyStatus);
    }

    /**
     * 上传配置文件到指定子目录下
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIUploadConfigFileInfo uploadFile(
            @ApiParam(value = "配置文件", required = true) @RequestParam("file") MultipartFile file,
            @ApiParam(value = "文件所在子目录", required = true) @RequestParam("subDirName") String subDirName) {
        LOG.debug("Enter the method uploadFile.");
        // Checking the file and subdirectory name is left entirely to the resource service.
        return omsResourceService.uploadConfigFile(file, subDirName);
    }

    /**
     * OMS分发文件到其他节点
     */
    @Override
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse deployFile(
            @ApiParam(value = "待分发的文件信息", required = true) @RequestBody APIOMSDeployTargets targets) {
        long commandId;
        try {
            LOG.info("Begin to deploy file");
            // The targets are converted to the controller's deploy model, and any exception maps
            // to 06-5000011.
            commandId = controllerClient.deployFile(OMSConverter.convert2DeployTargetFiles(targets));
        } catch (Exception e) {
            LOG.error("Error exists deployFile.", e);
            throw new InternalServerException("06-5000011", "RESID_OM_API_OMS_0026");
        }
        omsResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Each call starts a new named thread that is not joined, so the request returns while the
     * status is still being followed.
     */
    private void startQueryThread(long commandId, PasswordModifyStatus pwdStatus) {
        PwdStatusUpdateThread psut = new PwdStatusUpdateThread(controllerClient, commandId, pwdStatus);
        psut.setName("Query-Modify-Pwd-Status");
        psut.start();
    }

    /**
     * Status and description are both set before the single persist, so the file receives the two
     * fields together.
     */
    private void updatePwdStatus(String status, String description) {
        passwordModifyStatus.setCurrentStatus(status);
        passwordModifyStatus.setDescription(description);
        passwordModifyStatus.persistentToFile();
    }

    /**
     * 查询DPMS配置信息 如果文件不存在，那么默认DPMS未启用。
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIOMSConfigResponse queryConfig() {
        // Returns only enableDPMS=false when sysconfig.ini is absent, and never throws for missing
        // or empty files.
        LOG.info("Query system parameters enter.");
        APIOMSConfigResponse omsConfigResponse = new APIOMSConfigResponse();
        String filePath = EnvUtil.getControllerConfHome() + "sysconfig.ini";
        if (!new File(filePath).exists()) {
            omsConfigResponse.setEnableDPMS(false);
            return omsConfigResponse;
        }
        Map<String, String> map = HandleProperties.readPropertiesByFilePath(filePath);

        // An empty map is logged as an error but the default response is still returned.
        if (!map.isEmpty()) {
            // Boolean.parseBoolean gives true only for "true" in any letter case. With
            // enableDPMS=TRUE the five other keys are copied; with enableDPMS=yes or the key
            // absent, the flag is false and the other fields stay unset.
            omsConfigResponse.setEnableDPMS(Boolean.parseBoolean(map.get("enableDPMS")));
            if (omsConfigResponse.isEnableDPMS()) {
                omsConfigResponse.setEnableSafeMode(Boolean.parseBoolean(map.get("enableSafeMode")));
                omsConfigResponse.setClusterDomain(map.get("clusterDomain"));
                omsConfigResponse.setKafkaServerIpList(map.get("kafkaServerIpList"));
                omsConfigResponse.setOpentsdbUrl(map.get("opentsdbUrl"));
                omsConfigResponse.setOpentsdbAuth(map.get("opentsdbAuth"));
                LOG.info("Query system parameters successfully.");
            }
        } else {
            LOG.error("Failed to query system parameters.");
        }
        return omsConfigResponse;
    }

    /**
     * 修改DPMS配置
     *
     * @param dpmsConfig 修改DPMS参数
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyConfig(
            @ApiParam(value = "参数", required = true) @RequestBody APIOMSSystemConfigRequest dpmsConfig) {
        LOG.error("modifyDPMS config failed{}", dpmsConfig);
        // A null body fails with 06-5000033 before conversion.
        if (dpmsConfig == null) {
            throw new InternalServerException("06-5000033", "RESID_OM_API_OMS_0051");
        }
        OMSConfigs omsConfigs = OMSConverter.convert2OMSConfigs(dpmsConfig);
        boolean result = true;
        // A false return and an exception both end up as result=false, so callers see the same
        // code 06-5000032 for either.
        try {
            result = controllerClient.modifyDPMSconfig(omsConfigs);
        } catch (Exception e) {
            LOG.error("modifyDPMS config failed{}", e);
            result = false;
        }
        if (!result) {
            throw new InternalServerException("06-5000032", "RESID_OM_API_OMS_0050");
        }
    }

    /**
     * 获取集群信息
     *
     * @return APIHeartBeatInfo 集群连接状态等信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIHeartBeatInfo heartBeat() {
        APIHeartBeatInfo apiHeartBeatInfo = new APIHeartBeatInfo();
        Cluster cluster = null;
        try {
            // A null cluster, meaning none was returned, is not an error: the response carries
            // only clusterStatus "failed".
            cluster = getCluster();
            if (Objects.isNull(cluster)) {
                LOG.warn("heartBeat: the cluster info is empty");
                apiHeartBeatInfo.setClusterStatus("failed");
                return apiHeartBeatInfo;
            }

            OMSStatusInfo omsStatusInfo = controllerClient.getOMSStatusInfo();
            // The version is left null when the controller returns no status info, instead of
            // failing the heartbeat.
            apiHeartBeatInfo.setVersion(Objects.isNull(omsStatusInfo) ? null : omsStatusInfo.getMrsVersion());
            apiHeartBeatInfo.setServices(getInstallService(cluster));
            apiHeartBeatInfo.setClusterStatus(getClusterStatus(cluster));

            NodeQueryResult nodeQueryResult = getNodesInfos();
            // A null node result leaves both the node count and the abnormal node list unset.
            if (!Objects.isNull(nodeQueryResult)) {
                apiHeartBeatInfo.setNodeNum(String.valueOf(nodeQueryResult.getTotalSize()));
                // 获取异常的节点的信息
                apiHeartBeatInfo.setAbnormalNodes(getAbnormalNodesInfos(nodeQueryResult.getNodes()));

            }
            // License data is filled last, so a license failure can only replace an otherwise
            // complete response with an exception.
            setLicenseInfo(apiHeartBeatInfo, cluster.getId());
        } catch (Exception e) {
            LOG.error("heartBeat: error[{}]", e.getMessage());
            throw new InternalServerException("01-5000009", "RESID_OM_API_CLUSTER_0055");
        }
        LOG.info("heartBeat: apiHeartBeatInfo[{}]", apiHeartBeatInfo);
        return apiHeartBeatInfo;
    }

    private void setLicenseInfo(APIHeartBeatInfo apiHeartBeatInfo, int clusterId) {
        // A null result leaves every license field as it was and the heartbeat still succeeds.
        LicCurrentUsedInfo licCurrentUsedInfo = controllerClient.getCurrentUsedInfo(clusterId);
        if (licCurrentUsedInfo == null) {
            LOG.error("getCurrentUsedInfo failed");
            return;
        }
        apiHeartBeatInfo.setDrMark(licCurrentUsedInfo.getDrMark());
        // defaultString keeps the response's current license version when the controller's value
        // is null.
        apiHeartBeatInfo.setLicenseVersion(StringUtils.defaultString(licCurrentUsedInfo.getLicenseVersion(),
                apiHeartBeatInfo.getLicenseVersion()));
        List<APIHeartBeatInfo.LicenseInfo> licenseUsed = new ArrayList<>();
        // The list is attached before it is filled, so a result with no used items gives an empty
        // list rather than null.
        apiHeartBeatInfo.setLicenseUsed(licenseUsed);
        for (LicUsedItem licUsedItem : licCurrentUsedInfo.getLicUsedItems()) {
            APIHeartBeatInfo.LicenseInfo licenseInfo = new APIHeartBeatInfo.LicenseInfo();
            licenseInfo.setCpuUse(licUsedItem.getUsed());
            licenseInfo.setProductName(licUsedItem.getProductName());
            licenseUsed.add(licenseInfo);
        }
    }

    /**
     * Only the first cluster in the returned list is used; a null or empty list returns null,
     * which heartBeat treats as "failed".
     */
    private Cluster getCluster() throws InternalServerException {
        // 获取集群信息
        List<Cluster> clusters = null;
        try {
            clusters = controllerClient.getClusterInfos();
        } catch (Exception e) {
            LOG.error("heartBeat: obtain cluster infos error[{}]", e.getMessage());
            throw new InternalServerException("01-5000009", "RESID_OM_API_CLUSTER_0055");
        }
        if (CollectionUtils.isEmpty(clusters)) {
            return null;
        }
        return clusters.get(0);
    }

    private List<APIHeartBeatInfo.ServiceInfo> getInstallService(Cluster cluster) {
        List<APIHeartBeatInfo.ServiceInfo> serviceInfos = new ArrayList<APIHeartBeatInfo.ServiceInfo>();
        //查询服务
        List<Component> installedServices = clusterService.getInstalledServices(cluster.getId());
        for (Component installedService : installedServices) {
            serviceInfos.add(new APIHeartBeatInfo.ServiceInfo(installedService.getName(),
                    installedService.getDisplayName(),
                    installedService.getComponentName()));
        }
        return serviceInfos;
    }

    private List<APIHeartBeatInfo.NodeInfo> getAbnormalNodesInfos(List<Node> nodes) {
        List<APIHeartBeatInfo.NodeInfo> abnormalNodesInfos = new ArrayList<APIHeartBeatInfo.NodeInfo>();
        // A null or empty node list yields an empty list.
        if (CollectionUtils.isEmpty(nodes)) {
            return abnormalNodesInfos;
        }
        for (Node node : nodes) {
            // A node with no health status is treated as UNKNOWN. The converter combines that with
            // the operational state, and only a result of GOOD excludes the node.
            APIHostStatus hostStatus =
                    HostConverter.convert2APIHostStatus(node.getOperationalState(), Objects.isNull(node.getNodeStatus())
                            ? EntityHealthState.UNKNOWN : node.getNodeStatus());
            if (APIHostStatus.GOOD.equals(hostStatus)) {
                continue;
            }
            // Abnormal nodes are reported by IP address with the converted status as text.
            abnormalNodesInfos.add(new APIHeartBeatInfo.NodeInfo(node.getIpAddress(), hostStatus.toString()));
        }
        return abnormalNodesInfos;
    }

    private NodeQueryResult getNodesInfos() {
        NodeQueryCondition nodeQueryCondition = nodeResourceService.buildNodeQueryCondition();
        try {
            // Any exception maps to 03-5000002, which heartBeat then replaces with its own code.
            return controllerClient.queryNodes(nodeQueryCondition);
        } catch (Exception e) {
            LOG.error("heartBeat: obtain nodes infos error[{}]", e.getMessage());
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }
    }

    private String getClusterStatus(Cluster cluster) {
        String clusterStatus = "";
        // NODES_UPGRADE mode short-circuits before any health check, matched case-insensitively
        // against the mode's text.
        if ("NODES_UPGRADE".equalsIgnoreCase(cluster.getClusterOperationMode().toString())) {
            return "NODES_UPGRADE";
        }
        ClusterHealthStatusResponse chsr = new ClusterHealthStatusResponse();
        //先设为GOOD，有一个已安装服务不是GOOD则设为BAD
        chsr.setState(EntityHealthState.GOOD);
        // The component list is requested with "en-us"; this call is not wrapped, so its
        // exceptions reach heartBeat's catch.
        Collection<Component> components = controllerClient.getServicesByClusterIdAndLan(cluster.getId(), "en-us");
        for (Component component : components) {
            if (component.isInstalled()
                    && Component.ServiceType.SERVICE.equals(component.getServiceType())
                    && !EntityHealthState.GOOD.equals(component.getHealthStatus())) {
                LOG.error("getClusterStatus: {} status is not GOOD", component.getName());
                chsr.setState(EntityHealthState.BAD);
                break;
            }
        }
        // GOOD and BAD both map to "running", and any other state maps to "abnormal".
        if ((EntityHealthState.GOOD.equals(chsr.getState())) || (EntityHealthState.BAD.equals(chsr.getState()))) {
            clusterStatus = "running";
        } else {
            clusterStatus = "abnormal";
        }
        return clusterStatus;
    }
}
