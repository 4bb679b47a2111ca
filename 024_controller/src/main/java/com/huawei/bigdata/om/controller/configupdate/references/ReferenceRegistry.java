/*
 * Maps each placeholder name to its evaluator. The static block registers three entries when the
 * class loads, and the map is only read after that.
 */
package com.huawei.bigdata.om.controller.configupdate.references;

import java.util.HashMap;
import java.util.Map;

/**
 * 引用注册.
 *
 */
public class ReferenceRegistry
{
    private static Map<String, ReferenceEval> registry = new HashMap<String, ReferenceEval>();

    static
    {
        registry.put(ClusterPrefixReference.CLUSTER_PREFIX, new ClusterPrefixReference());
        registry.put(ClusterRankReference.CLUSTER_RANK, new ClusterRankReference());
        registry.put(ServiceRankReference.SERVICE_RANK, new ServiceRankReference());
    }


    /**
     * 获取引用.
     *
     */
    public static ReferenceEval getReferenceEval(String bizTypeStr)
    {
        // An unknown name yields null, which callers must check for.
        return registry.get(bizTypeStr);
    }
}
