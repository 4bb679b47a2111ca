/*
 * Keeps a process-wide registry of ManagedAz objects, each an AZ record of a cluster, stored under
 * its HostAzKey primary key. The createInstance factories fill an instance and store it in the
 * registry. When isPersist is set, they also tell every registered AzListener through azCreated.
 * destroy tells the listeners through azDeleted and then drops the entry. Lookups either fetch by
 * key or scan the registry, matching the cluster id stored as "cluster_" followed by the numeric
 * id.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.HostAzKey;
import com.huawei.bigdata.om.controller.service.managed.intf.AzListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedAz extends HostAz {
    private static final long serialVersionUID = 1L;
    private static final Logger logger  = LoggerFactory.getLogger(ManagedAz.class);
    /**
     * Listeners are notified in registration order, and a listener added twice is notified twice.
     */
    private static List<AzListener> listeners = new ArrayList<>();

    /**
     * Synchronized map that keeps insertion order. The scanning lookups below hold its lock with
     * synchronized (allAzs) while iterating, as iteration over a synchronized map requires.
     */
    private static Map<HostAzKey, ManagedAz> allAzs = Collections.synchronizedMap(new LinkedHashMap<HostAzKey, ManagedAz>(100));

    public static void registerListener(AzListener listener) {
        listeners.add(listener);
    }

    /**
     * The AZ is already in the registry when azCreated runs. With isPersist false, no listener is
     * told and the AZ lives only in memory.
     */
    public static ManagedAz createInstance(String clusterId, String name, String priotity, String azYarnHealthRate, String azHdfsHealthRate, String azPracticeStatus, boolean isPersist, List<AzHostNode> azHostNodes) {
        ManagedAz az = new ManagedAz();
        az.setName(name);
        az.setPriority(priotity);
        az.setAzHdfsHealthRate(azHdfsHealthRate);
        az.setAzYarnHealthRate(azYarnHealthRate);
        az.setClusterId(clusterId);
        az.setAzHostNodes(azHostNodes);
        az.setAzPracticeStatus(azPracticeStatus);

        HostAzKey azKey = az.getPrimaryKey();
        allAzs.put(azKey, az);
        if (isPersist) {
            for (AzListener listener : listeners) {
                listener.azCreated(az);
            }
        }

        return az;
    }

    /**
     * Shorter form that sets only name, priority and cluster id. Health rates, practice status and
     * host nodes keep whatever values HostAz starts them with.
     */
    public static ManagedAz createInstance(String clusterId, String name, String priotity, boolean isPersist) {
        ManagedAz az = new ManagedAz();
        az.setName(name);
        az.setPriority(priotity);
        az.setClusterId(clusterId);

        HostAzKey azKey = az.getPrimaryKey();
        allAzs.put(azKey, az);
        if (isPersist) {
            for (AzListener listener : listeners) {
                listener.azCreated(az);
            }
        }

        return az;
    }

    /**
     * Listeners hear of the deletion before the entry is removed, and they hear of it even when
     * this AZ is not in the registry.
     */
    public void destroy() {
        for (AzListener listener : listeners) {
            listener.azDeleted(this);
        }

        if (allAzs.containsKey(getPrimaryKey())) {
            allAzs.remove(getPrimaryKey());
        }
    }

    /**
     * Returns the live values view of the map, not a copy, so later creates and destroys show
     * through it.
     */
    public static Collection<ManagedAz> getAllAzs() {
        return allAzs.values();
    }

    /**
     * Direct key lookup on the string cluster id and name. Returns null when no such AZ is
     * registered.
     */
    public static String getAzPriority(String clusterId, String azName) {
        HostAzKey hostAzKey = new HostAzKey(clusterId, azName);
        ManagedAz managedAz = allAzs.get(hostAzKey);
        if (null != managedAz) {
            return managedAz.getPriority();
        } else {
            return null;
        }
    }

    /**
     * Keeps every AZ whose cluster id equals "cluster_" plus the number, for example 3 matches
     * "cluster_3". Returns a new list, which is empty when none match.
     */
    public static List<ManagedAz> getHostAzsByClusterId(int clusterId) {
        List<ManagedAz> managedAzs = new ArrayList<>();
        synchronized (allAzs) {
            for (Map.Entry<HostAzKey, ManagedAz> entry : allAzs.entrySet()) {
                if (StringUtils.equals(entry.getValue().getClusterId(), "cluster_" + String.valueOf(clusterId))) {
                    managedAzs.add(entry.getValue());
                }
            }
        }

        return managedAzs;
    }

    /**
     * Looks up each given HostAz by name within the cluster and keeps the ones found, in input
     * order. A name with no registered AZ is skipped without error.
     */
    public static List<ManagedAz> getExistManagedAzs(List<HostAz> hostAzs,  int clusterId) {
        List<ManagedAz> existManagedAzs = new ArrayList<>();
        for (HostAz hostAz : hostAzs) {
            ManagedAz managedAz = getManagedAz(clusterId, hostAz.getName());
            if (managedAz != null) {
                existManagedAzs.add(managedAz);
            }
        }
        logger.info("getExistManagedAzs, {} azs found: {}.", existManagedAzs.size(), existManagedAzs);
        return existManagedAzs;
    }

    /**
     * Linear scan that returns the first AZ, in insertion order, with cluster id "cluster_" plus
     * clusterId and the given name, or null if there is none. StringUtils.equals treats two nulls
     * as equal, so a null name matches an AZ whose name is null.
     */
    public static ManagedAz getManagedAz(int clusterId, String name) {
        synchronized (allAzs) {
            for (Map.Entry<HostAzKey, ManagedAz> entry : allAzs.entrySet()) {
                if (StringUtils.equals(entry.getValue().getClusterId(), "cluster_" + String.valueOf(clusterId))
                        && StringUtils.equals(entry.getValue().getName(), name)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

}
