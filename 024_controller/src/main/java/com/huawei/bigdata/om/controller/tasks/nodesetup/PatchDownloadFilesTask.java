/*
 * Patch-specific form of DownloadFilesTask. execute forwards to the base class with the configured
 * patch download timeout in place of a caller-supplied one. getExecutable builds a
 * PatchDownloadFileTaskFragment for each node and file. A callback set through setCallback is
 * handed only to fragments built after it is set, so it must be set before execute.
 * getFailureNodes reads the failed nodes from the inherited download manager.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.nodesetup.DownloadFileResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PatchDownloadFilesTask extends DownloadFilesTask {
    @Value("${controller.patch.download.timeout}")
    private int downloadFileTimeout;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Stays null until setCallback is called.
     */
    private StateChangeCallback tracker = null;

    @Override
    Callable<DownloadFileResponse> getExecutable(ManagedNode node, String fileName, int timeout, NodeSetupProperties setupProperties) {
        // Arguments follow the fragment constructor order: node, file name, timeout, tracker,
        // setup properties.
        return this.factory
            .produce(PatchDownloadFileTaskFragment.class, node, fileName, timeout, this.tracker, setupProperties);
    }

    @Override
    public boolean execute(List<ManagedNode> allocatedNodes, NodeSetupProperties setupProperties) throws Exception {
        // The timeout passed to the base execute is always the configured patch value.
        return super.execute(allocatedNodes, this.downloadFileTimeout, setupProperties);
    }

    public void setCallback(StateChangeCallback callback) {
        this.tracker = callback;
    }

    /**
     * return all file download failure node list
     *
     * @return List<ManagedNode> all the nodes the file download failures
     */
    public List<ManagedNode> getFailureNodes(){
        // Meaningful after execute, once the download manager has recorded the failures.
        return downloadManager.getFailDownloadNodeList();
    }

}
