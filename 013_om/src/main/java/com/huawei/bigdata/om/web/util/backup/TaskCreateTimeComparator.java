/*
 * Orders TaskProfile items by creation time. TaskComparatorFactory returns it for "createTime" and
 * also as the fallback for any unmatched field.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskCreateTimeComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = 9063433255098198237L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskCreateTimeComparator.class);

    public TaskCreateTimeComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            TaskProfile t1 = (TaskProfile)o1;
            TaskProfile t2 = (TaskProfile)o2;
            // Long.compare avoids the overflow that subtracting two longs and casting to int could
            // cause. A createTime of 100 against 250 gives a negative result.
            return Long.compare(t1.getCreateTime(), t2.getCreateTime());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
