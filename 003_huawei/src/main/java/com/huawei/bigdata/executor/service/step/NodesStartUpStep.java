/*
 * Starts hosts. It supplies the NodesOperateStep request by wrapping the nodes in an
 * OperateHostRequest, serialising it to JSON and sending it through FiMngClient.startUpHost. The
 * base class then parses the raw reply and, if needed, polls the command.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.beans.OperateHostRequest;
import com.huawei.bigdata.executor.service.clustersetup.Node;

import java.util.List;

public class NodesStartUpStep extends NodesOperateStep {
    public NodesStartUpStep(String name) {
        this.getStep().setName(name);
    }

    @Override
    protected String managerAsyncExecute(List<Node> nodes) {
        OperateHostRequest request = new OperateHostRequest();
        request.setNodeList(nodes);
        // The quiet serialiser's output is passed to startUpHost as it is.
        String jsonStr = JsonUtils.toJsonStringQuietly(request);

        FiMngClient fiClient = FiMngClient.getInstance();
        return fiClient.startUpHost(jsonStr);
    }
}
