/*
 * Sorts APICluster objects by ascending id using explicit comparisons, returning exactly -1, 0 or
 * 1. Equal ids return 0, so a stable sort keeps their input order.
 */
package com.huawei.bigdata.om.web.comparator;

import com.huawei.bigdata.om.web.api.model.cluster.APICluster;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator for {@link APICluster}, compare by the cluster id.
 */
public class ClusterIdComparator implements Comparator<APICluster>, Serializable {
    @Override
    public int compare(APICluster left, APICluster right) {
        if (left.getId() > right.getId()) {
            return 1;
        } else if (left.getId() < right.getId()) {
            return -1;
        } else {
            return 0;
        }
    }
}
