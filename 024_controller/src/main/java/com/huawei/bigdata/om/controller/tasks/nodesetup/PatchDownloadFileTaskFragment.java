/*
 * Downloads one patch file to one managed node and reports the result to an optional PatchTracker.
 * call asks NodeSetupServiceImpl for the download within the given timeout, then updateStepInfo
 * builds a progress message and decides whether this download counts as one finished unit. A
 * success always advances the tracker by one. A failure advances it only when the file's recorded
 * retry count has reached the configured retry limit.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.nodesetup.DownloadFileResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class PatchDownloadFileTaskFragment implements Callable<DownloadFileResponse> {

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    /**
     * Configured retry limit, compared in updateStepInfo with the per-file retry count.
     */
    @Value("${controller.conf.download.retry.times}")
    private int downloadRetryTimes;

    private ManagedNode managedNode;

    private String fileName;

    private int timeout;

    private PatchTracker tracker;

    private NodeSetupProperties setupProperties;

    @Autowired
    public PatchDownloadFileTaskFragment(ManagedNode node, String fileName, int timeout, PatchTracker tracker,
        NodeSetupProperties setupProperties) {
        this.managedNode = node;
        this.fileName = fileName;
        this.timeout = timeout;
        this.tracker = tracker;
        this.setupProperties = setupProperties;
    }

    @Override
    public DownloadFileResponse call() throws Exception {

        DownloadFileResponse resp = nodeSetupService
            .doDownloadFile(this.managedNode, this.fileName, this.timeout, this.setupProperties);
        this.updateStepInfo(resp, managedNode);
        return resp;
    }

    private void updateStepInfo(DownloadFileResponse dfr, ManagedNode managedNode) {
        // With no tracker nothing is reported, and call still returns the download response.
        if (this.tracker == null) {
            return;
        }

        StringBuilder info = new StringBuilder(
            "download file " + dfr.getFileName() + " to node " + dfr.getNode().getIpAddress());
        // Looks up the file's record by the response's file name, in the map selected by the
        // node's CPU type and OS info.
        DownloadFileInfo fileInfo = managedNode.getDownloadNode()
            .getDownloadFileInfoMap(managedNode.getCpuType(), managedNode.getOsInfo()).get(dfr.getFileName());
        if ((dfr.getLastCommandResponse().isSuccess())) {
            info.append(" finish.");
            this.tracker.stateChanged(1);
        } else {
            info.append(" failed.");
            // Example: with a limit of 3, a retry count of 2 adds nothing, while a retry count of
            // 3 counts the file as done.
            if (fileInfo.getDownloadRetryTimes() >= this.downloadRetryTimes) {
                this.tracker.stateChanged(1);
            }
        }
        this.tracker.processInfoChanged(info.toString());
    }

}
