/*
 * Wraps a single map from string keys to lists of raw, untyped maps, with nothing beyond a getter
 * and setter.
 */
package com.huawei.bigdata.executor.domain;

import java.util.List;
import java.util.Map;

public class SqlResult {

    private Map<String, List<Map>> results;

    public Map<String, List<Map>> getResults() {
        return results;
    }

    public void setResults(Map<String, List<Map>> results) {
        this.results = results;
    }

}
