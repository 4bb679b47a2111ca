package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Exported items.
 */
@XmlRootElement(name = "batch-export-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchExportResponse<T> extends Result {
    private List<T> exportList;

    public BatchExportResponse() {
    }

    public List<T> getExportList() {
        return exportList;
    }

    public void setExportList(List<T> exportList) {
        this.exportList = exportList;
    }

    @Override
    public String toString() {
        return "BatchExportResponse(" + super.toString() + ", exportList=" + exportList + ")";
    }
}
