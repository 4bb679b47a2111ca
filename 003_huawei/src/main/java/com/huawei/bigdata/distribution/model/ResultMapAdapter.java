/*
 * Converts a two-level map of node to parameter to result into a flat array of ResultMapElements
 * triples for XML binding, and rebuilds the map from such an array.
 */
package com.huawei.bigdata.distribution.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ResultMapAdapter extends XmlAdapter<ResultMapElements[], Map<String, Map<String, String>>> {

    @Override
    public ResultMapElements[] marshal(Map<String, Map<String, String>> arg0) throws Exception {
        List<ResultMapElements> finalResult = new ArrayList<ResultMapElements>();
        for(Map.Entry<String, Map<String, String>> e : arg0.entrySet())
        {
            Map<String, String> value = e.getValue();
            // Nodes with a null or empty inner map produce no triples, so they vanish on a round
            // trip: {n1:{p:r}, n2:{}} marshals to one triple and unmarshals to {n1:{p:r}}.
            if(value == null || value.isEmpty()) {
                continue;
            }

            for(Map.Entry<String, String> e2 : value.entrySet())
            {
                String parameter = e2.getKey();
                String result = e2.getValue();
                finalResult.add(new ResultMapElements(e.getKey(),
                        parameter, result));
            }
        }
        return finalResult.toArray(new ResultMapElements[finalResult.size()]);
    }

    @Override
    public Map<String, Map<String, String>> unmarshal(ResultMapElements[] arg0) throws Exception {
        // ConcurrentHashMap rejects null keys and values, so a triple with a null node, parameter
        // or result throws NullPointerException; when a node and parameter pair repeats, the last
        // result wins.
        Map<String,Map<String,String>> resultMap = new ConcurrentHashMap<>();
        for(ResultMapElements element : arg0)
        {
            Map<String,String> valueMap = resultMap.get(element.node);
            if(valueMap == null)
            {
                valueMap = new ConcurrentHashMap<>();
                resultMap.put(element.node, valueMap);
            }
            valueMap.put(element.parameter, element.result);
        }
        return resultMap;
    }
}
