/*
 * Serves the web console's JSON endpoints under /common for command progress, cluster task
 * history, a web restart and the function-switch lookup. Each handler receives the session-held
 * WebClient and either forwards to it or to the controller Client it exposes, or it uses the
 * controllerClient inherited from BaseController for license, cluster and task queries. Results
 * are wrapped in RESTResponse or Response objects whose State tells the page whether the call
 * completed or failed. The language read from the request cookies is passed along with the backend
 * calls.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.progress.CommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.StepInfo;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.FunctionSwitchResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.progress.GetClusterTasksResponse;
import com.huawei.bigdata.om.web.model.proto.progress.ProgressResponse;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * 集群历史任务controller
 *
 */
@Controller
@RequestMapping("/common")
@SessionAttributes("webClient")
public class CommonController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(CommonController.class);

    /**
     * Page size and starting offset that getClusterTaskList uses when the request leaves out limit
     * or offset.
     */
    private static final int DEFAULT_TASKS_PERPAGE = 10;
    private static final int DEFAULT_START_PAGE = 0;

    /**
     * 获取任务的进度信息
     *
     * @param webClient
     * @param commandId
     * @param request
     * @return
     */
    @RequestMapping(value = "/progress/{commandId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ProgressResponse> getProgressInfo(@ModelAttribute WebClient webClient,
            @PathVariable long commandId, HttpServletRequest request) {
        // A missing or empty includeDetails means true. Any other value goes through
        // Boolean.valueOf, so only a case-insensitive "true" gives true, and "yes" gives false.
        boolean isIncludeDetails = StringUtils.isEmpty(request.getParameter("includeDetails")) ? true : Boolean
                .valueOf(request.getParameter("includeDetails"));
        // limit and offset fall back to -1 when absent and are passed unchanged to
        // WebClient.getProgressInfo. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException before any backend call.
        int limit = StringUtils.isEmpty(request.getParameter("limit")) ? -1 : Integer.parseInt(request
                .getParameter("limit"));
        int offset = StringUtils
                .isEmpty(request.getParameter("offset")) ? -1 : Integer.parseInt(request.getParameter("offset"));

        String lan = WebUtils.getLanFromCookies(request);
        RESTResponse<ProgressResponse> restResponse = webClient.getProgressInfo(commandId, lan, isIncludeDetails,
                limit, offset);

        return restResponse;
    }

    /**
     * 获取单个通用命令执行过程指定行的输出详细信息
     *
     * @param webClient
     * @param commandId
     * @param stepName
     * @param lineNo
     * @param request
     * @return
     */
    @RequestMapping(value = "/progress/{commandId}/steps/{stepName}/lines/{lineNo}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<StepInfo> getProgressStepLineInfo(@ModelAttribute WebClient webClient,
            @PathVariable long commandId, @PathVariable String stepName,
            @PathVariable int lineNo, HttpServletRequest request) {

        // Asks the controller Client for one output line of one step. The result is wrapped with
        // state COMPLETE with no check on what the Client returned, so callers must inspect resObj
        // themselves.
        String lan = WebUtils.getLanFromCookies(request);
        Client client = webClient.getControllerClient();
        StepInfo stepInfo = client.getCommandStepLineInfo(commandId, stepName, lineNo, lan);

        RESTResponse<StepInfo> restResponse = new RESTResponse<StepInfo>();
        restResponse.setState(State.COMPLETE);
        restResponse.setResObj(stepInfo);

        return restResponse;
    }

    /**
     * 获取通用命令执行过程指定步骤的详细信息
     *
     * @param webClient
     * @param commandId
     * @param stepName
     * @param request
     * @return
     */
    @RequestMapping(value = "/progress/{commandId}/steps/{stepName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<StepInfo> getProgressStepInfo(@ModelAttribute WebClient webClient,
            @PathVariable long commandId, @PathVariable String stepName,
            HttpServletRequest request) {

        // Same pattern as getProgressStepLineInfo, but for a whole step: the StepInfo from the
        // controller Client is returned under state COMPLETE without further checks.
        String lan = WebUtils.getLanFromCookies(request);
        Client client = webClient.getControllerClient();
        StepInfo stepInfo = client.getCommandStepInfo(commandId, stepName, lan);

        RESTResponse<StepInfo> restResponse = new RESTResponse<StepInfo>();
        restResponse.setState(State.COMPLETE);
        restResponse.setResObj(stepInfo);

        return restResponse;
    }

    /**
     * 重启web
     *
     * @param webClient
     * @return
     */
    @RequestMapping(value = "/restart/web.do", method = RequestMethod.POST)
    @ResponseBody
    public Response restartTomcat(@ModelAttribute WebClient webClient) {
        // The license is checked against the inherited controllerClient before any restart is
        // requested. If the license is invalid, a FAILED Response carrying the resource key
        // RESID_OM_LICENSE_CONTROLLER_0013 is returned and the restart is never requested.
        if (!WebUtils.isLicValid(controllerClient)) {
            Response response = new Response();
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription("RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        return webClient.restartOMSTomcat();
    }

    /**
     * 获取集群任务列表
     *
     * @param webClient
     * @param clusterId
     * @param httpRequest
     * @return
     */
    @RequestMapping(value = "/progresslist/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetClusterTasksResponse> getClusterTaskList(@ModelAttribute WebClient webClient,
            @PathVariable int clusterId, HttpServletRequest httpRequest) {
        // Absent paging parameters default to limit 10 and offset 0, so a bare request gets the
        // first ten tasks. A non-numeric value throws NumberFormatException.
        int limit = StringUtils.isEmpty(httpRequest.getParameter("limit")) ? DEFAULT_TASKS_PERPAGE : Integer
                .parseInt(httpRequest.getParameter("limit"));
        int offset = StringUtils.isEmpty(httpRequest.getParameter("offset")) ? DEFAULT_START_PAGE : Integer
                .parseInt(httpRequest.getParameter("offset"));
        String lan = WebUtils.getLanFromCookies(httpRequest);

        RESTResponse<GetClusterTasksResponse> response = new RESTResponse<GetClusterTasksResponse>();

        // An unknown cluster id stops here with error code -1 and a description key resolved for
        // the cookie language, before any task history is loaded.
        if (!WebUtils.checkClusterExist(controllerClient, clusterId)) {
            response.setErrorCode(-1);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0006");

            return response;
        }

        // 获取当前集群任务列表
        List<CommandSummary> tasks = new ArrayList<>();
        // Any failure while loading or converting is logged and the response is marked FAILED.
        try {
            // Fetches the recent command profiles with a total argument of 0 and converts each one
            // to a CommandSummary. Conversions that return null are dropped, so the total reported
            // below counts only converted tasks.
            List<ParallelCommandSummary> cmdProfileList = controllerClient.getRecentCommandProfile(0 /* 默认total为0 */, lan);

            for (ParallelCommandSummary parallelCommandSummary : cmdProfileList) {
                CommandSummary summary = WebUtils.convertParallelCmdSummaryToSummary(parallelCommandSummary, lan);

                if (summary != null) {
                    tasks.add(summary);
                }
            }
        } catch (Exception e) {
            // Any exception while loading or converting discards the partial list and returns
            // FAILED with error code -1 and no description.
            LOG.error("Error : exception ", e);
            response.setErrorCode(-1);
            response.setState(State.FAILED);
            return response;
        }

        // Pages in memory: take the tasks from offset to the end, then cut the result to at most
        // limit. Example with 25 tasks, offset 20 and limit 10: subList(20, 25) holds 5, which is
        // not above 10, so 5 are returned. When offset is at or beyond the size, the page stays
        // empty. The page is a subList view of tasks, not a copy.
        List<CommandSummary> subTasks = new ArrayList<CommandSummary>();
        if (tasks.size() > offset) {
            subTasks = tasks.subList(offset, tasks.size());
            if (subTasks.size() > limit) {
                subTasks = subTasks.subList(0, limit);
            }
        }

        GetClusterTasksResponse getTasksResponse = new GetClusterTasksResponse();
        getTasksResponse.setTasks(subTasks);
        // totalCommandNum is the full converted count, not the page size. With 25 tasks it reports
        // 25 even when only 5 are returned.
        getTasksResponse.setTotalCommandNum(tasks.size());
        response.setResObj(getTasksResponse);
        response.setState(State.COMPLETE);

        return response;
    }

    /**
     * 首页查询manager系统功能开关是否开启
     *
     * @return
     */
    @RequestMapping(value = "/functionsw.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<FunctionSwitchResponse> queryFunctionSwitch(@ModelAttribute WebClient webClient,
            HttpServletRequest httpRequest) {
        RESTResponse<FunctionSwitchResponse> response = new RESTResponse<>();

        // The switches are looked up for the cluster id that WebUtils.getUniqueClusterId derives
        // from the inherited controllerClient. The response is marked COMPLETE without inspecting
        // the result.
        FunctionSwitchResponse getTasksResponse = webClient.queryFunctionSwitch(WebUtils
                .getUniqueClusterId(controllerClient));
        response.setResObj(getTasksResponse);
        response.setState(State.COMPLETE);

        return response;
    }

}
