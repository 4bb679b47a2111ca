/*
 * Exposes REST endpoints that pass cluster, service, host, task, keytab and heartbeat requests on
 * to a management service through the FiMngClient singleton, and convert its JSON replies into
 * this module's beans. Most cluster-scoped handlers build a relative path around the cluster id
 * from FIClient and call callFiGet, callFiGetWithLan or callFiPost. Each reply then goes one of
 * two ways: getResponseBean unwraps the "resObj" member, or the reply is parsed as a Response
 * whose id becomes a CommandIDResponse. Keytab handling takes two requests: generatekeytabs
 * returns an exported file name, and download serves a named file from a fixed folder. The
 * heartbeat merges the remote heartbeat with the state held in ReportPool and removes finished
 * jobs from the SQLite store.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.executor.fibean.DownloadFileUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.fibean.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.executor.fibean.ClusterInfo;
import com.huawei.bigdata.executor.fibean.ClusterOperationRequest;
import com.huawei.bigdata.executor.fibean.CommandIDResponse;
import com.huawei.bigdata.executor.fibean.CommandSummary;
import com.huawei.bigdata.executor.fibean.FilePathResponse;
import com.huawei.bigdata.executor.fibean.GetClusterTasksResponse;
import com.huawei.bigdata.executor.fibean.GetNodeRequest;
import com.huawei.bigdata.executor.fibean.GetNodesResponse;
import com.huawei.bigdata.executor.fibean.RollingRestartRequest;
import com.huawei.bigdata.executor.fibean.ServiceOperationRequest;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.report.ReportReq;
import com.huawei.bigdata.executor.report.beans.ServicesResponse;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.webbean.ClustersInfo;
import com.huawei.bigdata.executor.webbean.HeartBeatResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求信息获取服务
 *
 */

@RestController
@RequestMapping("")
public class FIClusterController {
    private static final Logger LOG = LoggerFactory.getLogger(FIClusterController.class.getName());

    /**
     * Key of the member that wraps the payload in the management service's replies;
     * getResponseBean reads only this member and ignores the rest of the envelope.
     */
    private static final String FI_RESPONSE_OBJECT_NAME = "resObj";

    /**
     * Read once, when the class loads, from the environment helper; KEYTAB_DOWNLOAD_FOLDER is
     * built from it, so a later change to the environment has no effect here.
     */
    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();

    /**
     * Resolves to <data home>/Manager/keytab/downloaddir using the platform separator;
     * downloadKeytabFile resolves every requested file name against this folder.
     */
    private static final String KEYTAB_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator
            + "keytab" + File.separator + "downloaddir";

    /**
     * Fetches clusters.do, unwraps resObj into the fibean ClustersInfo, fetches OMS info
     * separately and maps both into the web ClustersInfo. An empty reply yields an empty
     * ClustersInfo rather than an error, while any exception is logged and rethrown to the caller.
     */
    @RequestMapping(value = "/clusters/cluster", method = RequestMethod.GET)
    public ClustersInfo getClusters() throws Exception {
        LOG.info("Received request: getClusters.");
        try {
            String resJson = FiMngClient.getInstance().callFiGet("clusters.do");
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new ClustersInfo();
            }
            com.huawei.bigdata.executor.fibean.ClustersInfo clustersInfo = getResponseBean(resJson,
                    com.huawei.bigdata.executor.fibean.ClustersInfo.class);
            // The OMS info is used only to fill each cluster's version; it may be null, and
            // convert2ClustersInfo then leaves the version null instead of failing.
            APIOMSInfo apiomsInfo = getApiomsInfo();
            return convert2ClustersInfo(clustersInfo, apiomsInfo);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Reads api/v2/oms and binds the whole reply to APIOMSInfo, without the resObj unwrapping used
     * elsewhere. It returns null when the reply is empty or the binding gives null, logging both
     * cases, so callers must handle null.
     */
    public static APIOMSInfo getApiomsInfo() throws IOException {

        String resOmsJson = FiMngClient.getInstance().callFiGet("api/v2/oms");
        APIOMSInfo apiomsInfo;
        if (StringUtils.isEmpty(resOmsJson)) {
            LOG.error("Failed to obtain oms info.");
           apiomsInfo = null;

        } else  {
            apiomsInfo = JsonUtils.toJavaBean(resOmsJson, APIOMSInfo.class);
            if (apiomsInfo == null) {
                LOG.error("Failed to get oms info.");
            }

        }

        return apiomsInfo;

    }

    /**
     * Builds one web ClusterInfo per source cluster, in the same order, copying id, name, stack,
     * stack model and operation mode; the version comes from the OMS info, not from the cluster.
     * The source bean and its cluster list must be non-null, because the loop dereferences both.
     */
    private ClustersInfo convert2ClustersInfo(com.huawei.bigdata.executor.fibean.ClustersInfo fiClustersInfo,
            APIOMSInfo apiomsInfo) {
        ClustersInfo retClustersInfo = new ClustersInfo();
        for (ClusterInfo oriClusterInfo : fiClustersInfo.getClusters()) {
            com.huawei.bigdata.executor.webbean.ClusterInfo newClusterInfo =
                    new com.huawei.bigdata.executor.webbean.ClusterInfo();
            // The new bean is added to the result before its fields are set; this works because
            // the list holds the same reference that the following lines fill in.
            retClustersInfo.getClusters().add(newClusterInfo);

            newClusterInfo.setId(oriClusterInfo.getId());
            newClusterInfo.setName(oriClusterInfo.getName());
            newClusterInfo.setStack(oriClusterInfo.getStack());
            newClusterInfo.setStackModel(oriClusterInfo.getStackModel());
            newClusterInfo.setVersion(apiomsInfo == null ? null : apiomsInfo.getMrsVersion());
            newClusterInfo.setClusterOperationMode(oriClusterInfo.getClusterOperationMode());
        }
        return retClustersInfo;
    }

    /**
     * Unwraps in two passes: the reply is parsed into a generic Map, the resObj value is
     * serialized back to JSON, and that JSON is bound to the target class. For example,
     * {"state":0,"resObj":{"id":3}} becomes {"id":3} and then a tClass instance with id 3.
     */
    private static <T> T getResponseBean(String response, Class<T> tClass) throws IOException {
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get(FI_RESPONSE_OBJECT_NAME));
        return JsonUtils.toJavaBean(resObjStr, tClass);
    }

    /**
     * POSTs an empty ClusterOperationRequest to maintain/start/<clusterId>.do and returns the
     * command id from the reply, which callers can pass to the progress endpoints. A missing or
     * non-numeric id makes Long.parseLong throw; the catch logs that error and rethrows it.
     */
    @RequestMapping(value = "/maintain/start", method = RequestMethod.POST)
    public CommandIDResponse startCluster() throws Exception {
        LOG.info("Received request: start Cluster");
        try {
            String resJson = FiMngClient.getInstance().callFiPost("maintain/start/" + getClusterId() + ".do",
                    JsonUtils.toJsonStringQuietly(new ClusterOperationRequest()));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Same flow as startCluster, using the stop path; the returned command id identifies the stop
     * task.
     */
    @RequestMapping(value = "/maintain/stop", method = RequestMethod.POST)
    public CommandIDResponse stopCluster() throws Exception {
        LOG.info("Received request: stop Cluster");
        try {
            String resJson = FiMngClient.getInstance().callFiPost("maintain/stop/" + getClusterId() + ".do",
                    JsonUtils.toJsonStringQuietly(new ClusterOperationRequest()));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Forwards the caller's RollingRestartRequest body unchanged to the cluster's rolling-restart
     * path and returns the command id parsed from the reply.
     */
    @RequestMapping(value = "/maintain/rollingrestart", method = RequestMethod.POST)
    public CommandIDResponse rollingRestartCluster(@RequestBody RollingRestartRequest rollingRestartRequest)
            throws Exception {
        LOG.info("Received request: Rolling Restart Cluster");
        try {
            String resJson = FiMngClient.getInstance().callFiPost(
                    "maintain/rollingrestart/" + getClusterId() + ".do",
                    JsonUtils.toJsonStringQuietly(rollingRestartRequest));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Queries hosts.do with paging and filter parameters built from the request body. Unlike most
     * endpoints here, an empty reply returns null rather than an empty bean.
     */
    @RequestMapping(value = "/hosts/all", method = RequestMethod.POST)
    public GetNodesResponse getHostInfo(@RequestBody GetNodeRequest getNodeRequest) throws Exception {
        LOG.info("Received request: query host all info");
        try {
            String urlSuffix = "hosts.do";
            String parameter = constructHostsParameter(getNodeRequest);
            if(StringUtils.isNotEmpty(parameter)) {
                urlSuffix = (urlSuffix + "?" + parameter);
            }
            String resJson = FiMngClient.getInstance().callFiGet(urlSuffix);
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return null;
            }
            return getResponseBean(resJson, GetNodesResponse.class);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * The order and orderBy parameters are always written, even when their values are null.
     * nodeGroup is added only when it is non-empty, and limit and offset only when they are
     * positive. For example, order "asc", orderBy "name", limit 10 and offset 0 give
     * "order=asc&orderBy=name&limit=10".
     */
    private String constructHostsParameter(GetNodeRequest getNodeRequest) {
        StringBuffer parameter = new StringBuffer();
        parameter.append("order=").append(getNodeRequest.getOrder());
        parameter.append("&orderBy=").append(getNodeRequest.getOrderBy());
        if(StringUtils.isNotEmpty(getNodeRequest.getNodeGroup())) {
            parameter.append("&nodeGroup=").append(getNodeRequest.getNodeGroup());
        }
        if(getNodeRequest.getLimit() > 0) {
            parameter.append("&limit=").append(getNodeRequest.getLimit());
        }
        if(getNodeRequest.getOffset() > 0) {
            parameter.append("&offset=").append(getNodeRequest.getOffset());
        }
        return parameter.toString();
    }

    /**
     * Lists the cluster's services, passing the language from APIUtil so the remote side can
     * localize the reply; an empty reply gives an empty ServicesResponse.
     */
    @RequestMapping(value = "/clusters/services", method = RequestMethod.GET)
    public ServicesResponse getServices() throws Exception {
        LOG.info("Received request: getServices.");
        try {
            String resJson = FiMngClient.getInstance().callFiGetWithLan("clusters/" + getClusterId() + "/services.do",
                    APIUtil.getLanguage());
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new ServicesResponse();
            }
            return getResponseBean(resJson, ServicesResponse.class);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Starts one service. The name is checked before any remote call, and that check throws
     * IllegalArgumentException outside the try, so the catch below never sees it. The caller's
     * request body is forwarded as JSON, and the returned command id comes from the reply's id.
     */
    @RequestMapping(value = "/maintain/start/{serviceName}", method = RequestMethod.POST)
    public CommandIDResponse starService(@PathVariable String serviceName,
            @RequestBody ServiceOperationRequest serviceOperationRequest) throws Exception {
        LOG.info("Received request: start Service {}", StringHelper.replaceBlank(serviceName));
        checkServiceName(serviceName);
        try {
            String resJson = FiMngClient.getInstance().callFiPost(
                    "maintain/start/" + getClusterId() + "/" + serviceName + ".do",
                    JsonUtils.toJsonStringQuietly(serviceOperationRequest));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Looked up from the FIClient singleton on every call, so each forwarded path uses whatever
     * cluster id that client holds at that moment.
     */
    private String getClusterId(){
        return FIClient.getFiClient().obtainClusterId();
    }

    /**
     * Rejects names that contain '/', '\\', '?', '#' or "..", because the name is put directly
     * into the forwarded URL path. Such characters would change the path or start a query or
     * fragment. For example, "HDFS" passes, while "../x" and "a?b" are rejected.
     */
    private static void checkServiceName(String serviceName) {
        if (StringUtils.containsAny(serviceName, '/', '\\', '?', '#') || StringUtils.contains(serviceName, "..")) {
            LOG.error("The parameter is invalid.");
            throw new IllegalArgumentException("The parameter is invalid.");
        }
    }

    /**
     * Same pattern as starService, with the stop path: the name is checked first, the request body
     * is forwarded, and the reply id is returned as a command id.
     */
    @RequestMapping(value = "/maintain/stop/{serviceName}", method = RequestMethod.POST)
    public CommandIDResponse stopService(@PathVariable String serviceName,
            @RequestBody ServiceOperationRequest serviceOperationRequest) throws Exception {
        LOG.info("Received request: stop Service {}", StringHelper.replaceBlank(serviceName));
        checkServiceName(serviceName);
        try {
            String resJson = FiMngClient.getInstance().callFiPost(
                    "maintain/stop/" + getClusterId() + "/" + serviceName + ".do",
                    JsonUtils.toJsonStringQuietly(serviceOperationRequest));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Same pattern as starService, with the restart path. An invalid name throws
     * IllegalArgumentException before any remote call is made.
     */
    @RequestMapping(value = "/maintain/restart/{serviceName}", method = RequestMethod.POST)
    public CommandIDResponse restartService(@PathVariable String serviceName,
            @RequestBody ServiceOperationRequest serviceOperationRequest) throws Exception {
        LOG.info("Received request: restart Service {}", StringHelper.replaceBlank(serviceName));
        checkServiceName(serviceName);
        try {
            String resJson = FiMngClient.getInstance().callFiPost(
                    "maintain/restart/" + getClusterId() + "/" + serviceName + ".do",
                    JsonUtils.toJsonStringQuietly(serviceOperationRequest));
            LOG.info("ResJson:{}", resJson);
            Response response = JsonUtils.toJavaBean(resJson, Response.class);
            return new CommandIDResponse(Long.parseLong(response.getId()));
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Returns a JSON string instead of throwing. A blank name gives a FAILED TaskResponse with the
     * PARAMETER_EMPTY code, and any Throwable from the client gives FAILED with PARAMETER_ILLEGAL.
     * On success, whatever the client's deleteService returns is serialized as is.
     */
    @RequestMapping(value = "/maintain/delete/{serviceName}", method = RequestMethod.DELETE)
    public String deleteService(@PathVariable String serviceName) {
        LOG.info("Received request: delete Service {}", StringHelper.replaceBlank(serviceName));
        TaskResponse taskResponse = new TaskResponse();
        if (StringUtils.isBlank(serviceName)) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(ClusterActionType.DELETE_SERVICE,
                    ErrorCodeWizard.Common.PARAMETER_EMPTY);

            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        try {
            return (JsonUtils.toJsonStringQuietly(FiMngClient.getInstance().deleteService(serviceName)));
        } catch (Throwable e) {
            LOG.error("Failed to decode delete service request", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(ClusterActionType.DELETE_SERVICE,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);

            return JsonUtils.toJsonStringQuietly(taskResponse);
        }
    }

    /**
     * Forwards the incoming request's own query string, decoded, after the cluster's progress-list
     * path, so the caller's filters reach the remote service. An empty reply returns an empty
     * list, and otherwise the tasks are taken from the unwrapped resObj.
     */
    @RequestMapping(value = "/common/progresslist", method = RequestMethod.GET)
    public List<CommandSummary> getCommandList() throws Exception {
        LOG.info("Received request: getCommandList");
        try {
            String resJson = FiMngClient.getInstance().callFiGetWithLan(
                    "common/progresslist/" + getClusterId() + ".do" + getQueryString(), APIUtil.getLanguage());
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new ArrayList<>();
            }
            GetClusterTasksResponse getClusterTasksResponse = getResponseBean(resJson, GetClusterTasksResponse.class);
            return getClusterTasksResponse.getTasks();
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Gets the progress of one command, with commandId placed in the path and the incoming query
     * string appended. An empty reply returns an empty ProgressResponse.
     */
    @RequestMapping(value = "/common/progress/{commandId}", method = RequestMethod.GET)
    public ProgressResponse getCommandProgress(@PathVariable String commandId) throws Exception {
        LOG.info("Received request: getCommandProgress, commandId is {}.", StringHelper.replaceBlank(commandId));
        try {
            String resJson = FiMngClient.getInstance().callFiGetWithLan(
                    "common/progress/" + commandId + ".do" + getQueryString(), APIUtil.getLanguage());
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new ProgressResponse();
            }
            return getResponseBean(resJson, ProgressResponse.class);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Returns "?" followed by the URL-decoded query of the current request, or "" when there is no
     * request, no query, nothing left after decoding, or the UTF-8 charset is unsupported. For
     * example, a query of "page=1%202" becomes "?page=1 2".
     */
    private String getQueryString() {
        HttpServletRequest request = getHttpServletRequest();
        if (request == null) {
            return "";
        }
        String query = request.getQueryString();
        if (StringUtils.isEmpty(query)) {
            return "";
        }
        try {
            query = URLDecoder.decode(query, "UTF-8");
            if (!StringUtils.isNotEmpty(query)) {
                return "";
            }
            return "?" + query;
        } catch (UnsupportedEncodingException e) {
            LOG.error("Faild to encode {}", query, e);
            return "";
        }
    }

    /**
     * Reads the request bound to the current thread by Spring, so it must only be called while a
     * request is being handled on that thread.
     */
    private HttpServletRequest getHttpServletRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    }

    /**
     * Asks the management service to export a keytab for the user.name query parameter and returns
     * the exported file name as filePath. A name that is empty or contains '/', '\\', '?', '#' or
     * ".." returns a response with an empty path instead of an error, and so does an empty reply.
     */
    @RequestMapping(value = "/access/keytab/generatekeytabs", method = RequestMethod.GET)
    public FilePathResponse getUserKeytab() throws Exception {
        String userName = getHttpServletRequest().getParameter("user.name");
        LOG.info("Get user keytab enter, user name is {}.", StringHelper.replaceBlank(userName));
        FilePathResponse pathResponse = new FilePathResponse("");
        if (StringUtils.isEmpty(userName) || StringUtils.containsAny(userName, '/', '\\', '?', '#')
                || userName.contains("..")) {
            LOG.error("The parameter is invalid.");
            return pathResponse;
        }
        try {
            // The user name becomes a path segment of the export URL, which is why it is checked
            // above; the POST body is an empty string.
            String resJson = FiMngClient.getInstance().callFiPost(
                    "api/v2/permission/users/" + userName + "/export_keytab", "");
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return pathResponse;
            }
            LOG.info("getUserKeytab resJson is {}.", resJson);
            APIExportResponse exportResponse = JsonUtils.toJavaBean(resJson, APIExportResponse.class);
            pathResponse.setFilePath(exportResponse.getFileName());
            return pathResponse;
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Streams one keytab file to the caller. filePath must be a bare file name: an empty name, or
     * one containing '/' or "..", returns false. The name is joined to KEYTAB_DOWNLOAD_FOLDER and
     * canonicalized, and the boolean result from DownloadFileUtil is returned.
     */
    @RequestMapping(value = "/access/keytab/download", method = RequestMethod.GET)
    public boolean downloadKeytabFile() throws Exception {
        String fileName = getHttpServletRequest().getParameter("filePath");
        LOG.info("Download keytab enter.");
        if (StringUtils.isEmpty(fileName) || fileName.contains("/") || fileName.contains("..")) {
            LOG.error("The parameter is invalid.");
            return false;
        }
        String filePath = KEYTAB_DOWNLOAD_FOLDER + File.separator + fileName;
        File file = new File(filePath);
        String canonicalPath = "";
        try {
            // Canonicalizing resolves "." segments and symbolic links to an absolute path; if that
            // fails with IOException, the download is refused and false is returned.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            LOG.error("User download file path is not legitimate.");
            return false;
        }
        // DownloadFileUtil writes to the current servlet response, which is why that response is
        // looked up here; fileName is passed along with the resolved path.
        boolean isDown = DownloadFileUtil.downloadFile(getHttpServletResponse(), canonicalPath, fileName, false);
        LOG.info("Download keytab exit, result is {}.", isDown);
        return isDown;
    }

    /**
     * Returns the response bound to the current request thread. It is public and static so it can
     * be called without a controller instance, and here the download writes the file through it.
     */
    public static HttpServletResponse getHttpServletResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
    }

    /**
     * Wraps the new name as {"name": <clusterName>} and passes it, with the current cluster id, to
     * the client. The client's Response is returned directly, with no extra handling here.
     */
    @RequestMapping(value = "/cluster/name", method = RequestMethod.PUT)
    public Response modifyClusterName(@RequestParam("clusterName") String name) {
        String jsonContent = JsonUtils.toJsonStringQuietly(Collections.singletonMap("name", name));
        return FiMngClient.getInstance().updateClusterName(jsonContent, getClusterId());
    }

    /**
     * Never throws an Exception to the caller: on an empty reply it returns an empty bean, and on
     * any Exception it returns whatever was filled in before the failure. The order matters. First
     * the remote heartbeat is parsed, then a ReportReq is taken from ReportPool and its job states
     * are copied in. Finished jobs are deleted from SQLite, and finally the cluster state is
     * copied.
     */
    @RequestMapping(value = "/cluster/heartbeat", method = RequestMethod.GET)
    public HeartBeatResponse heartBeat() {
        LOG.info("cluster heartbeat");
        HeartBeatResponse heartBeatResponse = new HeartBeatResponse();
        try {
            String retJsonStr = FiMngClient.getInstance().callFiGet("api/v2/oms/heartbeat");
            if (StringUtils.isEmpty(retJsonStr)) {
                LOG.warn("cluster heartbeat obtain data is empty!");
                return heartBeatResponse;
            }
            heartBeatResponse = JsonUtils.toJavaBean(retJsonStr, HeartBeatResponse.class);

            // The job and cluster state sent with the heartbeat come from this ReportReq, not from
            // the remote reply; either part may be null and is then skipped.
            ReportReq reportReq = ReportPool.getInstance().pollReportReq();
            if (!Objects.isNull(reportReq.getJobsState())) {
                heartBeatResponse.setJobsState(reportReq.getJobsState());
                // Only jobs that isFinished accepts are deleted from the SQLite store, and only
                // after their states were placed in the response; jobs in other states stay in the
                // store.
                for (JobState jobState : reportReq.getJobsState()) {
                    if (!isFinished(jobState.getState())) {
                        continue;
                    }
                    LOG.info("delete job from sqlite after report: {}", jobState);
                    SqliteDao.getInstance().deleteJob(jobState.getInnerId());
                }
            }

            if (!Objects.isNull(reportReq.getClusterState())) {
                heartBeatResponse.setClusterStatus(reportReq.getClusterState().getClusterState());
            }

        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the partly filled response is
            // returned; the catch is for Exception, so Errors still propagate.
            LOG.error("cluster heartbeat error[{}]", e.getMessage());
            return heartBeatResponse;
        }
        LOG.debug("cluster heartbeat HeartBeatResponse[{}]", heartBeatResponse);
        return heartBeatResponse;
    }

    /**
     * True only for an exact, case-sensitive "FINISHED" or "FAILED"; null or empty gives false.
     * For example, "RUNNING" and "finished" both give false.
     */
    private static boolean isFinished(String state) {
        if (StringUtils.isEmpty(state)) {
            return false;
        }
        return "FINISHED".equals(state) || "FAILED".equals(state);
    }

}
