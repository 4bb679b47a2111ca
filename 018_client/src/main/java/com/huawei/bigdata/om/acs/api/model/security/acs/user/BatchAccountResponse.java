/*
 * Extends Result with results of a batch operation keyed by name. It also carries a list of
 * exported user groups and a second map of results. All three start as null, and only resultMap
 * can be set through a constructor.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Results of a batch operation per name.
 */
@XmlRootElement(name = "batch-account-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchAccountResponse extends Result {
    /**
     * Holds one Result per name, next to the overall status inherited from Result.
     */
    private Map<String, Result> resultMap;

    /**
     * Filled only through its setter; no constructor sets it.
     */
    private List<UserGroup> exportList;

    /**
     * A second map of results, set only through its setter.
     */
    private Map<String, Result> synResultMap;

    public BatchAccountResponse() {
    }

    /**
     * Sets the overall status and the per-name map, and leaves the other two fields null.
     */
    public BatchAccountResponse(ResultEnum resultEnum, Map<String, Result> resultMap) {
        super(resultEnum);
        this.resultMap = resultMap;
    }

    public Map<String, Result> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, Result> resultMap) {
        this.resultMap = resultMap;
    }

    public List<UserGroup> getExportList() {
        return exportList;
    }

    public void setExportList(List<UserGroup> exportList) {
        this.exportList = exportList;
    }

    @Override
    public String toString() {
        // The output includes resultMap and exportList but not synResultMap.
        return "BatchAccountResponse(" + super.toString() + ", resultMap=" + resultMap
                + ", exportList=" + exportList + ")";
    }

    public Map<String, Result> getSynResultMap() {
        return synResultMap;
    }

    public void setSynResultMap(Map<String, Result> synResultMap) {
        this.synResultMap = synResultMap;
    }
}
