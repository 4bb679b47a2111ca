/*
 * Stand-in for the WCC framework's pagination operator (outside code that no registry serves):
 * counts the rows of the user's SELECT and reads one page of it with LIMIT/OFFSET over JDBC.
 */
package org.wcc.framework.persistence.pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.persistence.access.operator.JdbcSupport;

/**
 * Reads pages of a query.
 */
public final class PaginationOperator {
    private static final Map<String, Integer> AMOUNTS = new ConcurrentHashMap<>();

    private PaginationOperator() {
    }

    /** Counts the query's rows and returns the requested page. */
    public static PageResult access(PageParameter param) {
        String sql = param.getUserSql().trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        List<Object> params = param.getParameters();
        String key = sql + params;
        Integer amount = param.isCacheRecordAmountFlag() ? AMOUNTS.get(key) : null;
        if (amount == null) {
            List<Map<String, Object>> count =
                    JdbcSupport.query(param.getDataSourceName(), "SELECT COUNT(1) AS total FROM (" + sql + ") page_all", params);
            amount = ((Number) count.get(0).get("TOTAL")).intValue();
            if (param.isCacheRecordAmountFlag()) {
                AMOUNTS.put(key, amount);
            }
        }
        int size = Math.max(param.getPageSize(), 1);
        int offset = Math.max(param.getPageNumber() - 1, 0) * size;
        List<Object> pageParams = new ArrayList<>(params);
        pageParams.add(size);
        pageParams.add(offset);
        List<Map<String, Object>> rows = JdbcSupport.query(param.getDataSourceName(),
                "SELECT * FROM (" + sql + ") page_rows LIMIT ? OFFSET ?", pageParams);
        return new PageResult(amount, rows);
    }
}
