/*
 * The four public methods differ only in the request they build; POST, PUT and delete bodies pass
 * through withBody, and all of them meet in execute, which runs the request on the caller's
 * client, reads the body as UTF-8 and checks the status. The class keeps no state of its own
 * between calls.
 */
package com.huawei.bigdata.om.common.login;

import com.huawei.bigdata.om.common.login.exception.FailedResponseException;
import com.huawei.bigdata.om.common.login.util.MyHttpDelete;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends JSON requests to the REST API with a logged-in client and returns the response body.
 * A failed call or a status outside 2xx throws FailedResponseException.
 */
public class HttpManager {
    private static final Logger LOG = LoggerFactory.getLogger(HttpManager.class);

    public String sendHttpGetRequest(HttpClient httpClient, String url) {
        return execute(httpClient, new HttpGet(url));
    }

    public String sendHttpPostRequestWithString(HttpClient httpClient, String url, String body) {
        return execute(httpClient, withBody(new HttpPost(url), body));
    }

    public String sendHttpPutRequestWithString(HttpClient httpClient, String url, String body) {
        return execute(httpClient, withBody(new HttpPut(url), body));
    }

    public String sendHttpDeleteRequest(HttpClient httpClient, String url, String body) {
        // withBody takes MyHttpDelete as an entity-enclosing request, which lets this DELETE carry
        // a JSON body.
        return execute(httpClient, withBody(new MyHttpDelete(url), body));
    }

    private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, String body) {
        // A null body sends the request with no entity at all; an empty string sends an empty JSON
        // entity.
        if (body != null) {
            request.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        }
        return request;
    }

    private static String execute(HttpClient httpClient, HttpUriRequest request) {
        try {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check so an error message carries the server's
            // reply; a response without an entity gives an empty string.
            String body = response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // Only 200 to 299 pass: 204 returns an empty string, while 302 or 404 throw.
            if (status < 200 || status >= 300) {
                LOG.error("{} {} failed, status {}.", request.getMethod(), request.getURI(), status);
                throw new FailedResponseException("Request failed with status " + status + ": " + body);
            }
            return body;
        } catch (IOException e) {
            LOG.error("{} {} failed.", request.getMethod(), request.getURI(), e);
            throw new FailedResponseException("Request failed: " + e.getMessage());
        }
    }
}
