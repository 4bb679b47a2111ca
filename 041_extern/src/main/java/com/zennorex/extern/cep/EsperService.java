/*
 * Declares CEP operations: sending a list of string-map rows or a batch of such lists for a
 * boolean outcome, and checking or syncing metrics, which report through Result.
 */
package com.zennorex.extern.cep;

import java.util.List;
import java.util.Map;

/**
 * CEP业务接口
 * 
 */
public interface EsperService {

  boolean sendEsperData(List<Map<String, String>> data);

  boolean sendBatchEsperData(List<List<Map<String, String>>> data);

  Result checkCepMetric(String ruleId);

  Result syncMetricToCep();
}
