/*
 * Entry point that wraps a ScaleInContext in a ScaleInNodesFilter and delegates candidate
 * selection to it, either by node count or by per-zone counts.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.scale.inter.IScaleInNodesFilter;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleInPrepareOpertor {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInPrepareOpertor.class);

    public List<Node> getOptimumNodes(int nodeNum, ScaleInContext scaleInContext) throws ScaleInException {
        // A null context or a count below one logs and returns null instead of throwing, so
        // callers must handle a null list.
        if (scaleInContext == null || nodeNum < 1) {
            LOG.error("The parameters are invalid, scaleInContext is {}, nodeNum is {}", scaleInContext, nodeNum);
            return null;
        }
        LOG.info("Get optimum nodes, metricList is {}", scaleInContext.getMetricList());

        IScaleInNodesFilter nodesFilter = new ScaleInNodesFilter(scaleInContext);
        return nodesFilter.getOptimumNodes(nodeNum);
    }

    public List<Node> getOptimumNodes(Map<String, Integer> shortScaledAzNodesNum, ScaleInContext scaleInContext, Map<String, ScaleInConfig> configMap,ScaleInPrepareOpertor prepareOpertor)
        throws ScaleInException {
        // The config map and operator are only handed to the filter's constructor, and selection
        // relies on the context and per-zone counts.
        IScaleInNodesFilter nodesFilter = new ScaleInNodesFilter(scaleInContext,configMap,prepareOpertor);
        return nodesFilter.getOptimumNodes(shortScaledAzNodesNum, scaleInContext);
    }
}
