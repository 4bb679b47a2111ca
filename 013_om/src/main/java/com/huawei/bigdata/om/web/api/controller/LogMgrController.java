/*
 * Serves the cluster log-management REST operations: gathering logs, copying or browsing a log
 * file on a host, asynchronous keyword search, and collecting, downloading and cleaning service
 * stack files. Each handler checks its input first: host and file patterns, a /var/log prefix on
 * the canonical path, blacklisted characters, and line-span and timeout bounds. It then turns the
 * API model into a backend request through LogConverter, calls the injected Client, and converts
 * the result back. Failures from the backend are logged and rethrown as InternalServerException,
 * InvalidParameterException or ResourceNotFoundException with fixed error and resource codes. A
 * search returns an id that the stop and progress calls take. A stack collection returns a task id
 * that the progress call reads from the task_id query parameter.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.SSHUtils;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.converter.LogConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.log.APIAsyncLogSearchResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogBrowseResult;
import com.huawei.bigdata.om.web.api.model.log.APILogFileNameResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupports;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackAsyncResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCollectRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownLoadRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownloadResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackTaskProgressResponse;
import com.huawei.bigdata.om.web.api.model.log.APIStackCollectConfResponse;
import com.huawei.bigdata.om.web.api.service.LogResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LogMgrController implements ILogController {
    private static final Logger LOG = LoggerFactory.getLogger(LogMgrController.class);

    /**
     * Shell metacharacters and control characters that must not appear in a search keyword. Only
     * searchLogs uses this list, and a keyword containing any one of them is rejected outright.
     */
    private static final String[] BLACK_ARRAYS_CHARACTER = new String[] {"|", ";", "&", "$", ">", "<", "'", "\\",
        "`", "!", "\n", "\t", "\r", "\f", "\0"};

    // 日志搜索选择和查看一次最大允许的查看的日志行数
    private static final long LOG_SEARCH_MAX_LINE = 600L;
    // 日志检索的最大超时时间，单位为毫秒
    private static final long LOG_SEARCH_MAX_TIMEOUT = 10L * 60L * 1000L;

    /**
     * Service that handles log gathering, search-support listing, stack-configuration storage and
     * the post-submit search check, all delegated from the handlers below.
     */
    @Autowired
    private LogResourceService logResourceService;

    /**
     * Backend client that receives every converted search, browse, file-name and stack request;
     * most calls through it are wrapped so that any exception becomes an InternalServerException.
     */
    @Autowired
    private Client controllerClient;

    /**日志采集
     * 查询日志采集支持的服务列表信息
     *
     * @return List<APILogSourceResponse> 日志采集支持的服务列表
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APILogSourceResponse> getLogGatherSupportServices() {
        return logResourceService.getLogGatherSupportServices();
    }

    /**
     * 日志采集
     *
     * @param request 日志采集的请求参数
     * @return 日志采集结果
     */
    @ResponseStatus(HttpStatus.OK)
    public APILogGatherResult gatherLogs(@ApiParam("日志采集请求") @RequestBody APILogGatherRequest request) {
        return logResourceService.gatherLog(request);
    }

    /**
     * 根据提供的主机名和文件名，将日志文件复制到OMS节点，供用户在前端下载
     *
     * @return 下载日志文件
     * 请求示例：GET /2.0/cluster/logs/download_logfile?hostname=203.0.113.1&file_name=/var/log/yarn.log
     */
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse getBrowsedFile() {
        APIExportResponse response = new APIExportResponse();
        // Host and file come from query parameters of the current request rather than from method
        // arguments, so they are read and checked here by hand.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String hostname = httpRequest.getParameter("hostname");
        String fileNameStr = httpRequest.getParameter("file_name");
        // A null or whitespace-only value is rejected before any File is built from it.
        if (StringUtils.isBlank(fileNameStr) || StringUtils.isBlank(hostname)) {
            LOG.error("hostname {} or file_name {} is null", StringHelper.replaceBlank(hostname),
                StringHelper.replaceBlank(fileNameStr));
            throw new InternalServerException("23-5000010", "RESID_OM_API_LOG_0028");
        }

        // 校验文件名称不能包含特殊字符以及经过格式化处理
        String fileName;
        try {
            File file = new File(fileNameStr);
            // The canonical form resolves "." and ".." segments, so "/var/log/../etc/x" becomes
            // "/etc/x" and then fails the /var/log prefix test below.
            fileName = file.getCanonicalPath();
            if (!Constants.FILE_REGREX.matcher(fileName).matches() || !fileName.startsWith("/var/log") ||
                !Constants.HOST_REGREX.matcher(hostname).matches()) {
                LOG.error("hostname {} or file_name {} is invalid", StringHelper.replaceBlank(hostname),
                    StringHelper.replaceBlank(fileNameStr));
                // This is thrown inside the try, so the catch below turns it into the same
                // 23-5000010 error that a blank parameter or a canonicalization failure gives.
                throw new IllegalArgumentException("host name or file_name is invalid");
            }
        } catch (Exception e) {
            LOG.error("Failed to get canonical path of {}. Exception exists: {}", StringHelper.replaceBlank(fileNameStr),
                e.getMessage());
            throw new InternalServerException("23-5000010", "RESID_OM_API_LOG_0028");
        }

        // 获取文件路径及文件名
        String path = fileName.substring(0, fileName.lastIndexOf("/"));
        String baseName = fileName.substring(fileName.lastIndexOf("/") + 1);

        // 路径或文件名为空时报错
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(baseName)) {
            LOG.error("Path or basename of {} is empty.", StringHelper.replaceBlank(fileNameStr));
            throw new InternalServerException("23-5000011", "RESID_OM_API_LOG_0029");
        }

        // 在OMS节点下载日志文件
        List<String> files = new ArrayList<>();
        files.add(baseName);

        // Local staging directory on this node under the big-data data home; each copied file
        // lands here under its base name.
        String dstPath = EnvUtil.getBigdataDataHome() + "/Manager/temp/logs";
        File logPath = new File(dstPath);
        // The directory is created on first use, and a failed mkdirs stops the request before any
        // copy is tried.
        if (!logPath.exists()) {
            if (!logPath.mkdirs()) {
                LOG.error("Failed to mkdir {}.", dstPath);
                throw new InternalServerException("23-5000012", "RESID_OM_API_LOG_0030");
            }
        }
        try {
            // Copies the single base name from the remote directory over SCP on port 22. A false
            // return throws inside the try, so the catch rethrows it with the same 23-5000013
            // code, just as it does for any exception from the copy itself.
            if (!SSHUtils.downloadFileBySCP(hostname, 22, path, dstPath, files)) {
                LOG.error("Failed to scp {} to OMS node.", StringHelper.replaceBlank(fileNameStr));
                throw new InternalServerException("23-5000013", "RESID_OM_API_LOG_0031");
            }
        } catch (Exception e) {
            LOG.error("Failed to scp {} to OMS node. Exception exists: {}", StringHelper.replaceBlank(fileNameStr),
                e.getMessage());
            throw new InternalServerException("23-5000013", "RESID_OM_API_LOG_0031");
        }

        // Only the base name is returned, not the remote directory or the local staging path.
        response.setFileName(baseName);
        return response;
    }

    /**
     * 获取日志文件返回给前端供下载
     */
    @ResponseStatus(HttpStatus.OK)
    public void downloadLogFile() {
        logResourceService.downloadLogFile();
    }

    /**日志检索
     * 查询日志检索支持的组件
     *
     * @return List<APILogSearchSupports>查询日志检索支持的组件
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APILogSearchSupports> getLogSearchSupportServices() {
        try {
            // Any exception from the service is logged with its stack trace and reported as
            // 23-5000006.
            return logResourceService.getCompsLogSearchInfo();
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("23-5000006", "RESID_OM_API_LOG_0024");
        }
    }

    /**
     * 日志搜索
     *
     * @param request 日志搜索请求体
     * @return 返回搜索任务提交后返回的搜索任务id
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncLogSearchResponse searchLogs(
        @ApiParam("日志搜索请求") @RequestBody APILogSearchRequest request) {
        String keyWord = request.getKeyWord();
        // 校验关键字
        for (String stringCmd : BLACK_ARRAYS_CHARACTER) {
            if (StringUtils.contains(keyWord, stringCmd)) {
                LOG.error("Invalid retrieval contents.");
                throw new InternalServerException("23_4000507", "RESID_OM_API_LOG_0013");
            }
        }
        // 校验超时时间，单位：毫秒，最大600000ms，即10分钟

        long timeOut = request.getTimeOut();
        // Only an upper bound is enforced: exactly 600000 ms is accepted, and 600001 ms is
        // rejected.
        if (timeOut > LOG_SEARCH_MAX_TIMEOUT) {
            LOG.error("Log search timeout is greater than the maximum." );
            throw new InternalServerException("23-4000538", "RESID_OM_API_LOG_0075");
        }
        // 转换成GS的请求参数
        LogSearchRequest logSearchRequest =  LogConverter.convert2LogSearchRequest(request);

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. Times
        // must look like yyyy-MM-dd'T'HH:mm:ss, with a literal T between the date and the time.
        DateFormat dateFormatf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date startTime = dateFormatf.parse(request.getStartTime());
            Date endTime = dateFormatf.parse(request.getEndTime());
            // 开始时间不能晚于结束时间
            if (startTime.after(endTime)) {
                LOG.error("Start time must be less than or equal to end time");
                throw new InternalServerException("23-4000537", "RESID_OM_API_LOG_0074");
            }
        } catch (ParseException e) {
            // An unparseable time gives the same error code as a reversed range, so clients cannot
            // tell the two cases apart.
            throw new InternalServerException("23-4000537", "RESID_OM_API_LOG_0074");
        }
        String searchId;
        try {
            // 调用后台处理
            searchId = controllerClient.searchLogs(logSearchRequest);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("23-5000007", "RESID_OM_API_LOG_0025");
        }
        // 开始检索后，校验检索结果
        logResourceService.checkSearchResult(searchId, request);
        APIAsyncLogSearchResponse response = new APIAsyncLogSearchResponse();
        response.setSearchId(searchId);
        return response;
    }
    /**
     * 停止日志检索任务
     *
     * @param searchId 本次检索的任务Id
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public void stopLogs(@ApiParam(value = "检索任务id", required = true) @PathVariable("search_id") String searchId) {

        String stopResponse;
        try {
            // 调用后台处理
            stopResponse = controllerClient.stopLogs(searchId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("23-5000015", "RESID_OM_API_LOG_0035");
        }
        LogConverter.convert2LogStopSearchRequest(APIContextUtil.getLanguage(), stopResponse);
    }
    /**
     * 根据搜索Id获取搜索结果
     *
     * @param searchId 本次检索的任务Id
     * @return 日志搜索结果
     */
    @ResponseStatus(HttpStatus.OK)
    public APILogSearchResult getLogSearchProgress(
        @ApiParam(value = "检索任务id", required = true) @PathVariable("search_id") String searchId) {
        LogSearchResults results;
        try {
            // 调用后台处理
            results = controllerClient.getLogSearchResult(searchId);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("23-5000008", "RESID_OM_API_LOG_0026");
        }
        // A null result from the backend means no search is known under this id, so the caller
        // gets a not-found error instead of an empty result.
        if (results == null) {
            LOG.error("Result not exist, searchID is {}", StringHelper.replaceBlank(searchId));
            throw new ResourceNotFoundException("23-4040001", "RESID_OM_API_LOG_0023");
        }
        return LogConverter.convert2APILogSearchResult(results);
    }
    /**
     * 查看日志文件内容
     *
     * @return 日志文件内容
     */
    @ResponseStatus(HttpStatus.OK)
    public APILogBrowseResult getLogContent() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String hostname = httpRequest.getParameter("hostname");
        String fileName = httpRequest.getParameter("file_name");
        // Line bounds are parsed from query parameters before any other check.
        int startLine = Integer.parseInt(httpRequest.getParameter("start_line"));
        int endLine = Integer.parseInt(httpRequest.getParameter("end_line"));
        // Both bounds must be positive, the end must be past the start, and the span must be at
        // most 600 lines, for example start 1 with end 601 passes, while end 602 fails.
        if (startLine <= 0 || endLine <= 0 || endLine <= startLine || (endLine - startLine > LOG_SEARCH_MAX_LINE)) {
            throw new InvalidParameterException("23_4000517", "RESID_OM_API_LOG_0032");
        }
        // The host and file checks run only after the line range has passed.
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(hostname)) {
            LOG.error("hostname {} or file_name {} is null", StringHelper.replaceBlank(hostname),
                StringHelper.replaceBlank(fileName));
            throw new InternalServerException("23-5000010", "RESID_OM_API_LOG_0028");
        }

        // 校验文件名称不能包含特殊字符以及经过格式化处理
        String canonicalFileName;
        try {
            // The canonical name, not the raw parameter, is what gets validated and sent to the
            // backend.
            canonicalFileName = new File(fileName).getCanonicalPath();
        } catch (Exception e) {
            LOG.error("Failed to get canonical path of {}. Exception exists: {}", StringHelper.replaceBlank(fileName),
                e.getMessage());
            throw new InternalServerException("23-5000010", "RESID_OM_API_LOG_0028");
        }
        if (!Constants.FILE_REGREX.matcher(canonicalFileName).matches() || !canonicalFileName.startsWith("/var/log") ||
            !Constants.HOST_REGREX.matcher(hostname).matches()) {
            LOG.error("hostname {} or file_name {} is invalid", StringHelper.replaceBlank(hostname),
                StringHelper.replaceBlank(fileName));
            throw new InternalServerException("23-5000010", "RESID_OM_API_LOG_0028");
        }
        LogBrowseResult logBrowseResult;
        try {
            // 调用后台处理
            logBrowseResult = controllerClient.getLogContent(hostname, canonicalFileName, startLine, endLine);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("23-5000009", "RESID_OM_API_LOG_0027");
        }
        return LogConverter.convert2APILogBrowseResult(logBrowseResult);
    }

    /**
     * 获取日志查看或者采集下载的日志名称
     *
     * @return 日志查看或者采集下载的日志名称
     */
    @ResponseStatus(HttpStatus.OK)
    public APILogFileNameResponse getLogFileName() {
        APILogFileNameResponse apiLogFileNameResponse = new APILogFileNameResponse();
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String hostname = httpRequest.getParameter("hostname");
        String categoryName = httpRequest.getParameter("category_name");
        String path = httpRequest.getParameter("path");
        // The candidate name is built from path and category before either is validated; it is
        // used both for the pattern check and as the fallback response value.
        String filename = path + File.separator + categoryName;
        String finalFileName = "";
        if (StringUtils.isBlank(categoryName) || StringUtils.isBlank(hostname)) {
            LOG.error("hostname {} or categoryName {} is null", StringHelper.replaceBlank(hostname),
                StringHelper.replaceBlank(categoryName));
            throw new InternalServerException("23-5000031", "23-5000031");
        }
        // 校验文件目录
        if (!ValidateUtil.checkFilepath(path)) {
            LOG.error("path is invalid.");
            throw new InternalServerException("23-5000011", "RESID_OM_API_LOG_0029");
        }


        // 校验名称不能包含特殊字符以及经过格式化处理
        if (!Constants.FILE_REGREX.matcher(filename).matches() || !filename.startsWith("/var/log") ||
            !Constants.HOST_REGREX.matcher(hostname).matches()) {
            LOG.error("hostname {} or filename {} is invalid", StringHelper.replaceBlank(hostname),
                StringHelper.replaceBlank(filename));
            throw new InternalServerException("23-5000032", "RESID_OM_API_LOG_0072");
        }

        try {
            // The backend resolves the actual log name for this host, category and directory; any
            // exception becomes 23-5000031.
            finalFileName = controllerClient.getLogName(hostname, categoryName, path);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("23-5000031", "RESID_OM_API_LOG_0071");
        }
        // With no name from the backend, the composed path is returned, for example path
        // "/var/log/x" and category "y" give "/var/log/x/y".
        if (finalFileName == null || StringUtils.isEmpty(finalFileName)) {
            apiLogFileNameResponse.setFileName(filename);
        } else {
            apiLogFileNameResponse.setFileName(finalFileName);
        }
        return apiLogFileNameResponse;
    }

    /**
     * 采集集群中某个服务所有实例的堆栈
     *
     * @param apiLogStackCollectRequest 采集某个服务所有实例堆栈的请求参数
     * @return 返回采集服务所有实例堆栈的任务id
     */
    @Override
    public APILogStackAsyncResponse collectServiceStack(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("堆栈采集请求") @RequestBody APILogStackCollectRequest apiLogStackCollectRequest) {
        // The service-wide call runs the same code as the per-instance call, so validation,
        // submission and config saving are identical for both.
        return collectInstancesStack(clusterId, serviceName, apiLogStackCollectRequest);
    }

    /**
     * 采集集群中某个服务某些角色或者某些实例的堆栈
     *
     * @param apiLogStackCollectRequest 采集某个服务的某些角色或者某些实例堆栈的请求参数
     * @return 返回采集服务的某些角色或者某些实例堆栈的任务id
     */
    @Override
    public APILogStackAsyncResponse collectInstancesStack(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("堆栈采集请求") @RequestBody APILogStackCollectRequest apiLogStackCollectRequest) {
        APILogStackAsyncResponse apiLogStackAsyncResponse = new APILogStackAsyncResponse();
        // At least one of roles or instances must be non-empty; both empty is rejected before the
        // path is looked at.
        if (CollectionUtils.isEmpty(apiLogStackCollectRequest.getRoles()) &&
            CollectionUtils.isEmpty(apiLogStackCollectRequest.getInstances())) {
            throw new InvalidParameterException("23-5000017", "RESID_OM_API_LOG_0055");
        }
        // 校验路径
        String savePath = apiLogStackCollectRequest.getStackFileSavePath();
        // The save path must be non-empty, must pass ValidateUtil, and must not contain a
        // backtick.
        if (StringUtils.isEmpty(savePath) || !ValidateUtil.checkFilepath(savePath) || savePath.contains("`")) {
            LOG.error("The stack file save path {} is invalid.", StringHelper.replaceBlank(savePath));
            throw new InvalidParameterException("23-5000030", "RESID_OM_API_LOG_0069");
        }
        // 把最终的路径设置到请求中
        File file = new File(savePath);
        // The canonical path is written back into the request, so both the converted backend
        // request and the saved configuration carry the resolved path.
        String standardSavePath = FileUtil.getCanonicalPath(file);
        apiLogStackCollectRequest.setStackFileSavePath(standardSavePath);

        // 转换为gs请求
        StackCollectRequest stackCollectRequest = LogConverter.convert2LogStackCollectRequest(
            apiLogStackCollectRequest);
        String taskId;
        // 调用后台接口采集堆栈信息
        try {
            LOG.info("Enter collectInstancesStack, the request is {}.", apiLogStackCollectRequest);
            // The backend submits the collection and returns a task id that getStackTaskProgress
            // later reads from the task_id query parameter.
            taskId = controllerClient.collectStackInfo(clusterId, serviceName, stackCollectRequest);
            apiLogStackAsyncResponse.setTaskID(taskId);
            LOG.info("Leave collectInstancesStack, the response is {}.", apiLogStackAsyncResponse);
        } catch (Exception e) {
            LOG.error("Failed to collect stack.", e);
            throw new InternalServerException("23-5000018", "RESID_OM_API_LOG_0056");
        }

        // 保存本次采集堆栈任务使用的配置
        Properties prop = LogConverter.convert2StackConfProperties(apiLogStackCollectRequest);
        logResourceService.saveStackCollectConf(clusterId, serviceName, prop);
        return apiLogStackAsyncResponse;
    }

    /**
     * 获取指定采集任务ID的采集堆栈的进度
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @return 封装本次采集堆栈的进度信息以及错误信息
     */
    @Override
    public APILogStackTaskProgressResponse getStackTaskProgress(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        LOG.info("Enter getStackTaskProgress.");
        String lan = APIContextUtil.getLanguage();
        try {
            HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
            // The task id comes from a query parameter, not from the path variables; cluster and
            // service are not used to look it up.
            String taskId = httpRequest.getParameter("task_id");
            StackTaskResult stackTaskResult = controllerClient.getStackTaskResult(taskId);
            LOG.info("The stack task result is {}.", stackTaskResult);

            //如果是任务不存在，直接抛异常
            if (StringUtils.equals(stackTaskResult.getErrorCode(), "RESID_OM_STACK_COLLECT_0002")) {
                LOG.error("The stack task {} is not found.", StringHelper.replaceBlank(taskId));
                throw new InvalidParameterException("23-5000019", "RESID_OM_API_LOG_0057");
            }

            // 转为AO返回
            APILogStackTaskProgressResponse response = LogConverter
                .convert2StackTaskResponse(lan, stackTaskResult);
            return response;
        } catch (InvalidParameterException e) {
            // Rethrown as is so that the not-found error above is not rewrapped by the generic
            // catch below.
            throw e;
        } catch (Exception e) {
            // Any other exception, including one raised by the converter, is reported as
            // 23-5000022.
            LOG.error("Failed to get stack task progress.", e);
            throw new InternalServerException("23-5000022", "RESID_OM_API_LOG_0060");
        }
    }


    /**
     * 下载某个服务所有实例的堆栈的压缩文件
     *
     * @param downloadRequest 下载某个服务所有实例堆栈的请求参数
     * @return 堆栈压缩文件的下载结果
     */
    @Override
    public APILogStackDownloadResponse getServiceStackFile(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("下载堆栈请求") @RequestBody APILogStackDownLoadRequest downloadRequest) {
        // The whole-service download shares the per-instance code path unchanged.
        return getInstancesStackFile(clusterId, serviceName, downloadRequest);
    }

    /**
     * 下载某个服务中某些实例的堆栈的压缩文件
     *
     * @param downloadRequest 下载某个服务某些实例堆栈的请求参数
     * @return 堆栈压缩文件的下载结果
     */
    @Override
    public APILogStackDownloadResponse getInstancesStackFile(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("下载堆栈请求") @RequestBody APILogStackDownLoadRequest downloadRequest) {
        LOG.info("Enter getInstancesStackFile, the request is {}.", downloadRequest);
        String lan = APIContextUtil.getLanguage();
        // As with collection, at least one of roles or instances is required.
        if (CollectionUtils.isEmpty(downloadRequest.getRoles()) && CollectionUtils
            .isEmpty(downloadRequest.getInstances())) {
            throw new InvalidParameterException("23-5000017", "RESID_OM_API_LOG_0055");
        }
        // 校验路径
        String savePath = downloadRequest.getDownloadStackFilePath();
        if (StringUtils.isEmpty(savePath) || !ValidateUtil.checkFilepath(savePath) || savePath.contains("`")) {
            LOG.error("The stack file download path {} is invalid.", StringHelper.replaceBlank(savePath));
            throw new InvalidParameterException("23-5000030", "RESID_OM_API_LOG_0069");
        }

        // 把最终的路径设置到请求中
        File file = new File(savePath);
        // The canonical download path replaces the given one before the request is converted.
        String standardSavePath = FileUtil.getCanonicalPath(file);
        downloadRequest.setDownloadStackFilePath(standardSavePath);

        // 清理文件夹
        DownloadFileUtil.deleteDownloadTmpFile(false, EnvUtil.getLogsDataRootPath());

        // 转换为gs的请求
        StackDownloadRequest downloadRequestP = LogConverter.convert2StackDownloadRequest(
            downloadRequest);
        StackDownloadResponse stackDownloadResponse;
        try {
            // The backend gathers the stack files into an upload directory and reports either that
            // path or an error code.
            stackDownloadResponse = controllerClient.prepareStackFile(clusterId, serviceName, downloadRequestP);
        } catch (Exception e) {
            LOG.error("Failed to get stack file.", e);
            throw new InternalServerException("23-5000020", "RESID_OM_API_LOG_0058");
        }
        LOG.info("The download response is {}.", stackDownloadResponse);
        // A known error code throws a specific parameter error from the helper; an unknown code is
        // only logged there, so the flow continues to the upload-path check.
        if (StringUtils.isNotEmpty(stackDownloadResponse.getErrorCode())) {
            doStackCollectExceptionWithErrorCode(stackDownloadResponse.getErrorCode());
        }

        String uploadPath = stackDownloadResponse.getStackFileUploadPath();
        // An empty upload path is reported as 23-5000021, whether or not an error code was
        // present.
        if (StringUtils.isEmpty(uploadPath)) {
            LOG.error("Failed to create stack file upload path {}.", uploadPath);
            throw new InternalServerException("23-5000021", "RESID_OM_API_LOG_0059");
        }

        // The archive sits beside the upload directory with ".zip" appended, for example
        // "/a/b/stack" gives "/a/b/stack.zip".
        String stackZipFile = uploadPath + ".zip";
        if (!DownloadFileUtil.zipFiles(uploadPath, stackZipFile)) {
            LOG.error("Failed to create zip file {}.", stackZipFile);
            // The raw upload directory is removed even when zipping fails, so no partial directory
            // is left behind.
            DownloadFileUtil.deleteDirectory(uploadPath);
            throw new InternalServerException("23-5000029", "RESID_OM_API_LOG_0068");
        }

        // 删除下载目录
        DownloadFileUtil.deleteDirectory(uploadPath);
        APILogStackDownloadResponse response = LogConverter
            .convertAPILogStackDownloadResponse(lan, stackDownloadResponse);
        // The response carries only the archive's file name, not its directory.
        response.setFileName(new File(stackZipFile).getName());
        return response;
    }

    /**
     * Maps a backend stack error code to a parameter error with its own API code. Every named case
     * throws, so none falls through. The default case only logs, and the method then returns
     * normally to its caller.
     */
    private void doStackCollectExceptionWithErrorCode(String errorCode) {
        switch (errorCode) {
            case "RESID_OM_STACK_COLLECT_0003":
                LOG.error("The instances has in progress stack collect task.");
                throw new InvalidParameterException("23-5000023", "RESID_OM_API_LOG_0061");
            case "RESID_OM_STACK_COLLECT_0001":
                LOG.error("The run task more than maximum action.");
                throw new InvalidParameterException("23-5000024", "RESID_OM_API_LOG_0062");
            case "RESID_OM_STACK_COLLECT_0005":
                LOG.error("The disk space is not enough.");
                throw new InvalidParameterException("23-5000025", "RESID_OM_API_LOG_0063");
            case "RESID_OM_STACK_COLLECT_0002":
                LOG.error("The stack task is not found.");
                throw new InvalidParameterException("23-5000019", "RESID_OM_API_LOG_0057");
            case "RESID_OM_STACK_COLLECT_0006":
                LOG.error("Failed to create stack file upload path.");
                throw new InvalidParameterException("23-5000026", "RESID_OM_API_LOG_0064");
            case "RESID_OM_STACK_COLLECT_0004":
                LOG.error("Failed to submit the stack task.");
                throw new InvalidParameterException("23-5000027", "RESID_OM_API_LOG_0065");
            case "RESID_OM_STACK_COLLECT_0013":
                LOG.error("Failed to download the stack task.");
                throw new InvalidParameterException("23-5000020", "RESID_OM_API_LOG_0058");
            default:
                LOG.error("Unknown error code {}.", errorCode);
        }
    }

    /**
     * clean某个服务的堆栈文件
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param request clean的请求参数
     * @return clean结果
     */
    @Override
    public APILogStackCleanResponse cleanServiceStack(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("堆栈清理请求") @RequestBody APILogStackCleanRequest request) {
        // The whole-service clean shares the per-instance code path unchanged.
        return cleanInstancesStack(clusterId, serviceName, request);
    }

    /**
     * clean某个服务某些实例的堆栈文件
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param request clean的请求参数
     * @return clean结果
     */
    @Override
    public APILogStackCleanResponse cleanInstancesStack(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam("堆栈清理请求") @RequestBody APILogStackCleanRequest request) {
        String lan = APIContextUtil.getLanguage();
        // Both roles and instances empty is refused before the path is checked.
        if (CollectionUtils.isEmpty(request.getRoles()) && CollectionUtils.isEmpty(request.getInstances())) {
            LOG.error("Stack clean request parameter is invalid, roles and instances is empty.");
            throw new InvalidParameterException("23-5000017", "RESID_OM_API_LOG_0055");
        }
        // 校验路径
        String savePath = request.getCleanStackFilePath();
        if (StringUtils.isEmpty(savePath) || !ValidateUtil.checkFilepath(savePath) || savePath.contains("`")) {
            LOG.error("The stack file clean path {} is invalid.", StringHelper.replaceBlank(savePath));
            throw new InvalidParameterException("23-5000030", "RESID_OM_API_LOG_0069");
        }

        // 把最终的路径设置到请求中
        File file = new File(savePath);
        // The canonical clean path replaces the given one before the request is converted.
        String standardSavePath = FileUtil.getCanonicalPath(file);
        request.setCleanStackFilePath(standardSavePath);

        //转换为GS的请求参数格式
        StackCleanRequest cleanRequest = LogConverter.convert2StackCleanRequest(request);
        StackTaskResult result;
        try {
            //调用GS服务接口执行clean操作
            result = controllerClient.cleanStackFile(clusterId, serviceName, cleanRequest);

            //如果clean操作失败，则抛出异常
            if (result.getTaskState() == StackTaskState.FAILED) {
                LOG.error("Failed to clean stack file.");
                throw new InternalServerException("23-5000028", "RESID_OM_API_LOG_0067");
            }
            LOG.info("The clean response is {}.", result);
            //将clean结果转换为API层定义的返回结果并返回给前端
            APILogStackCleanResponse response = LogConverter
                .convertAPILogStackCleanResponse(lan, result);
            return response;
        } catch (Exception e) {
            LOG.error("Failed to clean stack file.", e);
            throw new InternalServerException("23-5000028", "RESID_OM_API_LOG_0067");
        }
    }

    /**
     * 获取某个服务的堆栈采集配置
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @return 堆栈采集配置
     */
    public APIStackCollectConfResponse getStackCollectConf(int clusterId, String serviceName){
        // Delegates to the service with the same cluster id and service name that collection uses
        // when it saves its settings.
        return logResourceService.getStackCollectConf(clusterId, serviceName);
    }
}
