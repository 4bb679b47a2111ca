package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to export user groups.
 */
@XmlRootElement(name = "batch-export-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchExportRequest {
    private List<String> groupList;

    private String savePath;

    public BatchExportRequest() {
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String toString() {
        return "BatchExportRequest(groupList=" + groupList + ", savePath=" + savePath + ")";
    }
}
