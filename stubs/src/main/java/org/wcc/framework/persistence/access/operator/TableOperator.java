/*
 * Stand-in for the WCC framework's table operator (outside code that no registry serves): maps
 * beans to the rows of one table by name (a field matches the column of the same name, ignoring
 * case and underscores), over JDBC on a configured data source (see ConnectionFactory).
 */
package org.wcc.framework.persistence.access.operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inserts, updates and selects beans of type T in one table.
 */
public class TableOperator<T> {
    private final String dataSourceName;

    private final String tableName;

    private final Class<T> beanClass;

    private volatile JdbcSupport.TableInfo tableInfo;

    public TableOperator(String dataSourceName, String tableName, Class<T> beanClass) {
        this.dataSourceName = dataSourceName;
        this.tableName = tableName;
        this.beanClass = beanClass;
    }

    private JdbcSupport.TableInfo info() {
        if (tableInfo == null) {
            tableInfo = JdbcSupport.tableInfo(dataSourceName, tableName);
        }
        return tableInfo;
    }

    /** Inserts one bean. */
    public void insert(T bean) {
        insertBatch(Arrays.asList(bean));
    }

    /** Inserts the beans; the columns without a matching field keep their defaults. */
    public void insertBatch(List<T> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<String> columns = new ArrayList<>();
        for (String column : info().columns) {
            if (JdbcSupport.read(beans.get(0), column) != JdbcSupport.NO_FIELD) {
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
        sql.append(String.join(", ", columns)).append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        List<List<Object>> rows = new ArrayList<>();
        for (T bean : beans) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                row.add(asText(JdbcSupport.read(bean, column)));
            }
            rows.add(row);
        }
        JdbcSupport.updateBatch(dataSourceName, sql.toString(), rows);
    }

    /** Updates each bean's row, found by the table's primary key, with its other fields. */
    public void updateBatch(List<T> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        JdbcSupport.TableInfo ti = info();
        if (ti.keys.isEmpty()) {
            throw new DBOperatorException(4, "Table " + tableName + " has no primary key to update by.");
        }
        List<String> columns = new ArrayList<>();
        for (String column : ti.columns) {
            if (!ti.keys.contains(column) && JdbcSupport.read(beans.get(0), column) != JdbcSupport.NO_FIELD) {
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
        }
        sql.append(" WHERE ");
        for (int i = 0; i < ti.keys.size(); i++) {
            sql.append(i == 0 ? "" : " AND ").append(ti.keys.get(i)).append(" = ?");
        }
        List<List<Object>> rows = new ArrayList<>();
        for (T bean : beans) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                row.add(asText(JdbcSupport.read(bean, column)));
            }
            for (String key : ti.keys) {
                row.add(asText(JdbcSupport.read(bean, key)));
            }
            rows.add(row);
        }
        JdbcSupport.updateBatch(dataSourceName, sql.toString(), rows);
    }

    /** Values go as text, which the server converts to each column's type (stringtype=unspecified). */
    private static Object asText(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The rows matching the condition ("WHERE ..." with "?" for each parameter) as beans. */
    public List<T> selectByWhereCondition(String condition, Object... params) {
        String sql = "SELECT * FROM " + tableName + " " + (condition == null ? "" : condition);
        return JdbcSupport.toBeans(JdbcSupport.query(dataSourceName, sql, Arrays.asList(params)), beanClass);
    }
}
