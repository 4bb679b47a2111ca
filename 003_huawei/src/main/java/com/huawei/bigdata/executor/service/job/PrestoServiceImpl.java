/*
 * Spring service that exposes Presto operations (submit a SQL job, fetch query info, cancel a
 * query) by passing each call, with its header and parameter maps, unchanged to the injected
 * IPrestoRest. Results and checked exceptions come straight back from that delegate, and this
 * layer adds no logic or state of its own.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;
import com.huawei.bigdata.executor.prestorest.IPrestoRest;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PrestoServiceImpl implements IPrestoService {

    @Resource
    private IPrestoRest prestoRest;

    @Override
    public StatementExecution submitPrestoSql(Map<String, String> headerMap, Map<String, String> paramMap,
                                              PrestoJobReq jobReq, String conId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException,
            SQLException, InterruptedException {
        // conId is forwarded as given; no validation or conversion happens at this layer.
        return prestoRest.submitPrestoSql(headerMap, paramMap, jobReq, conId);
    }

    @Override
    public QueryInfo getPrestoJobInfo(Map<String, String> headerMap, Map<String, String> paramMap, String queryId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException,
            SQLException {
        return prestoRest.getPrestoJobInfo(headerMap, paramMap, queryId);
    }

    @Override
    public Boolean cancelPrestoJobQuery(Map<String, String> headerMap, Map<String, String> paramMap, String queryId)
            throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException,
            SQLException {
        return prestoRest.cancelPrestoJobQuery(headerMap, paramMap, queryId);
    }

    @Override
    public Boolean cancelPreatoQueryByCallMethod(Map<String, String> headerMap, Map<String, String> paramMap,
                                                 String queryId, String message) throws SQLException {
        // Unlike the other methods, this one declares only SQLException, matching the delegate
        // method it calls.
        return prestoRest.cancelPreatoQueryByCallMethod(headerMap, paramMap, queryId, message);
    }
}
