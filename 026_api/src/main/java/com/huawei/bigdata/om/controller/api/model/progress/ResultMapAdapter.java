/*
 * Converts a two-level map, keyed first by node and then by parameter, into a flat array of node,
 * parameter and result triples for XML, and rebuilds the map from such an array.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ResultMapAdapter extends XmlAdapter<ResultMapElements[], Map<String, Map<String, String>>> {

    @Override
    public ResultMapElements[] marshal(Map<String, Map<String, String>> map) throws Exception {
        List<ResultMapElements> finalResult = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : map.entrySet()) {
            Map<String, String> value = e.getValue();
            if (value != null && !value.isEmpty()) {
                for (Map.Entry<String, String> e2 : value.entrySet()) {
                    String parameter = e2.getKey();
                    String result = e2.getValue();
                    finalResult.add(new ResultMapElements(e.getKey(), parameter, result));
                }
            }
        }
        return finalResult.toArray(new ResultMapElements[finalResult.size()]);
    }

    @Override
    public Map<String, Map<String, String>> unmarshal(ResultMapElements[] propertiesArray) throws Exception {
        // ConcurrentHashMap rejects null keys and values, so an element with a null node,
        // parameter or result makes get or put throw NullPointerException.
        Map<String, Map<String, String>> resultMap = new ConcurrentHashMap<>();
        // Triples are grouped by node in array order, and a repeated node and parameter pair keeps
        // the result from the later element.
        for (ResultMapElements element : propertiesArray) {
            Map<String, String> valueMap = resultMap.get(element.node);
            if(valueMap == null) {
                valueMap = new ConcurrentHashMap<>();
                resultMap.put(element.node, valueMap);
            }
            valueMap.put(element.parameter, element.result);
        }
        return resultMap;
    }

}
