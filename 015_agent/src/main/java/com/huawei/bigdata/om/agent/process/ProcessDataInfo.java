/*
 * Answers a process-status query on this node by reading the cached process data held by the
 * HostQueryPidInstance singleton. It wraps that data in a HostProcessAgentResult and writes it as
 * JSON into the maintenance response. The request argument is not read, so the outcome depends
 * only on what the singleton currently holds. The response is marked successful on every path.
 */
package com.huawei.bigdata.om.agent.process;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.services.HostQueryPidInstance;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessAgentResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 *  查询进程状态信息接口
 */
public class ProcessDataInfo {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessDataInfo.class);

    private static List noServiceList = new ArrayList<>(Arrays.asList("meta", "KerberosClient", "SlapdClient"));

    @Autowired
    NodeContext nodeContext;

    /**
     * Fills the response in place rather than returning it, so the caller reads the JSON result
     * and the success flag from the same response object afterwards.
     */
    public void execute(ProcessRequest processRequest, MaintenanceActionResponse response) {
        HostProcessAgentResult hostProcessAgentResult = new HostProcessAgentResult();
        HostQueryPidInstance hostQueryPidInstance = HostQueryPidInstance.getInstance();
        Map<String, Process> processMap = hostQueryPidInstance.getHostProcessMap();
        // With no known processes, an empty result object is still serialized and reported as
        // success, so callers get parseable JSON instead of an error.
        if (processMap.isEmpty()) {
            response.setResult(JsonUtil.object2Json(hostProcessAgentResult));
            MaintenanceActionResponseSupport.setSuccess(response);
            return;
        }

        hostProcessAgentResult.setContent(hostQueryPidInstance.getProcessResult());
        hostProcessAgentResult.setHostProcessInfos(hostQueryPidInstance.getHostProcessInfos());
        response.setResult(JsonUtil.object2Json(hostProcessAgentResult));
        MaintenanceActionResponseSupport.setSuccess(response);
    }
}
