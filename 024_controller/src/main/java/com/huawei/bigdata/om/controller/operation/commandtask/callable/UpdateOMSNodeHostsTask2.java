/*
 * Updates the hosts file on each given node through the setup service. Before any node call, it
 * writes the supplied host and IP lines to hostIps.ini under the controller's etc/om/hosts
 * directory. The per-node hooks append the command's stdout or stderr to the node name after a %%
 * marker. If any node fails, each failed node id is logged to the command log once all calls have
 * finished.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateOMSNodeHostsTask2 extends ResponseCallableTask<NodeIdentity> {

    private static final Logger log = LoggerFactory.getLogger(UpdateOMSNodeHostsTask2.class);

    /**
     * Built from the CONTROLLER_HOME environment variable when the task is created. If that
     * variable is unset, string concatenation makes the path start with the text null.
     */
    private final String hostIpsTmpFile = System.getenv("CONTROLLER_HOME") + File.separator + "etc" + File.separator + "om"
            + File.separator + "hosts" + File.separator + "hostIps.ini";
    private final List<String> hostAndIpArrays;


    public UpdateOMSNodeHostsTask2(CommandLog commandLog, NodeSetupProperties nodeSetupProperties, List<String> hostAndIpArrays) {
        super(commandLog, nodeSetupProperties);
        this.hostAndIpArrays = hostAndIpArrays;
    }

    @Override
    protected ResultStatus executeBefore(List<NodeIdentity> allNodes) {
        // With no lines to write, the existing file is left untouched and the nodes are still
        // updated.
        if (CollectionUtils.isEmpty(hostAndIpArrays)) {
            return ResultStatus.SUCCESS;
        }
        String hostIpsTmpDir = new File(hostIpsTmpFile).getParent();
        // The old file is deleted first, with errors ignored. An IOException from creating the
        // directory or writing the file makes execute return FAILURE before any node is contacted.
        try {
            // 创建文件夹
            FileUtils.forceMkdir(new File(hostIpsTmpDir));
            // 删除已存在的临时文件
            FileUtils.deleteQuietly(new File(hostIpsTmpFile));
            FilesUtil.writeListToFile(hostAndIpArrays, hostIpsTmpFile);
            return ResultStatus.SUCCESS;
        } catch (IOException e) {
            log.error("Failed to create {}. ", hostIpsTmpFile, e);
            return ResultStatus.FAILURE;
        }
    }

    @Override
    protected NodeSetupResponse call(NodeIdentity node) {
        log.info("Start update oms node {} /etc/hosts.", node);
        NodeSetupResponse resp = getNodeSetupService().updateOMSNodeHosts(ConfigureNodeTask.convert(node), getNodeSetupProperties());
        log.info("Succeed  update oms node {} . response is {} ", node, resp.getLastCommandResponse());
        return resp;
    }


    @Override
    protected void executeSuccessHook(NodeSetupResponse response, Node node) {
        String stdout = response.getLastCommandResponse().getStdOut();
        if (StringUtils.isBlank(stdout)) {
            stdout = "";
        }
        // With blank output the name ends in the bare marker; for example, node1 becomes node1%%.
        node.setName(node.getName() + "%%" + stdout);
    }

    @Override
    protected void executeFailureHook(NodeSetupResponse response, Node node) {
        String stdErr = response.getLastCommandResponse().getStdErr();
        if (StringUtils.isBlank(stdErr)) {
            stdErr = "";
        }
        // Runs after the base class's failure() has already rewritten the name, so stderr is
        // appended to that longer text.
        node.setName(node.getName() + "%%" + stdErr);
    }

    @Override
    protected void executeAfterFailureHook(List<NodeIdentity> allNodes) {
        // Reads the base class's failure list, whose names already carry the hook changes. Only
        // the ids are logged.
        List<Node> failNodes = getFailureNodes();
        failNodes.forEach(node ->
                getCommandLog().addLog(String.format(Locale.ENGLISH, "Update %s hosts file failed.",
                        node.getId()))
        );

    }
}
