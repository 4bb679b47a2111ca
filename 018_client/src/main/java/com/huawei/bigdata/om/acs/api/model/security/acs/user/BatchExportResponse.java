/*
 * Carries a result status from Result plus a list of exported items of type T, and JAXB reads and
 * writes it as the batch-export-response element by binding its fields directly.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Exported items: the users of exportUser or the groups of exportGroup.
 */
@XmlRootElement(name = "batch-export-response")
@XmlSeeAlso({User.class, UserGroup.class})
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchExportResponse<T> extends Result {
    // JAXB sees T only as Object, which is why @XmlSeeAlso names User and UserGroup: items of
    // those types can then be bound with their own type. The list is null until set.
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
