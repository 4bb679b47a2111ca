/*
 * Exposes a REST endpoint that checks a disk isolation request and forwards it to the cluster
 * management API through FiMngClient. The handler checks the body's action first, then the host
 * name from the path. It then builds the target URL from the cluster ID and the URL-encoded host,
 * posts the request as JSON, and parses the reply into APIErrorResponse. Each outcome, including
 * caught exceptions, is folded into one Response whose state or error code tells the caller what
 * happened.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.fibean.IsolationRequest;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.beans.APIErrorResponse;
import com.huawei.bigdata.executor.service.beans.Response;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cluster/hosts")
public class DiskIsolationController {
    private static final Logger LOG = LoggerFactory.getLogger(DiskIsolationController.class.getName());
    // 接口请求成功的返回码为200
    private static final String OM_API_RESPONSE_SUCCESS_CODE = "200";

    @RequestMapping(value = "/{host_name}/disk-isolation", method = RequestMethod.POST)
    public Response diskIsolation(@RequestBody IsolationRequest isolationRequest,
                                  @PathVariable("host_name") String hostname) {
        LOG.info("Begin to diskIsolation, isolationRequest: {}", isolationRequest);
        Response response = new Response();
        try {
            // An empty string means the body passed; any non-blank text is the reason it failed
            // and is returned as a parameter error.
            String errMsg = isolationRequest.isValidReq();
            if (StringUtils.isNotBlank(errMsg)) {
                response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                        ErrorCodeWizard.Common.PARAMETER_INVALID, errMsg);
                return response;
            }
            if (StringUtils.isBlank(hostname)) {
                errMsg = "The hostname in path can not be empty.";
                response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                        ErrorCodeWizard.Common.PARAMETER_ILLEGAL, errMsg);
                return response;
            }
            // URLEncoder leaves dots unchanged, so these two names would form dot segments in the
            // request path rather than name a host.
            if (".".equals(hostname) || "..".equals(hostname)) {
                errMsg = "The hostname in path is illegal.";
                response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                        ErrorCodeWizard.Common.PARAMETER_ILLEGAL, errMsg);
                return response;
            }

            // Example: cluster ID X and host "node-1" give
            // "/api/v2/clusters/X/hosts/node-1/disk_isolation", while a host "a/b" is encoded to
            // "a%2Fb" and stays one path segment.
            String requestUrl = "/api/v2/clusters/" + FiMngClient.getInstance().getFiClusterId()
                    + "/hosts/" + URLEncoder.encode(hostname, "UTF-8") + "/disk_isolation";
            // Jackson annotations on IsolationRequest apply here, so the disk name is sent as
            // disk_name and null fields are left out.
            String requestJson = JsonUtils.toJsonStringQuietly(isolationRequest);
            String resJson = FiMngClient.getInstance().callFiPost(requestUrl, requestJson);

            LOG.info("resJson is:{}", resJson);

            // If this yields null, the final unknown-error branch below is taken.
            APIErrorResponse apiErrorResponse = JsonUtils.toJavaBean(resJson, APIErrorResponse.class);

            if (apiErrorResponse != null && OM_API_RESPONSE_SUCCESS_CODE.equals(apiErrorResponse.getErrorCode())) {
                response.setState(Response.State.COMPLETE);
            } else if (apiErrorResponse != null) {
                // The remote code and message are joined, for example "404: host not found", and
                // reported under the pod default error code.
                errMsg = apiErrorResponse.getErrorCode() + ": " + apiErrorResponse.getErrorMessage();
                response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                        ErrorCodeWizard.Common.POD_DEFAULT, errMsg);
            } else {
                response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            // Any exception from the steps above is logged and returned as an unknown error
            // carrying the exception's localized message.
            LOG.error("disk isolation failed", e);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.DISK_ISOLATION,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR, e.getLocalizedMessage());
        }
        return response;
    }
}
