/*
 * Stand-in for the WCC framework's pagination result (outside code that no registry serves).
 */
package org.wcc.framework.persistence.pagination;

import java.util.List;
import java.util.Map;

/**
 * One page of rows and the number of rows of the whole query.
 */
public class PageResult {
    private final int recordAmount;

    private final List<Map<String, Object>> sqlResultSet;

    public PageResult(int recordAmount, List<Map<String, Object>> sqlResultSet) {
        this.recordAmount = recordAmount;
        this.sqlResultSet = sqlResultSet;
    }

    /** The number of rows the whole query gives. */
    public int getRecordAmount() {
        return recordAmount;
    }

    /** The page's rows, each keyed by the upper-cased column label. */
    public List<Map<String, Object>> getSqlResultSet() {
        return sqlResultSet;
    }
}
