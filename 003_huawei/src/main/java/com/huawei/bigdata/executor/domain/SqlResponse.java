/*
 * Extends the shared Response bean with one SqlResult field, read and written through a plain
 * getter and setter.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.executor.service.beans.Response;

public class SqlResponse extends Response {

    private SqlResult results;

    public SqlResult getResults() {
        return results;
    }

    public void setResults(SqlResult results) {
        this.results = results;
    }
}
