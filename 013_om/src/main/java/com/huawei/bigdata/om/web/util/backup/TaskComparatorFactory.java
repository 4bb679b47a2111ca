/*
 * Maps a sort field name to one of the task comparators and builds it with the given order.
 * Matching is exact and case-sensitive. Any other name, including null, falls back to ordering by
 * creation time.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.web.model.OrderEnum;

import org.springframework.stereotype.Component;

@Component
public class TaskComparatorFactory {
    public TaskComparatorFactory() {
    }

    /**
     * Each test calls equals on the literal, so a null field cannot throw. For example, "Status"
     * matches nothing and yields TaskCreateTimeComparator.
     */
    public BaseComparator getComparator(String field, OrderEnum order) {
        if ("createTime".equals(field)) {
            return new TaskCreateTimeComparator(order);
        } else if ("clusterName".equals(field)) {
            return new TaskClusterNameComparator(order);
        } else if ("taskName".equals(field)) {
            return new TaskNameComparator(order);
        } else if ("backupType".equals(field)) {
            return new TaskTypeComparator(order);
        } else if ("period".equals(field)) {
            return new TaskPeriodComparator(order);
        } else if ("progress".equals(field)) {
            return new TaskProgressComparator(order);
        } else {
            return "status".equals(field) ? new TaskStatusComparator(order) : new TaskCreateTimeComparator(order);
        }
    }
}
