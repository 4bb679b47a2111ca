/*
 * Exposes HTTP endpoints under /cluster for cluster install, scale, bootstrap, log collection and
 * SSH key handling, plus synchronous calls for start, add-services, client refresh and progress
 * lookup. The asynchronous endpoints parse and check the request first. They then build a task
 * object and hand it to the shared TaskProcessor, which returns an id, and reply at once with that
 * id and IN_PROGRESS. Start, add-services and refresh-client are forwarded to the FiMngClient
 * singleton instead, and its result is returned. Progress for an id is read back through
 * commonProgress, which picks the local processor or the management client by the id's first
 * character. Most handlers turn failures into a FAILED TaskResponse with an error code for their
 * action type rather than throwing.
 */
package com.huawei.bigdata.executor.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.util.CheckUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.LogInfoUtils;

import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.dao.ITaskDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.FiMngServiceImpl;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.BootstrapRequest;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.clustersetup.LogCollectTemplate;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.clustersetup.ScaleTemplate;
import com.huawei.bigdata.executor.service.clustersetup.SshOpsOpenRequest;
import com.huawei.bigdata.executor.service.firequest.AddServicesRequest;
import com.huawei.bigdata.executor.service.firequest.ApiServiceHostCreateRequest;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.firequest.ScaleRequest;
import com.huawei.bigdata.executor.service.patch.IPatchService;
import com.huawei.bigdata.executor.service.step.utils.ClusterUtil;
import com.huawei.bigdata.executor.service.task.BootstrapTask;
import com.huawei.bigdata.executor.service.task.ClusterCreateTask;
import com.huawei.bigdata.executor.service.task.LogCollectTask;
import com.huawei.bigdata.executor.service.task.NodesAddTask;
import com.huawei.bigdata.executor.service.task.RemoveSshKeyTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring creates a single instance of this controller by default and runs every request through
 * it, so the handlers keep all request data in locals and the fields hold only injected
 * collaborators.
 */
@RestController
@RequestMapping("/cluster")
public class ClusterControllerV2 {

    /**
     * Receives every task built here through processTask, which returns the id put in the reply;
     * commonProgress also asks it for results of ids beginning with "0".
     */
    @Autowired
    TaskProcessor taskProcessor;

    @Autowired
    protected ITaskDao taskDao;

    /**
     * Passed into each NodesAddTask created by the scale endpoint.
     */
    @Autowired
    protected IPatchOpDao patchOpDao;

    @Autowired
    protected IPatchService mrsPatchService;

    private final static Logger LOG = LoggerFactory.getLogger(ClusterControllerV2.class.getName());

    /**
     * Returns JSON text rather than an object, so each branch serializes its own TaskResponse with
     * the quiet serializer. Order: blank check, snake_case parse, basic verification, ini file
     * write, template build, then queuing of a ClusterCreateTask.
     */
    @RequestMapping(value = "/install", method = RequestMethod.POST)
    public String installClusterasync(
            @RequestBody String paramsJson) {
        LOG.info("start to install cluster");
        LOG.info("install cluster request body: " + StringHelper.replaceBlank(LogInfoUtils.filterSensitiveInfo(paramsJson)));

        TaskResponse taskResponse = new TaskResponse();
        // A blank or missing body is rejected with PARAMETER_EMPTY before any parsing, so the
        // catch below only ever sees non-blank text.
        if (StringUtils.isBlank(paramsJson)) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.CLUSTER_CREATE, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        InstallRequest installRequest = null;
        ClusterTemplate clusterTemplate = null;
        // Parsing, verification, the ini write and the template build share one catch, so an
        // exception from any of them is reported as PARAMETER_ILLEGAL and no task is queued. The
        // ini file is written before the template is built, so a template failure still leaves the
        // file written.
        try {
            installRequest = buildInstallRequestBody(paramsJson);
            ClusterUtil.basicParamVerify(installRequest);
            String printLog = LogInfoUtils.filterSensitiveInfo(paramsJson);
            LOG.info("Create cluster request body: {}", StringHelper.replaceBlank(printLog));
            buildInstallIni(installRequest);
            clusterTemplate = buildInstallFiJson(installRequest);
        } catch (Exception e) {
            LOG.error("Failed to decode install request", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.CLUSTER_CREATE, ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        // Reached only when both the request and the template were built, so neither is null here.
        ClusterCreateTask clusterCreateTask = new ClusterCreateTask(clusterTemplate, installRequest);

        String id;
        // A failure while queuing is reported as UNKNOWN_ERROR with the exception message as
        // description, kept apart from the PARAMETER_ILLEGAL code used for bad input.
        try {
            id = taskProcessor.processTask(clusterCreateTask);
        } catch (Exception e) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genClusterCreateErrorCode(
                    ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        // The reply holds only the id and IN_PROGRESS, not the task's result; the caller uses the
        // id to ask for progress.
        taskResponse.setId(id);
        taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        return JsonUtils.toJsonStringQuietly(taskResponse);
    }


    @RequestMapping(value = "/start", method = RequestMethod.PUT)
    public TaskResponse startCluster() {
        // Delegates entirely to the management client and returns its TaskResponse unchanged; an
        // exception from it is not caught here.
        LOG.info("Received request: start cluster");
        return FiMngClient.getInstance().startClusterAndWaitManagerVerifyFinish();
    }

    @RequestMapping(value = "/scale", method = RequestMethod.POST)
    public String addHostAsync(
            @RequestBody String paramsJson
    ) {
        // Fetches the cluster id from the management client, converts the snake_case body into a
        // ScaleTemplate and queues a NodesAddTask that holds both the template and its JSON form.
        LOG.info("start to add hosts");
        LOG.info("Scale cluster request body: " + StringHelper.replaceBlank(LogInfoUtils.filterSensitiveInfo(paramsJson)));
        TaskResponse taskResponse = new TaskResponse();
        if (StringUtils.isBlank(paramsJson)) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        ScaleTemplate scaleClusterTemplate;
        String scaleJson;
        try {
            scaleClusterTemplate = buildAddNodesRequest(paramsJson);
            // toJsonString is the throwing variant, so a serialization failure lands in the catch
            // below and is reported as PARAMETER_ILLEGAL, like a parse failure.
            scaleJson = JsonUtils.toJsonString(scaleClusterTemplate);
            LOG.info("Scale cluster json is: " + StringHelper.replaceBlank(LogInfoUtils.filterSensitiveInfo(scaleJson)));
        } catch (Exception e) {
            LOG.error("Failed to decode scale request", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }
        NodesAddTask nodesAddTask =
                new NodesAddTask(scaleJson, scaleClusterTemplate, patchOpDao);

        String id = "";
        try {
            id = taskProcessor.processTask(nodesAddTask);
        } catch (Exception e) {
            LOG.error("Unknown error : Failed to commit nodesAddTask.", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            // Uses the expand-specific error code generator, matching the CLUSTER_EXPAND action
            // type used for input errors above.
            taskResponse.setErrorCode(ErrorCodeUtils.genClusterExpendErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        taskResponse.setId(id);
        taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        return JsonUtils.toJsonStringQuietly(taskResponse);
    }

    @RequestMapping(value = "/services", method = RequestMethod.POST, consumes = "application/json")
    @ResponseBody
    public TaskResponse addServicesSync(
            @RequestBody AddServicesRequest addServicesRequest
    ) {
        // Unlike install and scale, Spring binds the body straight to AddServicesRequest, and the
        // service addition runs inline through the management client, whose TaskResponse is
        // returned.
        LOG.info("Add services request body is [{}]", StringHelper.replaceBlank(addServicesRequest.toString()));
        TaskResponse taskResponse = new TaskResponse();
        // Any exception, whether from converting the request or from the client call itself, is
        // reported as PARAMETER_ILLEGAL under the ADD_SERVICE action type.
        try {
            ApiServiceHostCreateRequest buildAddServicesRequest = FiMngServiceImpl.buildFiAddServiceJson(addServicesRequest);
            taskResponse = FiMngClient.getInstance().addService(buildAddServicesRequest, addServicesRequest.isContainHcPort());
            LOG.info("Add service result is {}", taskResponse);
            return taskResponse;
        } catch (Exception e) {
            LOG.error("Failed to decode add services request", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.ADD_SERVICE, ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return taskResponse;
        }
    }

    @RequestMapping(value = "/refresh/client", method = RequestMethod.POST)
    public String refreshClient(@RequestParam(value = "executorKnoxReload",
            required = false, defaultValue = "true")
                                        boolean executorKnoxReload
    ) {

        // executorKnoxReload is true when the parameter is absent. The refresh always uses
        // OMSMode.BOTH, and the client's response is serialized and returned as is.
        LOG.info("Begin refresh client, executorKnoxReload={}.", executorKnoxReload);

        TaskResponse taskResponse = new TaskResponse();

        try {
            return JsonUtils.toJsonStringQuietly(FiMngClient.getInstance().refreshClient(executorKnoxReload, FiConstant.OMSMode.BOTH));
        } catch (Exception e) {
            LOG.error("Failed to decode refresh client request", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(
                    ClusterActionType.REFRESH_CLIENT, ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }
    }

    @RequestMapping(value = "/bootstrap", method = RequestMethod.POST)
    public TaskResponse bootstrap(@RequestBody BootstrapRequest bootstrapRequest) {
        // A failure while masking or logging the body is only warned about, so it never stops the
        // bootstrap request.
        try {
            LOG.info("Bootstrap request body: {}", StringHelper.replaceBlank(JsonUtils.asPrivacyHideString(bootstrapRequest)));
        } catch (Exception e) {
            LOG.warn("Failed to print bootstrap request body");
        }
        TaskResponse taskResponse = new TaskResponse();
        // When either the scripts or the node list is null or empty, the reply is COMPLETE with no
        // id and no task is queued. For example, a request with two nodes and an empty script list
        // ends here.
        if (bootstrapRequest.getBootstrapScripts() == null || bootstrapRequest.getBootstrapScripts().isEmpty()
                || bootstrapRequest.getNodeList() == null || bootstrapRequest.getNodeList().isEmpty()) {
            taskResponse.setState(TaskResponse.State.COMPLETE);
            return taskResponse;
        }

        // checkBootstrapParams returns null when every IP passes, and isBlank treats null as no
        // error.
        String errorMsg = checkBootstrapParams(bootstrapRequest);
        if (!StringUtils.isBlank(errorMsg)) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.CLUSTER_BOOTSTRAP, ErrorCodeWizard.Common.PARAMETER_ILLEGAL));
            taskResponse.setErrorDescription(errorMsg);
            return taskResponse;
        }

        String id = "";
        try {
            BootstrapTask bootstrapTask = new BootstrapTask(bootstrapRequest);
            id = taskProcessor.processTask(bootstrapTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            LOG.info("Bootstrap response body: {}", JsonUtils.asPrivacyHideString(taskResponse));
        } catch (Exception e) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }

    /**
     * Precondition: the node list is non-null and non-empty, which bootstrap checks first. Stops
     * at the first node whose IP fails CheckUtil.checkIPPattern and returns its message; for a
     * rejected value X the text is "bootstrap[X] ip is invalid.". Returns null when all nodes
     * pass.
     */
    private String checkBootstrapParams(BootstrapRequest bootstrapRequest) {
        for (Instance instance : bootstrapRequest.getNodeList()) {
            if (!CheckUtil.checkIPPattern(instance.getIp())) {
                String errmsg = String.format(Locale.getDefault(), "bootstrap[%s] ip is invalid.",
                        StringHelper.replaceBlank(instance.getIp()));
                LOG.error(errmsg);
                return errmsg;
            }
        }
        return null;
    }

    /**
     * For common progress.
     *
     * @param jobid String
     * @return progress as a JSON string
     */
    @RequestMapping(value = "/common/progress/{jobid}", method = RequestMethod.GET)
    public String commonProgress(
            @PathVariable String jobid,
            @RequestParam(value = "showFullDetail", required = false) boolean showFullDetail,
            @RequestParam(value = "includeDetails", required = false) String includeDetails) {

        RESTResponse<ProgressResponse> response = new RESTResponse<>();

        // isEmpty, not isBlank, so an id made only of spaces passes this check and is routed
        // below.
        if (StringUtils.isEmpty(jobid)) {
            LOG.error("jobid is empty");
            response.setState(Response.State.FAILED);
            response.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.CLUSTER_DEFAULT, ErrorCodeWizard.Common.PARAMETER_EMPTY));
            response.setErrorDescription("Jobid is empty");
            return JsonUtils.toJsonStringQuietly(response);
        }
        LOG.info("get common progress,jobid is " + StringHelper.replaceBlank(jobid));
        // Ids beginning with "0" are looked up in the local task processor; any other id goes to
        // the management client, whose string is returned unchanged. For example "0123" is
        // answered by getTaskResult, while "123" is forwarded together with includeDetails.
        if (jobid.startsWith("0")) {
            response = taskProcessor.getTaskResult(jobid);
            return JsonUtils.toJsonStringQuietly(response);
        } else {
            return FiMngClient.getInstance().commonProgress(jobid, includeDetails);
        }
    }

    @RequestMapping(value = "/logcollect", method = RequestMethod.POST)
    public String collectLogasync(@RequestBody LogCollectTemplate lct) {
        // Checks node IPs and target log paths before building the task, so a rejected request
        // never reaches the task processor.
        LOG.info("start to collect log.");

        TaskResponse taskResponse = new TaskResponse();
        String errorMsg = checkLogCollectParams(lct);
        if (!StringUtils.isBlank(errorMsg)) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.LOG_COLLECTION, ErrorCodeWizard.Common.PARAMETER_ILLEGAL));
            taskResponse.setErrorDescription(errorMsg);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }

        try {
            LogCollectTask logCollectTask = new LogCollectTask(lct);
            String id = taskProcessor.processTask(logCollectTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        } catch (IllegalArgumentException e) {
            LOG.error("ERROR", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.LOG_COLLECTION, ErrorCodeWizard.Common.PARAMETER_INVALID));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        } catch (Exception e) {
            LOG.error("ERROR", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.LOG_COLLECTION, ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }
    }

    /**
     * A null or empty node list or target log list skips its check. IPs are checked before paths,
     * so a request with both a bad IP and a bad path reports only the IP. The first failure's
     * message is returned; null means the parameters passed.
     */
    private String checkLogCollectParams(LogCollectTemplate lct) {
        if (!CollectionUtils.isEmpty(lct.getNodelist())) {
            for (Node node : lct.getNodelist()) {
                if (!CheckUtil.checkIPPattern(node.getIpAddress())) {
                    String errmsg = String.format(Locale.getDefault(), "param ipAddress %s is invalid.",
                            StringHelper.replaceBlank(node.getIpAddress()));
                    LOG.error(errmsg);
                    return errmsg;
                }
            }
        }

        if (!CollectionUtils.isEmpty(lct.getTargetlogs())) {
            for (String path : lct.getTargetlogs()) {
                if (!CheckUtil.isValidFilePath(path)) {
                    String errmsg = String.format(Locale.getDefault(), "targetlogs: %s is invalid file path.",
                            StringHelper.replaceBlank(path));
                    LOG.error(errmsg);
                    return errmsg;
                }
            }
        }
        return null;
    }

    /**
     * For ssh operation open
     *
     * @param sshOpsOpenRequest sshOpsOpenRequest
     */
    @RequestMapping(value = "/sshopen", method = RequestMethod.POST)
    public void sshOpsOpen(@RequestBody SshOpsOpenRequest sshOpsOpenRequest) {
        LOG.info("Received request: ssh channel open");
        String sshKey = sshOpsOpenRequest.getSshKey();
        // matches() requires the whole key string to fit PUBKEY_PATERN, not just a part of it, so
        // text around a valid key makes the request fail.
        Matcher matcher = FiConstant.PUBKEY_PATERN.matcher(sshKey);
        if (!matcher.matches()) {
            // Unlike the other endpoints, failures here are thrown instead of wrapped in a
            // TaskResponse, and success returns no body.
            throw new IllegalArgumentException("ssh key is invalid");
        }
        try {
            // CREATE with APPEND creates the file if absent and otherwise adds after the existing
            // lines. The trailing newline keeps each key on its own line. Sending the same key
            // twice adds it twice.
            Files.write(Paths.get("/home/omm/.ssh/authorized_keys"),
                    (sshKey + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOG.error("Failed to append ssh key to authorized_keys", e);
            throw new IllegalStateException("Failed to append ssh key to authorized_keys", e);
        }
    }

    /**
     * For ssh operation close
     */
    @RequestMapping(value = "/sshclose", method = RequestMethod.DELETE)
    public String sshOpsClose() {
        // Key removal is queued as a RemoveSshKeyTask rather than done inline. Errors map as in
        // log collection: IllegalArgumentException to PARAMETER_INVALID, anything else to
        // UNKNOWN_ERROR.
        LOG.info("Received request: ssh channel close");
        TaskResponse taskResponse = new TaskResponse();
        try {
            RemoveSshKeyTask removeSshKeyTask = new RemoveSshKeyTask();
            String id = taskProcessor.processTask(removeSshKeyTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            return JsonUtils.toJsonStringQuietly(taskResponse);
        } catch (IllegalArgumentException e) {
            LOG.error("ERROR", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.SSH_KEY_REMOVE, ErrorCodeWizard.Common.PARAMETER_INVALID));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        } catch (Exception e) {
            LOG.error("ERROR", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(
                    ClusterActionType.SSH_KEY_REMOVE, ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
            return JsonUtils.toJsonStringQuietly(taskResponse);
        }
    }

    private ScaleTemplate buildAddNodesRequest(String paramsJson) throws Exception {
        // The cluster id is fetched before parsing, so if the management client call throws, the
        // body is never parsed; either failure reaches the scale endpoint's catch.
        String clusterId = FiMngClient.getInstance().getFiClusterId();
        LOG.info("clusterId is " + clusterId);
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        // NFKC folds compatibility characters, such as fullwidth "Ａ" to "A", before parsing.
        // SNAKE_CASE reads a property such as hostName from the key host_name.
        ScaleRequest scaleRequest = objectMapper.readValue(
                Normalizer.normalize(paramsJson, Normalizer.Form.NFKC), ScaleRequest.class);
        return FiMngServiceImpl.buildFiScaleJson(scaleRequest, clusterId);
    }

    private InstallRequest buildInstallRequestBody(String paramsJson)
            throws IOException {
        // A new mapper per call keeps the snake_case setting local to this parse; NFKC
        // normalization happens before parsing, as in buildAddNodesRequest.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        return objectMapper.readValue(
                Normalizer.normalize(paramsJson, Normalizer.Form.NFKC), InstallRequest.class);
    }

    private String buildInstallIni(InstallRequest installRequest) throws Exception {
        // Builds the ini text from the request and has FileUtil write it to the fixed path
        // /tmp/install.ini. An exception here reaches installClusterasync's catch and is reported
        // as PARAMETER_ILLEGAL.
        String installStr = FiMngServiceImpl.buildInstallIni(installRequest);
        LOG.info("Build install ini is: " + installStr);
        FileUtil.writefile(installStr, "/tmp/install.ini");
        return installStr;
    }

    private ClusterTemplate buildInstallFiJson(InstallRequest installRequest) throws Exception {
        // The template built here is the one passed to ClusterCreateTask; it is logged through
        // asPrivacyHideString.
        ClusterTemplate clusterTemplate = FiMngServiceImpl.buildFiClusterSetupJson(installRequest);
        LOG.info("Create cluster json is: " + JsonUtils.asPrivacyHideString(clusterTemplate));
        return clusterTemplate;
    }
}
