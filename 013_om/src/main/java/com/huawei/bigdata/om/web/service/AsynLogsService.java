/*
 * Gathers logs by posting a request to a controller URL on an async thread and turning the reply
 * into a web REST response. It also stores the produced log file name in the caller's HTTP
 * session. gatherLogs builds the response shell, and parseGatherLogsRsp maps the reply's state,
 * size and invalid-node list to an error code.
 */
package com.huawei.bigdata.om.web.service;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsWebRsp;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import java.net.URI;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class AsynLogsService {
    public static final String LOG_FILE_SESSION = "LogInfo";
    private static final Logger LOG = LoggerFactory.getLogger(AsynLogsService.class);
    /**
     * File size is compared as a string, so only exactly "0" means no log. A null or "00" counts
     * as some log.
     */
    private static final String NO_LOG_SIZE = "0";
    private static final int NO_LOG_FOUND_CODE = 20;
    private static final int PART_LOG_FOUND_CODE = 30;
    private static final int ERROR_CODE = 1;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * gather logs asynchronously.
     *
     * @param url url to get log from controller
     * @param request gather log request
     * @param httpServletRequest request whose session keeps the log file name
     * @return gather logs info
     * @throws InterruptedException InterruptedException
     */
    @Async
    public Future<RESTResponse<GatherLogsWebRsp>> gatherLogs(String url, GatherLogsRequest request,
            HttpServletRequest httpServletRequest) throws InterruptedException {
        LOG.info("Enter gatherLogs.");
        RESTResponse<GatherLogsWebRsp> restLogRsp = new RESTResponse<>();
        GatherLogsWebRsp gatherLogsWebRsp = new GatherLogsWebRsp();
        restLogRsp.setResObj(gatherLogsWebRsp);
        GatherLogsRsp results = restTemplate.postForObject(URI.create(url), request, GatherLogsRsp.class);

        // The id is fixed at -1 for every gather response. An empty error description from the
        // controller becomes null.
        restLogRsp.setId(-1L);
        if (ValidateUtil.isEmpty(results.getErrorDescription())) {
            restLogRsp.setErrorDescription(null);
        } else {
            restLogRsp.setErrorDescription(results.getErrorDescription());
        }

        parseGatherLogsRsp(results, restLogRsp);

        // save log file name to session
        httpServletRequest.getSession().setAttribute(LOG_FILE_SESSION, results.getFilename());
        LOG.info("Leave gatherLogs.");

        return new AsyncResult<RESTResponse<GatherLogsWebRsp>>(restLogRsp);
    }

    /**
     * Outcomes: a state other than COMPLETE gives code 1. COMPLETE with size "0" and no invalid
     * nodes gives 20. COMPLETE with a non-"0" size and some invalid nodes gives 30. Any other
     * COMPLETE case, for example size "0" with invalid nodes, leaves the error code unset.
     */
    private void parseGatherLogsRsp(GatherLogsRsp results, RESTResponse<GatherLogsWebRsp> restLogRsp) {
        restLogRsp.getResObj().setInvalidArray(results.getInvalidArray());
        restLogRsp.setState(results.getState());

        if (results.getState() != State.COMPLETE) {
            LOG.error("gather log failed.");
            restLogRsp.setErrorCode(ERROR_CODE);
            return;
        }

        if (StringUtils.equals(results.getFilesize(), NO_LOG_SIZE) && CollectionUtils.isEmpty(results.getInvalidArray())) {
            LOG.info("No log meet the condition");
            restLogRsp.setErrorCode(NO_LOG_FOUND_CODE);
            return;
        }

        if (!StringUtils.equals(results.getFilesize(), NO_LOG_SIZE) && CollectionUtils.isNotEmpty(results.getInvalidArray())) {
            LOG.warn("errors occurs in part of nodes");
            restLogRsp.setErrorCode(PART_LOG_FOUND_CODE);
            return;
        }
    }
}
