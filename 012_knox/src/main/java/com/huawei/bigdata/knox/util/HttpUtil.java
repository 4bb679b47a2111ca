/*
 * Sends one form-encoded POST with a new HttpClient per call and returns the response body as a
 * UTF-8 string. URI errors become IOException, and statuses outside 2xx become
 * HttpResponseException.
 */
package com.huawei.bigdata.knox.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP调用工具类
 */
public final class HttpUtil
{
    private HttpUtil()
    {

    }

    /**
     * POST请求，返回响应体；状态码非2xx时抛出HttpResponseException
     */
    public static String post(String url, Map<String, String> headers, Map<String, String> queries, String body)
            throws IOException
    {
        // headers and queries must not be null; empty maps add nothing.
        URI uri;
        try
        {
            URIBuilder builder = new URIBuilder(url);
            for (Map.Entry<String, String> query : queries.entrySet())
            {
                // Query values are encoded by URIBuilder and appended after any query the URL
                // already has.
                builder.addParameter(query.getKey(), query.getValue());
            }
            uri = builder.build();
        }
        catch (URISyntaxException e)
        {
            // The wrap means callers handle a bad URL through the same IOException as a failed
            // connection.
            throw new IOException(e);
        }
        HttpPost post = new HttpPost(uri);
        for (Map.Entry<String, String> header : headers.entrySet())
        {
            // setHeader replaces any header of the same name, so a later map entry wins only
            // within the same name.
            post.setHeader(header.getKey(), header.getValue());
        }
        if (body != null)
        {
            // The body is sent as given under the form content type, so it must already be
            // URL-encoded. A null body sends no entity.
            post.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded",
                    StandardCharsets.UTF_8)));
        }
        // The client is closed on both return and throw.
        try (CloseableHttpClient client = HttpClients.createDefault())
        {
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check. A response without an entity yields "", so
            // a 204 returns an empty string.
            String result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(),
                    StandardCharsets.UTF_8);
            // Example: 404 throws with status 404 and the reason phrase; the body read above is
            // not included in the exception.
            if (status < 200 || status >= 300)
            {
                throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
            }
            return result;
        }
    }
}
