/*
 * Offers one POST endpoint, /connection/test_jdbc, which passes a JdbcTestRequest to the injected
 * IConnectionService and turns the result into a ConnectionTestResponse. A non-null result is
 * marked COMPLETE with code 0 and SUCCEED, while a null result or a ConnectionException gives a
 * FAILED reply. @Lazy defers creating this controller bean until it is first needed.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.exception.ConnectionException;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.domain.ConnectionTestResponse;
import com.huawei.bigdata.executor.domain.JdbcTestRequest;
import com.huawei.bigdata.executor.service.IConnectionService;
import com.huawei.bigdata.executor.service.beans.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/connection")
@Lazy(true)
public class ConnectionController {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionController.class.getName());

    @Autowired
    private IConnectionService connectionService;

    /**
     * Accepts and produces only application/json; the request body is required and user.name is
     * optional.
     */
    @RequestMapping(value = "/test_jdbc", method = RequestMethod.POST, produces = "application/json", consumes = "application/json")
    public ConnectionTestResponse testConnection(@RequestParam(value = "user.name", required = false) String userName,
                                                 @RequestBody JdbcTestRequest connectionTestRequest) {
        LOG.info("start to testConnection with param: " + StringHelper.replaceBlank(connectionTestRequest.toString()));
        ConnectionTestResponse connectionTestResponse = new ConnectionTestResponse();
        try {
            LOG.debug("the start time is " + System.currentTimeMillis());
            connectionTestResponse = connectionService.testJdbcConnection(connectionTestRequest);
            // The object the service returned is reused, and its state, code and result are
            // overwritten.
            if (connectionTestResponse != null) {
                LOG.info("SUCCEED to connect jdbc: " + connectionTestRequest.getJdbcUrl());
                connectionTestResponse.setState(Response.State.COMPLETE);
                connectionTestResponse.setErrorCode(0);
                connectionTestResponse.setResult("SUCCEED");
            } else {
                // A null result is replaced by a fresh object that carries only the FAILED state
                // and result, with no error code set.
                connectionTestResponse = new ConnectionTestResponse();
                connectionTestResponse.setResult("FAILED");
                connectionTestResponse.setState(Response.State.FAILED);
            }
            LOG.debug("the end time is " + System.currentTimeMillis());
        } catch (ConnectionException e) {
            LOG.error("Exception in testConnection, {}", e.getWizard().getErrDesc());
            connectionTestResponse.setResult("FAILED");
            connectionTestResponse.setState(Response.State.FAILED);
            connectionTestResponse.setErrorCodeWithDefaultDesc(ClusterActionType.CONNECTION, e.getWizard());
        }
        return connectionTestResponse;
    }
}
