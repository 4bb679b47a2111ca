/*
 * Maps a string key to a Result for each group of a batch, bound by JAXB as the batch-group-result
 * element. BatchResponse carries it as the detail of a batch that did not fully succeed.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.HashMap;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Results per user group of a batch that failed.
 */
@XmlRootElement(name = "batch-group-result")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchGroupResult {
    /**
     * The map starts empty instead of null, so callers can put entries at once through the getter.
     * Putting a key twice replaces the earlier Result.
     */
    private Map<String, Result> groupResults = new HashMap<>();

    public BatchGroupResult() {
    }

    public Map<String, Result> getGroupResults() {
        // Returns the live map rather than a copy, so any change made through it shows in this
        // object.
        return groupResults;
    }

    public void setGroupResults(Map<String, Result> groupResults) {
        this.groupResults = groupResults;
    }

    @Override
    public String toString() {
        return "BatchGroupResult(groupResults=" + groupResults + ")";
    }
}
