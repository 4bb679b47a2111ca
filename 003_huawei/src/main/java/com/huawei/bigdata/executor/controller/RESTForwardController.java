/*
 * Forwards any request under /cluster_rest to the cluster management client and returns that
 * client's response. forward rebuilds the target path from the servlet path and path info, drops
 * the leading segment, re-encodes the query string through decodeAndEncodeQuery, and passes
 * method, path, headers and body to the FiMngClient singleton. Failures are logged and answered
 * with an empty ClusterHttpResponse rather than thrown.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.http.ClusterHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/cluster_rest")
public class RESTForwardController {

    private static final Logger LOG = LoggerFactory.getLogger(RESTForwardController.class);

    @RequestMapping("/**")
    public ClusterHttpResponse forward(HttpServletRequest request, @RequestBody(required = false) String requestBody,
            @RequestHeader(required = false) HttpHeaders reqHeaders) {
        ClusterHttpResponse clusterHttpResponse = new ClusterHttpResponse();
        try {
            LOG.info("Start to forward cluster request");
            String reqURL = request.getServletPath();
            String pathInfo = request.getPathInfo();
            if (pathInfo != null) {
                reqURL += request.getPathInfo();
            }
            // Drops everything up to and including the second slash, e.g.
            // /cluster_rest/api/v1/hosts becomes api/v1/hosts; with no second slash indexOf gives
            // -1 and the whole path is kept.
            reqURL = reqURL.substring(reqURL.indexOf("/", 1) + 1);

            LOG.info("Cluster request url is {}", reqURL);
            if (StringUtils.isBlank(reqURL)) {
                LOG.error("Cluster request url is empty");
                // A blank target returns the fresh, unfilled response without forwarding anything.
                return clusterHttpResponse;
            }

            String queryString = request.getQueryString();
            if (StringUtils.isNotBlank(queryString)) {
                try {
                    // If decoding fails the raw query is appended unchanged.
                    queryString = decodeAndEncodeQuery(queryString);
                }catch (UnsupportedEncodingException e) {
                    LOG.warn("Failed to decode cluster request queryString");
                }
                reqURL = reqURL + "?" + queryString;
            }

            // headers and body may carry auth tokens, so only the url is logged
            LOG.debug("Forward cluster request, request details=[reqURL={}]", reqURL);
            clusterHttpResponse =
                FiMngClient.getInstance().forwardClusterRequest(HttpMethod.valueOf(request.getMethod()),
                    reqURL, reqHeaders, requestBody);
            LOG.debug("Forward cluster response is {}", clusterHttpResponse);

            LOG.info("End to forward cluster request");
        } catch (Exception e) {
            // Any exception lands here, including an IllegalArgumentException from URLDecoder on a
            // malformed percent escape, and the response returned is whatever was last assigned,
            // usually the empty one.
            LOG.error("Failed to forward cluster request", e);
        }
        return clusterHttpResponse;
    }

    private static String decodeAndEncodeQuery(String queryString) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // Limit -1 keeps empty pairs, so a&&b stays a&&b. Each name and value is decoded then
        // re-encoded in UTF-8, so equivalent spellings converge: x=a%20b and x=a+b both come out
        // as x=a+b, and a pair without = is written back as a bare name.
        String[] pairs = queryString.split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                builder.append('&');
            }
            String pair = pairs[i];
            int idx = pair.indexOf('=');
            String name = idx < 0 ? pair : pair.substring(0, idx);
            builder.append(URLEncoder.encode(URLDecoder.decode(name, "UTF-8"), "UTF-8"));
            if (idx >= 0) {
                builder.append('=');
                builder.append(URLEncoder.encode(URLDecoder.decode(pair.substring(idx + 1), "UTF-8"), "UTF-8"));
            }
        }
        return builder.toString();
    }
}
