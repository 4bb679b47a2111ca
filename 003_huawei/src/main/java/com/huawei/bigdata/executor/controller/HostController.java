/*
 * Spring REST endpoints under /host that pass host operations on to FiMngClient,
 * FiMngSourceClient, the TaskProcessor or a shell script. Start and stop turn each posted Instance
 * into a Node and block until operateHostAndWaitManagerVerifyFinish returns. Reinstall is only
 * submitted as a task, and its id comes back with state IN_PROGRESS. The scale-up pre-check
 * fetches the service list and the master-group hosts as JSON, parses them with JsonUtils and
 * hands both to calScaleUpCheckResult. Most failures become a FAILED response, but the status
 * query rethrows its error.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.api.model.host.APIHostReinstallReq;
import com.huawei.bigdata.executor.bean.CheckResultType;
import com.huawei.bigdata.executor.bean.ScaleUpCheckResult;
import com.huawei.bigdata.executor.bean.ScaleUpInvalidInstance;
import com.huawei.bigdata.executor.bean.ScaleUpInvalidService;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.ClusterNodeStatus;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.task.NodesReinstallTask;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHosts;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceInfo;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceRunningStatus;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("ALL")
@RestController
@RequestMapping("/host")
public class HostController {
    private static final Logger LOG = LoggerFactory.getLogger(HostController.class.getName());

    /**
     * Injected by Spring; in this class only reinstall uses it to submit a task.
     */
    @Autowired
    TaskProcessor taskProcessor;

    @RequestMapping(value = "/start", method = RequestMethod.PUT)
    public TaskResponse startHosts(@RequestBody List<Instance> hosts) {
        LOG.info("Received request: start hosts [{}]", hosts);
        // A null or empty list fails at once with PARAMETER_EMPTY under INSTANCE_OPERATION, and
        // the manager is never contacted; null is tested first so isEmpty is never called on null.
        if (hosts == null || hosts.isEmpty()) {
            TaskResponse taskResponse = new TaskResponse();
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(ClusterActionType.INSTANCE_OPERATION, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return taskResponse;
        } else {
            List<Node> nodes = new ArrayList<Node>();
            // Each Instance becomes one Node in the same order, and the manager's response is
            // returned unchanged; unlike stopHosts, needRolling is left at the Node's default.
            for (Instance host: hosts) {
                nodes.add(Node.convertFromInstance(host));
            }
            return FiMngClient.getInstance().operateHostAndWaitManagerVerifyFinish(nodes, "START");
        }
    }

    /**
     * 主机重装接口，提交节点重装任务。
     */
    @RequestMapping(value = "/reinstall", method = RequestMethod.POST, consumes = "application/json")
    @ResponseBody
    TaskResponse reinstall(@ApiParam(value = "重装主机请求", required = true)@RequestBody APIHostReinstallReq reinstallRequest) {
        LOG.info("Received request: reinstall hosts [{}]", reinstallRequest.getHosts());
        TaskResponse taskResponse = new TaskResponse();
        // The task is built before the try, so an exception while reading the request or building
        // the task leaves the method instead of becoming a FAILED response; the operate type is
        // passed as its enum constant name.
        NodesReinstallTask nodesReinstallTask = new NodesReinstallTask(reinstallRequest.getOperateUserName(),
                reinstallRequest.getOperateUserPassword(), reinstallRequest.getHosts(), reinstallRequest.isCleanupData(),
                reinstallRequest.getHostOperateType().name());

        String id;
        try {
            // On failure the response gets an UNKNOWN_ERROR code from genClusterExpendErrorCode
            // and the exception message as description, and no id is set.
            id = taskProcessor.processTask(nodesReinstallTask);
        } catch (Exception e) {
            LOG.error("error : Failed to commit nodesReinstallTask.", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genClusterExpendErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
            return taskResponse;
        }
        // Success only means the task was accepted: the returned id identifies it and the state is
        // IN_PROGRESS, not COMPLETE.
        taskResponse.setId(id);
        taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        return taskResponse;
    }

    @RequestMapping(value = "/stop", method = RequestMethod.PUT)
    public TaskResponse stopHosts(@RequestBody List<Instance> hosts) {
        LOG.info("Received request: stop hosts [{}]", hosts);
        // Same empty-input rule and error code as startHosts.
        if (hosts == null || hosts.isEmpty()) {
            TaskResponse taskResponse = new TaskResponse();
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCodeWithDefaultDesc(ClusterActionType.INSTANCE_OPERATION, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return taskResponse;
        } else {
            List<Node> nodes = new ArrayList<Node>();
            for (Instance host: hosts) {
                Node node = Node.convertFromInstance(host);
                // This is the only difference from startHosts: each node is marked for rolling
                // before the STOP operation.
                node.setNeedRolling(true);
                nodes.add(node);

            }
            return FiMngClient.getInstance().operateHostAndWaitManagerVerifyFinish(nodes, "STOP");
        }
    }

    @RequestMapping(value = "/instancestatus", method = RequestMethod.GET)
    public RESTResponse<ClusterNodeStatus> getHostInfo(@RequestParam(value = "nodeGroup", required = false, defaultValue =
            "master_node_default_group") String nodeGroup,
                                                       @RequestParam(value = "includeInstances", required = false,
                                                               defaultValue = "true") boolean includeInstances) throws Exception {
        LOG.info("Received request: query host all info, nodeGroup is {}, includeInstances {}", nodeGroup, includeInstances);
        // With no parameters this queries nodeGroup master_node_default_group with instances
        // included, and the static FiMngSourceClient call's result is returned as is.
        try {
            return FiMngSourceClient.getHostAllInfo(nodeGroup, includeInstances);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * 扩容之前检测（Fi纳管要求所有实例都是good）
     */
    @RequestMapping(value = "/scale_up/before_check", method = RequestMethod.GET)
    public ScaleUpCheckResult scaleUpBeforeCheck() {
        LOG.info("Begin to check for scaleUp operation.");
        try {
            // The cluster id is read from FiMngClient and put into the path, e.g. id 1 gives
            // /api/v2/clusters/1/service_list; the second argument is an empty string.
            String serviceJson = FiMngClient.getInstance().callFiGetWithLan("/api/v2/clusters/"
                    + FiMngClient.getInstance().getFiClusterId() + "/service_list", "");
            List<APILightService> services = JsonUtils.toJavaBeanList(serviceJson, new TypeReference<List<APILightService>>
                            () {
                    });
            // The host group is fixed to master_node_default_group here, whatever group
            // /instancestatus was asked about.
            String hostsJson = FiMngClient.getInstance().callFiGetWithLan("/api/v2/hosts?node_group=master_node_default_group", "");
            APIHosts hosts = JsonUtils.toJavaBean(hostsJson, APIHosts.class);
            ScaleUpCheckResult result = calScaleUpCheckResult(services, hosts);
            LOG.info("ScaleUp Check result is {}.", result);
            return result;
        } catch (Exception e) {
            LOG.error("", e);
            ScaleUpCheckResult result = new ScaleUpCheckResult();
            result.setCheckResultType(CheckResultType.FAILED);
            result.setCheckResultDes("Unknown Exception.");
            return result;
        }
    }

    /**
     * OMS主备倒换处理
     */
    @RequestMapping(value = "/oms_switchover", method = RequestMethod.POST)
    public TaskResponse switchoverOms() {
        LOG.info("Begin to switchover oms.");
        TaskResponse taskResponse = new TaskResponse();
        try {
            // The format gives "bash ${CONTROLLER_HOME}/sbin/oms_switchover.sh " with a trailing
            // space; Java does not replace ${CONTROLLER_HOME}, so the literal text goes to
            // ShellUtil.
            String cmd = String.format(Locale.getDefault(), "bash %s ", "${CONTROLLER_HOME}/sbin/oms_switchover.sh");
            // true maps to COMPLETE and false to FAILED; an exception is also FAILED, and no error
            // code or id is set in any case, so the result is known when the call returns.
            if (ShellUtil.executeShellCommand(cmd)) {
                taskResponse.setState(TaskResponse.State.COMPLETE);
            } else {
                taskResponse.setState(TaskResponse.State.FAILED);
            }
        } catch (Exception e) {
            LOG.error("", e);
            taskResponse.setState(TaskResponse.State.FAILED);
        }
        return taskResponse;
    }

    /**
     * Every service whose running status is not GOOD is collected, and so is every such instance
     * on every host; a null status counts as not GOOD. For example, three GOOD services and one
     * host with one GOOD and one other instance give one invalid instance and FAILED, while empty
     * lists give COMPLETE.
     */
    private ScaleUpCheckResult calScaleUpCheckResult(List<APILightService> services, APIHosts hosts) {
        ScaleUpCheckResult result = new ScaleUpCheckResult();
        boolean existInvalid = false;
        for (APILightService service : services) {
            if (service.getRunningStatus() != APIServiceRunningStatus.GOOD) {
                existInvalid = true;
                result.getInvalidServices().add(new ScaleUpInvalidService(service.getName(), service.getRunningStatus()));
            }
        }
        // All hosts and instances are scanned without stopping at the first bad one, so the result
        // lists every offender.
        for (APIHost host : hosts.getHosts()) {
            for (APIInstanceInfo instance : host.getInstances()) {
                if(instance.getRunningStatus() != APIInstanceStatus.GOOD) {
                    existInvalid = true;
                    result.getInvalidInstances().add(new ScaleUpInvalidInstance(instance.getName(), instance.getRunningStatus()));
                }
            }
        }
        result.setCheckResultType(existInvalid ? CheckResultType.FAILED : CheckResultType.COMPLETE);
        return result;
    }

}
