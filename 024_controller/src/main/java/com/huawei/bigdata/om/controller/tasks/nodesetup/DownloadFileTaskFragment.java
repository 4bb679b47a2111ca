/*
 * Downloads a named file from one managed node as a Callable, so callers can run downloads in
 * parallel; each fragment holds its node, file name, timeout and setup properties, all fixed at
 * creation.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.nodesetup.DownloadFileResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class DownloadFileTaskFragment implements Callable<DownloadFileResponse> {

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode managedNode;

    private String fileName;

    private int timeout;

    private NodeSetupProperties setupProperties;

    @Autowired
    public DownloadFileTaskFragment(ManagedNode node, String fileName, int timeout, NodeSetupProperties setupProperties) {
        this.managedNode = node;
        this.fileName = fileName;
        this.timeout = timeout;
        this.setupProperties = setupProperties;
    }

    @Override
    public DownloadFileResponse call() throws Exception {
        // Unlike the other fragments, the ManagedNode goes to the service as is, without
        // ConfigureNodeTask.convert.
        return nodeSetupService.doDownloadFile(managedNode, fileName, timeout, setupProperties);
    }
}
