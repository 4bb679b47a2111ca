package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sorts backup records by the natural order of their task status.
 */
public class RecordStatusComparator extends BaseComparator implements Serializable {

    private static final long serialVersionUID = 1179340009619851166L;
    
    private static final Logger LOG = LoggerFactory.getLogger(RecordStatusComparator.class);
    
    public RecordStatusComparator(OrderEnum order)
    {
        super(order);
    }

    @Override
    public int ascComparator(Object o1, Object o2) {
        // Records without a task status sort before those with one. A non-Record argument throws
        // inside this block. The error is logged and the pair is treated as equal.
        try{
            Record t1 = (Record) o1;
            Record t2 = (Record) o2;
            
            if (t1.getTaskStatus() == null || t2.getTaskStatus() == null) {
                return t1.getTaskStatus() == null ? (t2.getTaskStatus() == null ? 0 : -1) : 1;
            }
            return t1.getTaskStatus().compareTo(t2.getTaskStatus());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
        }
        return 0;
    }

}
