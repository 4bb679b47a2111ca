/*
 * Contract for testing a JDBC connection described by a request, returning a response or throwing
 * ConnectionException.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.exception.ConnectionException;
import com.huawei.bigdata.executor.domain.ConnectionTestResponse;
import com.huawei.bigdata.executor.domain.JdbcTestRequest;

public interface IConnectionService {
    
    ConnectionTestResponse testJdbcConnection(JdbcTestRequest request) throws ConnectionException;

}
