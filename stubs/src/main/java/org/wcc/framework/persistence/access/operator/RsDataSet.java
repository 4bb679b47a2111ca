/*
 * Stand-in for the WCC framework's row cursor (outside code that no registry serves) over the row
 * maps that QueryOperator and PaginationOperator return.
 */
package org.wcc.framework.persistence.access.operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A cursor that starts on the first row; fields are read by column label, ignoring case.
 */
public class RsDataSet {
    /** The number of rows. */
    public int rowCount;

    private List<Map<String, Object>> rows;

    private int index;

    public RsDataSet(List<Map<String, Object>> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
        this.rowCount = this.rows.size();
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() {
        index++;
        return index < rowCount;
    }

    /** The current row's value of the column, or null. */
    public Object getFieldValue(String column) {
        if (index >= rowCount) {
            return null;
        }
        return rows.get(index).get(column.toUpperCase(Locale.ROOT));
    }

    /** Sets the bean's fields from the current row's columns of the same names. */
    public void autoFillRow(Object bean) {
        if (index < rowCount) {
            JdbcSupport.fill(bean, rows.get(index));
        }
    }

    /** Drops the rows. */
    public void clearAll() {
        rows = new ArrayList<>();
        rowCount = 0;
        index = 0;
    }
}
