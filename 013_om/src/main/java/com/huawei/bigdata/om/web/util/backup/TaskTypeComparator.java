/*
 * Orders BackupTaskProfile items by backup type. The factory returns it for the field
 * "backupType", not for "type".
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskTypeComparator extends BaseComparator implements Serializable {
    private static final long serialVersionUID = -2627413541090790381L;
    private static final Logger LOG = LoggerFactory.getLogger(TaskTypeComparator.class);

    public TaskTypeComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            BackupTaskProfile t1 = (BackupTaskProfile)o1;
            BackupTaskProfile t2 = (BackupTaskProfile)o2;
            // Elements that are not BackupTaskProfile fail the cast, and a null backup type on the
            // first item throws. Both cases are logged and compare as 0.
            return t1.getBackupType().compareTo(t2.getBackupType());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
