/*
 * Orders TaskProfile items by task name using compareTo. The factory chooses it for the field
 * "taskName".
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskNameComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = 5573352232345794000L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskNameComparator.class);

    public TaskNameComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            TaskProfile t1 = (TaskProfile)o1;
            TaskProfile t2 = (TaskProfile)o2;
            // A null name on the first item, or an element that is not a TaskProfile, throws
            // inside the try. It is logged, and the pair compares as 0.
            return t1.getTaskName().compareTo(t2.getTaskName());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
