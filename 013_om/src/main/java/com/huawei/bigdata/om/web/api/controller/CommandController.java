/*
 * Serves REST reads of command progress and the abort of a running command. Each handler turns
 * HTTP query and path values into calls on the autowired controller Client, then passes the
 * results to CommandConverter. Every client call sits in a try block that turns any exception into
 * an InternalServerException, and a null result becomes a ResourceNotFoundException;
 * ExceptionHandlerAdvice renders both as error bodies. The two step handlers first fetch the
 * command's step profile only to confirm the command exists, and then fetch the single step. Abort
 * runs the cluster service's operation check first and maps abort statuses to 404 or 400 errors.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.StepInfo;
import com.huawei.bigdata.om.web.api.converter.CommandConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.command.APICommand;
import com.huawei.bigdata.om.web.api.model.command.APICommandProfiles;
import com.huawei.bigdata.om.web.api.model.command.APICommandStep;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 命令相关REST实现类。
 */
@RestController
public class CommandController implements ICommandController {

    /**
     * Sentinel passed to the client as the step page size when the limit query value is missing or
     * is not an integer.
     */
    private static final int DEFAULT_STEP_PAGE_LIMIT = -1;

    /**
     * Sentinel passed to the client as the step page offset when the offset query value is missing
     * or is not an integer.
     */
    private static final int DEFAULT_STEP_PAGE_OFFSET = -1;

    private static final Logger LOG = LoggerFactory.getLogger(CommandController.class);

    /**
     * Source of every command summary, step profile, step record and abort status this controller
     * returns.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Used only by abortCommand, for the operation check that runs before the abort.
     */
    @Autowired
    private ClusterResourceService clusterService;

    @ResponseStatus(value = HttpStatus.OK)
    public APICommandProfiles getCommands() {
        // Query values are read from the current servlet request. NumberUtils.toInt falls back to
        // the default when a value is missing or not an integer, so limit=abc gives 10 and an
        // absent cluster_id gives 0.
        String commandState = APIContextUtil.getHttpServletRequest().getParameter("state");
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"),
                10);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"),
                0);
        int clusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("cluster_id"),
                0);
        List<ParallelCommandSummary> parallelCommandSummaryList;
        try {
            // The client receives only the cluster id and language; state, limit and offset go
            // only to the converter, together with the returned list.
            parallelCommandSummaryList = controllerClient.getRecentCommandProfile(clusterId,
                    APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令执行情况时-内部服务器错误报错
            LOG.error("Error exists.", e);
            // Any exception, checked or runtime, is logged and replaced by an
            // InternalServerException, which the advice turns into a 500 body.
            throw new InternalServerException("08-5000001", "RESID_OM_API_COMMAND_0020");
        }
        return CommandConverter.convert2APICommandProfiles(parallelCommandSummaryList, commandState, limit, offset);
    }

    @ResponseStatus(value = HttpStatus.OK)
    public APICommand getCommand(@ApiParam(value = "命令Id", required = true) @PathVariable("command_id") long commandId) {
        // A missing or empty include_details means true. Otherwise BooleanUtils.toBoolean accepts
        // only values such as true, yes or on in any case, so include_details=no or
        // include_details=1 gives false.
        boolean isIncludeDetails = StringUtils.isEmpty(APIContextUtil.getHttpServletRequest().getParameter("include_details")) ? true : BooleanUtils.toBoolean(APIContextUtil.getHttpServletRequest().getParameter("include_details"));
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), DEFAULT_STEP_PAGE_LIMIT);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), DEFAULT_STEP_PAGE_OFFSET);
        SimpleCommandProfile simpleCommandProfile;
        try {
            simpleCommandProfile = controllerClient.getCommandSteps(commandId, isIncludeDetails, limit, offset, APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令步骤信息时-内部服务器错误报错
            LOG.error("Error exists when get commandsteps.", e);
            throw new InternalServerException("08-5000002", "RESID_OM_API_COMMAND_0021");
        }
        // A null profile means the client returned no command for this id, and it is reported as a
        // 404 with the command-not-found code.
        if (simpleCommandProfile == null) {
            LOG.error("Failed to get command profile, command id is {}", commandId);
            throw new ResourceNotFoundException("08-4040001", "RESID_OM_API_COMMAND_0018");
        }
        return CommandConverter.convert2APICommand(simpleCommandProfile);
    }

    @ResponseStatus(value = HttpStatus.OK)
    public APICommandStep getCommandStep(
            @ApiParam(value = "命令Id", required = true) @PathVariable("command_id") long commandId,
            @ApiParam(value = "步骤名称", required = true) @PathVariable("step_name") String stepName) {
        SimpleCommandProfile commandProfile;
        try {
            // Details are turned off and -1 is passed for limit and offset, because this profile
            // is only checked for null. That check tells an unknown command apart from an unknown
            // step.
            commandProfile = controllerClient.getCommandSteps(commandId, false, -1, -1, APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令步骤信息时-内部服务器错误报错
            LOG.error("Error exists when getCommandSteps.", e);
            throw new InternalServerException("08-5000002", "RESID_OM_API_COMMAND_0021");
        }

        if (commandProfile == null) {
            LOG.error("Failed to get command profile, command id is {}", commandId);
            throw new ResourceNotFoundException("08-4040001", "RESID_OM_API_COMMAND_0018");
        }

        StepInfo stepinfo;
        try {
            stepinfo = controllerClient.getCommandStepInfo(commandId, stepName, APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令Step信息时-内部服务器错误报错
            LOG.error("Error exists.", e);
            throw new InternalServerException("08-5000003", "RESID_OM_API_COMMAND_0022");
        }
        // A known command with no step of this name gets the step-level 404 code rather than the
        // command-level one.
        if (stepinfo == null) {
            LOG.error("Can't find Step. command id is {} and stepName is {}", commandId, StringHelper.replaceBlank(stepName));
            throw new ResourceNotFoundException("08-4040002", "RESID_OM_API_COMMAND_0019");
        }
        return CommandConverter.convert2APICommandStep(stepinfo);
    }

    @ResponseStatus(value = HttpStatus.OK)
    public APICommandStep getCommandStep(
            @ApiParam(value = "命令Id", required = true) @PathVariable("command_id") long commandId,
            @ApiParam(value = "步骤名称", required = true) @PathVariable("step_name") String stepName,
            @ApiParam(value = "当前步骤详细日志行号", required = true) @PathVariable("line_no") int lineNo) {
        SimpleCommandProfile simpleCommandProfile;
        try {
            // Same existence check as the other getCommandStep overload, so an unknown command
            // fails before the line lookup.
            simpleCommandProfile = controllerClient.getCommandSteps(commandId, false, -1, -1, APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令步骤信息时-内部服务器错误报错
            LOG.error("Error exists.", e);
            throw new InternalServerException("08-5000002", "RESID_OM_API_COMMAND_0021");
        }
        if (simpleCommandProfile == null) {
            LOG.error("Failed to get command profile, command id is {}", commandId);
            throw new ResourceNotFoundException("08-4040001", "RESID_OM_API_COMMAND_0018");
        }

        StepInfo stepInfo;
        try {
            // lineNo goes to the client without any range check here.
            stepInfo = controllerClient.getCommandStepLineInfo(commandId, stepName, lineNo, APIContextUtil.getLanguage());
        } catch (Exception e) {
            //查询命令Step信息时-内部服务器错误报错
            LOG.error("Error exists.", e);
            throw new InternalServerException("08-5000003", "RESID_OM_API_COMMAND_0022");
        }
        if (stepInfo == null) {
            LOG.error("Can't find Step. command id is {} and stepName is {}", commandId, StringHelper.replaceBlank(stepName));
            throw new ResourceNotFoundException("08-4040002", "RESID_OM_API_COMMAND_0019");
        }
        return CommandConverter.convert2APICommandStep(stepInfo);
    }

    @ResponseStatus(value = HttpStatus.OK)
    public void abortCommand(long commandId) {
        // The operation check runs before the abort call, so it takes effect ahead of any change
        // to the command.
        clusterService.operationAuthentication();
        CommandAbortStatus status;
        try {
            status = controllerClient.abortCommand(commandId);
        } catch (Exception e) {
            //停止命令执行情况时-内部服务器错误报错
            LOG.error("Error exists.", e);
            throw new InternalServerException("08-5000012", "RESID_OM_API_COMMAND_0037");
        }
        // COMPLETE is the success case: the method returns normally and the response is a 200 with
        // no body.
        if (status != CommandAbortStatus.COMPLETE) {
            LOG.error("Aboring Command {} failed, state is {}.", commandId, status);
            processAbortStatus(status);
        }
    }

    /**
     * Maps abort outcomes to API errors: NOT_EXIST becomes a 404, while NOT_SUPPORT_ABORT and
     * CLUSTER_IN_UPDATE_MODE become 400s through handleInvalidParameterException.
     */
    private void processAbortStatus(CommandAbortStatus status) {
        if (status == CommandAbortStatus.NOT_EXIST) {
            throw new ResourceNotFoundException("08-4040003", "RESID_OM_API_COMMAND_0038");
        }
        if (status == CommandAbortStatus.NOT_SUPPORT_ABORT) {
            throw new InvalidParameterException("08-4000018",
                    "RESID_OM_API_COMMAND_0039");
        }
        if (status == CommandAbortStatus.CLUSTER_IN_UPDATE_MODE) {
            throw new InvalidParameterException("08-4000019",
                    "RESID_OM_API_COMMAND_0040");
        }
    }
}
