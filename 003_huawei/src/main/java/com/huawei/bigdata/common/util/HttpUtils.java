/*
 * Runs a GET request through one shared pooled client and parses a successful body as a JSON
 * object. Any status outside 2xx, and any exception while executing, reading or parsing, is logged
 * and gives a null result. The response is closed in every case.
 */
package com.huawei.bigdata.common.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtils {
    private static final Logger LOG = LoggerFactory.getLogger(HttpUtils.class);
    private static final int MIN_SUCCEED_STATUS_CODE = 200;
    private static final int MAX_SUCCEED_STATUS_CODE = 300;
    /**
     * Created once and shared by every call, so all requests draw connections from one pool.
     */
    private static DefaultHttpClient defaultHttpClient =
        new DefaultHttpClient(new PoolingClientConnectionManager());

    public static JSONObject doExecute(HttpGet httpRequest) {
        HttpResponse httpResponse = null;
        JSONObject jsonObject = null;
        HttpEntity httpEntity = null;

        try {
            httpResponse = defaultHttpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Half-open range [200, 300): 204 passes, while 300 or 404 take the error branch.
            if (statusCode >= MIN_SUCCEED_STATUS_CODE && statusCode < MAX_SUCCEED_STATUS_CODE) {
                httpEntity = httpResponse.getEntity();
                String json = EntityUtils.toString(httpEntity);
                jsonObject = new JSONObject(json);
            } else {
                LOG.error("Failed to get http message, error code is {}.", statusCode);
                EntityUtils.consumeQuietly(httpEntity);
                httpRequest.abort();
            }

        } catch (Exception e) {
            LOG.error("Failed to get http message.", e);
        } finally {
            HttpClientUtils.closeQuietly(httpResponse);
        }
        // Null unless a 2xx body parsed as a JSON object, so callers must check for null.
        return jsonObject;
    }
}
