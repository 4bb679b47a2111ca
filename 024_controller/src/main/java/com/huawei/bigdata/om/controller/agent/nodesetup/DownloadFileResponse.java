package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;

/**
 * The response of a node to the download of one file: the node-setup response and the file.
 */
public class DownloadFileResponse extends NodeSetupResponse {
    private static final long serialVersionUID = 1L;

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
