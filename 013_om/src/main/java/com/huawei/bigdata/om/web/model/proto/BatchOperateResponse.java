/*
 * Extends Response with the outcome of a batch operation: a list of OperErrorInfo failures that is
 * serialized, and a nested error map that is kept out of JSON.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Map;

/**
 * 批处理响应
 *
 */
public class BatchOperateResponse extends Response {
    // 操作失败的列表和原因
    private List<OperErrorInfo> failedList;
    /**
     * Jackson skips this property, so the nested map is only available to server-side code holding
     * the object.
     */
    @JsonIgnore
    private Map<String, Map<String, String>> errorInfoMap;

    public Map<String, Map<String, String>> getErrorInfoMap() {
        return errorInfoMap;
    }

    public void setErrorInfoMap(final Map<String, Map<String, String>> errorInfoMap) {
        this.errorInfoMap = errorInfoMap;
    }

    public List<OperErrorInfo> getFailedList() {
        return failedList;
    }

    public void setFailedList(List<OperErrorInfo> failedList) {
        this.failedList = failedList;
    }
}
