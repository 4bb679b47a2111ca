/*
 * Orders nodes by a single derived running status that folds each node's operational state and
 * health state together. Two nodes are then compared by the string forms of those statuses. The
 * sort order goes to the parent constructor, and this class supplies the ascending comparison.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatus;

import java.io.Serializable;

public class NodeRunningStatusComparator extends NodeComparator implements Serializable {
    private static final long serialVersionUID = -6271326927853648507L;

    public NodeRunningStatusComparator(NodeQueryCondition.SortOrder order) {
        super(order);
    }

    @Override
    public int ascComparator(Node o1, Node o2) {
        // A missing health state is turned into UNKNOWN before the mapping, so the mapping never
        // receives null health from here.
        APIHostStatus o1RunningStatus = getNodeRunningStatus(o1.getOperationalState(),
            o1.getNodeStatus() == null ? EntityHealthState.UNKNOWN : o1.getNodeStatus());
        APIHostStatus o2RunningStatus = getNodeRunningStatus(o2.getOperationalState(),
            o2.getNodeStatus() == null ? EntityHealthState.UNKNOWN : o2.getNodeStatus());

        if (o1RunningStatus != null) {
            // The comparison is on text, so the order follows the spelling of each status, not its
            // severity.
            return o1RunningStatus.toString().compareTo(o2RunningStatus.toString());
        }

        return -1;
    }

    /**
     * Operational state wins over health: an ISOLATED node reports ISOLATED even when its health
     * is GOOD. SUSPENDED is checked next, then GOOD and BAD health, and anything else yields
     * UNKNOWN.
     */
    public static APIHostStatus getNodeRunningStatus(EntityState operationalState, EntityHealthState healthState) {
        if (operationalState == EntityState.ISOLATED) {
            return APIHostStatus.ISOLATED;
        }

        if (operationalState == EntityState.SUSPENDED) {
            return APIHostStatus.SUSPENDED;
        }

        if (healthState == EntityHealthState.GOOD) {
            return APIHostStatus.GOOD;
        }

        if (healthState == EntityHealthState.BAD) {
            return APIHostStatus.BAD;
        }

        return APIHostStatus.UNKNOWN;
    }
}
