/*
 * Orders TaskProfile items by progress value. The factory selects it for the field "progress".
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskProgressComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = 5182677426713323117L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskProgressComparator.class);

    public TaskProgressComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            TaskProfile t1 = (TaskProfile)o1;
            TaskProfile t2 = (TaskProfile)o2;
            // Float.compare places NaN above every other value, so a task with NaN progress sorts
            // after one at 100. A progress of 40 against 40 returns 0.
            return Float.compare(t1.getProgress(), t2.getProgress());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
