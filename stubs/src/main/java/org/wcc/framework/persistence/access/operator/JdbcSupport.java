/*
 * Part of the stand-in for the WCC framework's JDBC persistence operators (outside code that no
 * registry serves): runs statements on a data source and maps rows to maps and beans.
 */
package org.wcc.framework.persistence.access.operator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wcc.framework.persistence.access.ConnectionFactory;

/**
 * Shared JDBC work of the operators. Row maps are keyed by the upper-cased column label.
 */
public final class JdbcSupport {
    private JdbcSupport() {
    }

    /** Runs a query and returns its rows, each keyed by the upper-cased column label. */
    public static List<Map<String, Object>> query(String dataSource, String sql, List<?> params) {
        Connection conn = ConnectionFactory.getConnection(dataSource);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                return readRows(rs);
            }
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        } finally {
            ConnectionFactory.release(conn);
        }
    }

    /** Runs an insert, update or delete and returns the count of rows it touched. */
    public static int update(String dataSource, String sql, List<?> params) {
        Connection conn = ConnectionFactory.getConnection(dataSource);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        } finally {
            ConnectionFactory.release(conn);
        }
    }

    /** Runs one statement for each parameter list as a JDBC batch; returns the total rows touched. */
    static int updateBatch(String dataSource, String sql, List<List<Object>> paramRows) {
        Connection conn = ConnectionFactory.getConnection(dataSource);
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (List<Object> row : paramRows) {
                bind(ps, row);
                ps.addBatch();
            }
            int total = 0;
            for (int count : ps.executeBatch()) {
                total += Math.max(count, 0);
            }
            return total;
        } catch (SQLException e) {
            throw new DBOperatorException(e.getNextException() != null ? e.getNextException() : e);
        } finally {
            ConnectionFactory.release(conn);
        }
    }

    /** The column names of a table, lower-cased, and its primary key columns. */
    static TableInfo tableInfo(String dataSource, String table) {
        Connection conn = ConnectionFactory.getConnection(dataSource);
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0")) {
            TableInfo info = new TableInfo();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    info.columns.add(md.getColumnName(i).toLowerCase(Locale.ROOT));
                }
            }
            try (ResultSet pk = conn.getMetaData().getPrimaryKeys(null, null, table.toLowerCase(Locale.ROOT))) {
                while (pk.next()) {
                    info.keys.add(pk.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
                }
            }
            return info;
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        } finally {
            ConnectionFactory.release(conn);
        }
    }

    static final class TableInfo {
        final List<String> columns = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
    }

    private static void bind(PreparedStatement ps, List<?> params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            SqlParameter.of(params.get(i)).bind(ps, i + 1);
        }
    }

    private static List<Map<String, Object>> readRows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Map<String, Object>> rows = new ArrayList<>();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), rs.getObject(i));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Fills a new bean of type cls from each row. */
    static <T> List<T> toBeans(List<Map<String, Object>> rows, Class<T> cls) {
        List<T> beans = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            try {
                java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                T bean = ctor.newInstance();
                fill(bean, row);
                beans.add(bean);
            } catch (ReflectiveOperationException e) {
                throw new DBOperatorException(2, "Cannot build " + cls.getName() + ": " + e);
            }
        }
        return beans;
    }

    /**
     * Sets each field of bean whose name matches a column label, ignoring case and underscores,
     * converting the value to the field's type.
     */
    public static void fill(Object bean, Map<String, Object> row) {
        Map<String, Field> fields = fields(bean.getClass());
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Field f = fields.get(normalize(e.getKey()));
            if (f == null) {
                continue;
            }
            try {
                Object value = convert(e.getValue(), f.getType());
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(bean, value);
                }
            } catch (IllegalAccessException | RuntimeException ex) {
                throw new DBOperatorException(3, "Cannot set " + f.getName() + ": " + ex);
            }
        }
    }

    /** The value of the bean's field matching column, or NO_FIELD when it has none. */
    static Object read(Object bean, String column) {
        Field f = fields(bean.getClass()).get(normalize(column));
        if (f == null) {
            return NO_FIELD;
        }
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new DBOperatorException(3, "Cannot read " + f.getName() + ": " + e);
        }
    }

    static final Object NO_FIELD = new Object();

    private static final Map<Class<?>, Map<String, Field>> FIELDS = new java.util.concurrent.ConcurrentHashMap<>();

    private static Map<String, Field> fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            Map<String, Field> map = new HashMap<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    map.putIfAbsent(normalize(f.getName()), f);
                }
            }
            return map;
        });
    }

    private static String normalize(String name) {
        return name.replace("_", "").toLowerCase(Locale.ROOT);
    }

    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value).trim();
        if (type == String.class) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(text);
        }
        return value;
    }
}
