/*
 * Orders TaskProfile items by cluster name, using compareTo on the getClusterName values.
 * TaskComparatorFactory builds this comparator for the field "clusterName".
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskClusterNameComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = 3534684541349766243L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskClusterNameComparator.class);

    public TaskClusterNameComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        // A wrong element type or a null cluster name on the first item throws here. The exception
        // is logged and 0 is returned, so the pair counts as equal.
        try {
            TaskProfile t1 = (TaskProfile)o1;
            TaskProfile t2 = (TaskProfile)o2;
            return t1.getClusterName().compareTo(t2.getClusterName());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
