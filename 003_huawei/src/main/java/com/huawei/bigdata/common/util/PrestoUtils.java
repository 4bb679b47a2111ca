package com.huawei.bigdata.common.util;

import com.huawei.bigdata.executor.service.clustersetup.ClusterService;
import com.huawei.bigdata.executor.service.clustersetup.Role;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presto's place in a cluster request. Presto runs only as a Coordinator with Workers: a Presto
 * service whose request deploys no Coordinator instance, or (for a new cluster) no Worker
 * instance, cannot start and is left out of the request.
 */
public final class PrestoUtils {
    private static final Logger LOG = LoggerFactory.getLogger(PrestoUtils.class);

    static final String PRESTO = "Presto";

    static final String COORDINATOR = "Coordinator";

    static final String WORKER = "Worker";

    private PrestoUtils() {
    }

    /**
     * A new cluster needs a Coordinator and at least one Worker.
     */
    public static void specialHandlePresto4AddCluster(List<NodeGroup> nodeGroups, List<ClusterService> serviceList) {
        removeIncompletePresto(serviceList, true);
    }

    /**
     * New nodes may add Workers only; the Coordinator stays where it is.
     */
    public static void specialHandlePresto4AddNodes(List<NodeGroup> nodeGroups, List<ClusterService> serviceList) {
        if (serviceList == null) {
            return;
        }
        for (ClusterService service : serviceList) {
            if (PRESTO.equals(service.getName()) && service.getRoleList() != null) {
                service.getRoleList().removeIf(role -> COORDINATOR.equals(role.getName()));
            }
        }
        removeIncompletePresto(serviceList, false);
    }

    private static void removeIncompletePresto(List<ClusterService> serviceList, boolean needCoordinator) {
        if (serviceList == null) {
            return;
        }
        Iterator<ClusterService> it = serviceList.iterator();
        while (it.hasNext()) {
            ClusterService service = it.next();
            if (!PRESTO.equals(service.getName())) {
                continue;
            }
            boolean hasWorker = hasInstances(service, WORKER);
            boolean hasCoordinator = hasInstances(service, COORDINATOR);
            if (!hasWorker || (needCoordinator && !hasCoordinator)) {
                LOG.warn("Presto has no {} instance in the request and is left out.", hasWorker ? COORDINATOR : WORKER);
                it.remove();
            }
        }
    }

    private static boolean hasInstances(ClusterService service, String roleName) {
        if (service.getRoleList() == null) {
            return false;
        }
        for (Role role : service.getRoleList()) {
            if (roleName.equals(role.getName()) && CollectionUtils.isNotEmpty(role.getRoleInstanceList())) {
                return true;
            }
        }
        return false;
    }
}
