package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Step;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 主要封装角色的启动，停止或重启的执行结果，给前端返回用
 * 
 */
public class RoleActionResponse extends Response
{
    private int clusterId = -1;

    private HashMap<String, HashMap<String, String>> resultDetails = new HashMap<String, HashMap<String, String>>();

    /**
     * Null until setResultDetails is called with a non-null map.
     */
    private RoleActionResult[] roleActionResults;

    private Collection<Step> stepList;

    public HashMap<String, HashMap<String, String>> getResultDetails()
    {
        return resultDetails;
    }

    /**
     * Flattens the map into roleActionResults, one RoleActionResult per inner entry, with the
     * outer key as node, in map iteration order. A null map leaves earlier results untouched, and
     * empty or null inner maps add nothing. The array has three slots per outer key, or as many as
     * there are entries if that is more, and unfilled slots stay null. For example, two keys with
     * one entry each give a length-6 array with four null slots.
     */
    public void setResultDetails(Map<String, Map<String, String>> resultDetails)
    {
        if (resultDetails == null)
        {
            return;
        }
        int total = 0;
        for (Map<String, String> v : resultDetails.values())
        {
            total += (v == null) ? 0 : v.size();
        }
        roleActionResults = new RoleActionResult[Math.max(resultDetails.size() * 3, total)];

        int num = 0;
        for (Map.Entry<String, Map<String, String>> e : resultDetails.entrySet())
        {
            Map<String, String> value = e.getValue();
            if (value != null && !value.isEmpty())
            {
                for (Map.Entry<String, String> e2 : value.entrySet())
                {
                    String parameter = e2.getKey();
                    String result = e2.getValue();
                    roleActionResults[num] = new RoleActionResult(e.getKey(), parameter, result);
                    num++;
                }
            }
        }
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public RoleActionResult[] getRoleActionResults()
    {
        return roleActionResults;
    }

    public Collection<Step> getStepList()
    {
        return stepList;
    }

    public void setStepList(Collection<Step> stepList)
    {
        this.stepList = stepList;
    }
    
}
