/*
 * Orders BackupTaskProfile items by period, and the factory returns it for "period". TaskProfile
 * items that are not BackupTaskProfile fail the cast and compare as equal.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskPeriodComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = 750452408984858985L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskPeriodComparator.class);

    public TaskPeriodComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            BackupTaskProfile t1 = (BackupTaskProfile)o1;
            BackupTaskProfile t2 = (BackupTaskProfile)o2;
            // Float.compare gives a total order, with NaN after every number and -0.0 before 0.0.
            // A period of 1.5 against 3 gives a negative result.
            return Float.compare(t1.getPeriod(), t2.getPeriod());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
