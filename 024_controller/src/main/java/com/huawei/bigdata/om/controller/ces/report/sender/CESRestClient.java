/*
 * Posts a batch of metric records, already serialized to JSON, to the CES metric-data endpoint for
 * one project, and turns each failing outcome into a CESRestException. The request carries the
 * resource tenant token read from OpsInfoPool, and an authorization failure clears that token in
 * the pool, so token state is shared with other code using OpsInfoPool. A call returns normally
 * only when a response arrives with a status below 400.
 */
package com.huawei.bigdata.om.controller.ces.report.sender;

import com.huawei.bigdata.om.controller.ces.OpsInfoPool;
import com.huawei.bigdata.om.controller.ces.exception.CESRestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

public class CESRestClient extends RestTemplate {

    private static final Logger LOG = LoggerFactory.getLogger(CESRestClient.class);
    /**
     * The first placeholder takes the CES endpoint host, the second the project id.
     */
    private static final String SEND_METRIC_DATA_URL = "https://%s/V1.0/%s/metric-data";
    private String cesEndpoint;
    private RestTemplate restTemplate;

    public CESRestClient(String cesEndpoint) {
        restTemplate = new RestTemplate();
        this.cesEndpoint = cesEndpoint;
    }

    public void sendMetrics(String projectId, String records) throws CESRestException {
        String url = String.format(SEND_METRIC_DATA_URL, cesEndpoint, projectId);
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, "application/json;charset=UTF-8");
        String token = OpsInfoPool.getInstance().getResourceTenantToken();
        // A missing token fails fast with code -1, and no HTTP request is made.
        if (token == null) {
            throw new CESRestException(-1, "", "Call CES to send metrics fail. Permission exception");
        }

        headers.add("X-Auth-Token", token);
        HttpEntity<String> request = new HttpEntity<String>(records, headers);
        LOG.debug("Send metrics with url {},records {}", url, records);
        int code;
        try {
            ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
            code = response.getStatusCode().value();
        } catch (HttpStatusCodeException codeException) {
            code = codeException.getStatusCode().value();
            LOG.error("Call ces to sendMetrics failed,code:{}, url:{} ", code, url, codeException);
        } catch (RestClientResponseException restClientResponseException) {
            code = -1;
            LOG.error("Call ces to sendMetrics failed,code:{}, url:{} ", code, url);
            throw new CESRestException(-1, "",
                "Call CES to send metrics fail. exception " + restClientResponseException.getMessage());
        }

        // Order matters: 429 and 401/403 are tested before the general 4xx range, or they would
        // fall into that branch and lose their own handling; for example 404 reaches the third
        // branch and 503 the last.
        if (code == HttpStatus.TOO_MANY_REQUESTS.value()) {
            LOG.error("Send metric response:{}, Too many request.", code);
            throw new CESRestException(code, "", "Call CES to send metrics fail. Too many request");
        } else if (code == HttpStatus.FORBIDDEN.value() || code == HttpStatus.UNAUTHORIZED.value()) {
            LOG.error("Send metric response:{}, need refresh resource domain token.", code);
            // Clears the tenant token held in OpsInfoPool after CES rejected it.
            OpsInfoPool.getInstance().setResourceTenantToken(null);
            throw new CESRestException(code, "", "Call CES to send metrics fail. Permission exception");
        } else if (code >= HttpStatus.BAD_REQUEST.value() && code < HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            LOG.error("Call ces to sendMetrics fail,code{},url:{}", code, url);
            throw new CESRestException(code, "", "Call CES to send metrics fail. Request CES error code" + code);
        } else if (code >= HttpStatus.BAD_REQUEST.value()) {
            LOG.error("Call ces to sendMetrics failed,code:{}, url:{} ", code, url);
            throw new CESRestException(code, "", "Call CES to send metrics fail. CES internal error code " + code);
        }
    }
}
