package com.huawei.bigdata.executor.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * Runs the statement and reads every row it returns into a column-label map, keeping the
 * statement so that the caller can close it after the query.
 */
public class PreparedStatementCallbackImpl implements PreparedStatementCallback<List<Map<String, Object>>> {
    private PreparedStatement preparedStatement;

    @Override
    public List<Map<String, Object>> doInPreparedStatement(PreparedStatement ps)
        throws SQLException, DataAccessException {
        this.preparedStatement = ps;
        List<Map<String, Object>> rows = new ArrayList<>();
        // a statement without rows (set, create, insert) answers an empty list
        if (!ps.execute()) {
            return rows;
        }
        try (ResultSet rs = ps.getResultSet()) {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= count; i++) {
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public PreparedStatement getPreparedStatement() {
        return preparedStatement;
    }
}
