/*
 * Expands a host range expression through IpRangeExpander and returns the distinct host strings,
 * in the order they are first seen.
 */
package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SingleExpressionHostRangeExpressionEvaluator {
    public String[] expand(String hostRangeExpression) {
        ArrayList<StringBuffer> hostNames = IpRangeExpander.expand(hostRangeExpression);
        List<String> hostsList = new ArrayList<>();
        for (StringBuffer host : hostNames) {
            String tmpHost = host.toString();
            // Duplicates keep their first position. The contains check scans the whole list, so
            // the cost grows with the square of the host count.
            if(!hostsList.contains(tmpHost)){
                hostsList.add(tmpHost);
            }
        }
        return hostsList.toArray(new String[hostsList.size()]);
    }
}
