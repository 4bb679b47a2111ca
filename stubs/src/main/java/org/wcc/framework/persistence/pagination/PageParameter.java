/*
 * Stand-in for the WCC framework's pagination request (outside code that no registry serves).
 */
package org.wcc.framework.persistence.pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT to be read one page at a time: page number (from 1), page size and parameters.
 */
public class PageParameter {
    private String dataSourceName;

    private String userSql;

    private final List<Object> parameters = new ArrayList<>();

    private int pageNumber = 1;

    private int pageSize = 10;

    private boolean cacheRecordAmountFlag;

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setUserSql(String userSql) {
        this.userSql = userSql;
    }

    public String getUserSql() {
        return userSql;
    }

    /** Adds the value (or SqlParameter) for the next "?". */
    public void addParameter(Object parameter) {
        parameters.add(parameter);
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** When true the record amount of the same statement and parameters is counted once and reused. */
    public void setCacheRecordAmountFlag(boolean cacheRecordAmountFlag) {
        this.cacheRecordAmountFlag = cacheRecordAmountFlag;
    }

    public boolean isCacheRecordAmountFlag() {
        return cacheRecordAmountFlag;
    }
}
