/*
 * Orders BackupRecord items by execute type in ascComparator, and passes the requested order to
 * BaseComparator through the constructor. An element that is not a BackupRecord, or a null execute
 * type on the first item, throws inside the try, so that pair compares as equal.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordTypeComparator extends BaseComparator implements Serializable {

    private static final long serialVersionUID = -2830840460383053832L;

    private static final Logger LOG = LoggerFactory.getLogger(RecordTypeComparator.class);

    /**
     * 运行类型比较器构造函数
     *
     * @param order
     */
    public RecordTypeComparator(OrderEnum order) {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        // Returning 0 on failure lets the sort carry on, but pairs that failed have no defined
        // order relative to each other.
        try {
            BackupRecord t1 = (BackupRecord)o1;
            BackupRecord t2 = (BackupRecord)o2;
            return t1.getExecuteType().compareTo(t2.getExecuteType());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
            return 0;
        }
    }
}
