package com.huawei.bigdata.executor.service.scale.inter;

import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.service.beans.Node;

import java.util.List;

/**
 * Chooses nodes for scale-in by component and group, and checks a node list before it is scaled
 * in.
 */
public interface IScaleInService {
    /**
     *
     * @param scaleCount number of nodes to be scaled in
     * @param componentName name of the component such as DataNode/NodeManager
     * @param funcGroup group name
     * @return list of nodes that to be scaled in
     */
    List<Node> optScaleInNodes(int scaleCount, String componentName, String funcGroup) throws ScaleInException;

    /**
     *
     * @param nodes which to be scaled in
     * @return true - check passed, false otherwise.
     */
    boolean checkScaleInNode(List<Node> nodes) throws ScaleInException;
}
