package com.huawei.bigdata.om.controller.api.common.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The log-gathering errors of one response, converted once for each language and kept by
 * language code.
 */
public class InvalidArrayRecords implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, List<LogError>> records = new HashMap<>();

    public void add(String lan, List<LogError> logErrors) {
        records.put(lan, logErrors);
    }

    public List<LogError> get(String lan) {
        return records.get(lan);
    }
}
