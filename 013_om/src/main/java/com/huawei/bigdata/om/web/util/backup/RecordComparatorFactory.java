/*
 * Picks a record comparator from a sort field name and a direction, for sorting backup records.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.web.model.OrderEnum;

import org.springframework.stereotype.Component;

@Component
public class RecordComparatorFactory {
    /**
     * Names must match exactly and are case-sensitive, so "StartTime" does not select the
     * start-time comparator.
     */
    public BaseComparator getComparator(String param, OrderEnum order)
    {
        if("startTime".equals(param))
        {
            return new RecordStartTimeComparator(order);
        }
        else if("endTime".equals(param))
        {
            return new RecordEndTimeComparator(order);
        }
        else if("progress".equals(param))
        {
            return new RecordProgressComparator(order);
        }
        else if("backupType".equals(param))
        {
            return new RecordTypeComparator(order);
        }
        else if("status".equals(param))
        {
            return new RecordStatusComparator(order);
        }
        else 
        {
            // Unknown names and null fall back to sorting by start time.
            return new RecordStartTimeComparator(order);
        }
    }
}
