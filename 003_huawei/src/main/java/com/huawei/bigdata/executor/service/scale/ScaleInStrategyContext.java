package com.huawei.bigdata.executor.service.scale;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * What ScaleInChecker evaluates: the metric variables by name, and the expressions in the
 * order they run, the last of them setting "result".
 */
@Data
public class ScaleInStrategyContext {
    private Map<String, String> variables = new HashMap<>();

    private Map<String, String> expressMap = new LinkedHashMap<>();
}
