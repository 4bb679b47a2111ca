/*
 * Orders backup records by end time, in the direction given to the constructor.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordEndTimeComparator extends BaseComparator implements Serializable {

    private static final long serialVersionUID = 6966010307698215258L;

    private static final Logger LOG = LoggerFactory
            .getLogger(RecordEndTimeComparator.class);

    public RecordEndTimeComparator(OrderEnum order) {
        super(order);
    }

    /**
     * Long.compare gives -1, 0 or 1 with no subtraction, so very large or negative times cannot
     * overflow the result.
     */
    @Override
    public int ascComparator(Object o1, Object o2) {
        try {
            Record t1 = (Record) o1;
            Record t2 = (Record) o2;
            return Long.compare(t1.getEndTime(), t2.getEndTime());
        } catch (Exception e) {
            LOG.error("compare exception, e is {}.", e);
        }
        return 0;
    }

}
