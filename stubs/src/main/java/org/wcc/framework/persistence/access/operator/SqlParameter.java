/*
 * Stand-in for the WCC framework's SQL parameter (outside code that no registry serves): a value
 * bound to a "?" placeholder, with an optional java.sql.Types type.
 */
package org.wcc.framework.persistence.access.operator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One statement parameter.
 */
public class SqlParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Integer sqlType;

    private final Object value;

    public SqlParameter(Object value) {
        this.sqlType = null;
        this.value = value;
    }

    public SqlParameter(int sqlType, Object value) {
        this.sqlType = sqlType;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Binds the value at index; a text value given with a numeric type is converted first. */
    void bind(PreparedStatement ps, int index) throws SQLException {
        if (sqlType == null) {
            ps.setObject(index, value);
        } else if (value == null) {
            ps.setNull(index, sqlType);
        } else if (value instanceof String && (sqlType == Types.BIGINT || sqlType == Types.INTEGER
                || sqlType == Types.SMALLINT || sqlType == Types.NUMERIC || sqlType == Types.DECIMAL)) {
            ps.setObject(index, new BigDecimal(((String) value).trim()), sqlType);
        } else {
            ps.setObject(index, value, sqlType);
        }
    }

    static SqlParameter of(Object value) {
        return value instanceof SqlParameter ? (SqlParameter) value : new SqlParameter(value);
    }
}
