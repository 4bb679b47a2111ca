/*
 * Runs patch decompression for one managed node as a Callable, so a parallel task can submit one
 * instance per node and collect the responses. call() asks the node setup service to decompress
 * the patch, passing the node through ConfigureNodeTask.convert and a timeout read from
 * configuration. It then reports the result to the shared PatchTracker and returns the response
 * unchanged. Prototype scope gives each node its own fragment, holding its node, tracker and
 * properties.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class DecompressionPatchTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(DecompressionPatchTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    /**
     * Timeout handed to doNodePatchDecompression, read from
     * controller.patch.decompression.timeout; its unit is whatever that service call expects.
     */
    @Value("${controller.patch.decompression.timeout}")
    private int patchDecompressionTimeout;

    private ManagedNode node;

    private PatchTracker tracker;

    private NodeSetupProperties setupProperties;

    @Autowired
    public DecompressionPatchTaskFragment(ManagedNode node, PatchTracker tracker, NodeSetupProperties setupProperties) {
        this.node = node;
        this.tracker = tracker;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start to decompress patch to {}", node);
        NodeSetupResponse resp = nodeSetupService
                .doNodePatchDecompression(ConfigureNodeTask.convert(node), patchDecompressionTimeout, setupProperties);
        updateStepInfo(resp);
        LOG.info("Finish to decompress Patch to {}, response is = {}", node, resp.getLastCommandResponse());
        return resp;
    }

    /**
     * Sends exactly one progress message, chosen by whether the last command completed and then
     * whether it succeeded, and then one state change. A null tracker or null response skips
     * reporting entirely.
     */
    private void updateStepInfo(NodeSetupResponse resp) {
        if (null == tracker || null == resp) {
            return;
        }
        if (!resp.getLastCommandResponse().isCompleted()) {
            tracker.processInfoChanged(String
                    .format(Locale.ENGLISH, "The command is not executed completely because the node '%s' can not be " + "connected.",
                            node.getHostIP()));
        } else if (resp.getLastCommandResponse().isSuccess()) {
            tracker.processInfoChanged(String.format(Locale.ENGLISH, "Operation success for Nodeagent#%s.", node.getHostIP()));
        } else {
            tracker.processInfoChanged(String.format(Locale.ENGLISH, "Operation failure for Nodeagent#%s.", node.getHostIP()));
        }

        // Sent after whichever message was chosen, so each reported node advances the tracker by
        // one.
        tracker.stateChanged(1);
    }
}
