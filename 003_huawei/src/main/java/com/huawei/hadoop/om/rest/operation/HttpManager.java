package com.huawei.hadoop.om.rest.operation;

import com.huawei.bigdata.executor.service.beans.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the executor's REST calls to the manager over a logged-in HttpClient. The String
 * methods return the response body (an empty string when there is none or the request failed);
 * the HttpResponse methods hand the response to the caller, who reads its status and body, or
 * null when the request failed.
 */
public final class HttpManager {
    private static final Logger LOG = LoggerFactory.getLogger(HttpManager.class);

    private static final String LANGUAGE_HEADER = "Accept-Language";

    private HttpManager() {
    }

    public static String sendHttpGetRequest(HttpClient httpClient, String url) {
        return execute(httpClient, new HttpGet(url));
    }

    public static String sendHttpGetRequestWithHeader(HttpClient httpClient, String url, String language) {
        HttpGet get = new HttpGet(url);
        if (language != null && !language.isEmpty()) {
            get.setHeader(LANGUAGE_HEADER, language);
        }
        return execute(httpClient, get);
    }

    public static HttpResponse sendHttpGetRequestForResponse(HttpClient httpClient, String url) {
        return send(httpClient, new HttpGet(url));
    }

    /**
     * A progress query: the body of a 200 answer, otherwise null, so that a poller can tell a
     * failed query from an empty progress.
     */
    public static String sendHttpGetRequestForProgress(HttpClient httpClient, String url) {
        HttpResponse response = send(httpClient, new HttpGet(url));
        if (response == null) {
            return null;
        }
        String body = getHttpResponseStr(response);
        if (response.getStatusLine() == null || response.getStatusLine().getStatusCode() != 200) {
            LOG.warn("Progress query {} answered {}.", url, response.getStatusLine());
            return null;
        }
        return body;
    }

    public static String sendHttPostRequest(HttpClient httpClient, String url, String body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(jsonEntity(body));
        return execute(httpClient, post);
    }

    public static String sendHttPostRequest(HttpClient httpClient, String url, String body, String language) {
        HttpPost post = new HttpPost(url);
        post.setEntity(jsonEntity(body));
        if (language != null && !language.isEmpty()) {
            post.setHeader(LANGUAGE_HEADER, language);
        }
        return execute(httpClient, post);
    }

    public static HttpResponse sendHttpPostRequest(HttpClient httpClient, String url, String body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(jsonEntity(body));
        return send(httpClient, post);
    }

    public static String sendHttPutRequest(HttpClient httpClient, String url, String body) {
        HttpPut put = new HttpPut(url);
        put.setEntity(jsonEntity(body));
        return execute(httpClient, put);
    }

    /**
     * A PUT whose result is told as a Response: COMPLETE on a 2xx answer, otherwise FAILED with
     * the status and body of the answer as the error description.
     */
    public static Response getHttPutRequestForResult(HttpClient httpClient, String url, String body) {
        HttpPut put = new HttpPut(url);
        put.setEntity(jsonEntity(body));
        HttpResponse answer = send(httpClient, put);
        int status = answer == null || answer.getStatusLine() == null ? -1 : answer.getStatusLine().getStatusCode();
        String content = getHttpResponseStr(answer);
        Response response = new Response();
        if (status >= 200 && status < 300) {
            response.setState(Response.State.COMPLETE);
        } else {
            response.setState(Response.State.FAILED);
            response.setErrorDescription(status + " " + content);
        }
        return response;
    }

    public static String sendHttpDeleteRequest(HttpClient httpClient, String url) {
        return execute(httpClient, new HttpDelete(url));
    }

    public static String sendHttpDeleteRequest(HttpClient httpClient, String url, String body) {
        HttpDeleteWithBody delete = new HttpDeleteWithBody(url);
        delete.setEntity(jsonEntity(body));
        return execute(httpClient, delete);
    }

    public static String getHttpResponseStr(HttpResponse response) {
        if (response == null || response.getEntity() == null) {
            return "";
        }
        try {
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.error("Read the answer failed: {}", e.getMessage());
            return "";
        }
    }

    /**
     * Saves the body of a GET to the given file. True when the manager answered 200 and the
     * file was written.
     */
    public static boolean downLoadFile(HttpClient httpClient, String url, String filePath) {
        HttpResponse response = send(httpClient, new HttpGet(url));
        if (response == null) {
            return false;
        }
        HttpEntity entity = response.getEntity();
        if (response.getStatusLine() == null || response.getStatusLine().getStatusCode() != 200 || entity == null) {
            LOG.error("Download {} failed: {}.", url, response.getStatusLine());
            EntityUtils.consumeQuietly(entity);
            return false;
        }
        File target = new File(filePath);
        if (target.getParentFile() != null && !target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
            LOG.error("Cannot create the folder of {}.", filePath);
            EntityUtils.consumeQuietly(entity);
            return false;
        }
        try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LOG.error("Save {} to {} failed: {}", url, filePath, e.getMessage());
            return false;
        }
        return true;
    }

    private static String execute(HttpClient httpClient, HttpRequestBase request) {
        HttpResponse response = send(httpClient, request);
        if (response == null) {
            return "";
        }
        int status = response.getStatusLine() == null ? -1 : response.getStatusLine().getStatusCode();
        String body = getHttpResponseStr(response);
        if (status < 200 || status >= 300) {
            LOG.warn("{} {} answered {}.", request.getMethod(), request.getURI(), status);
        }
        return body;
    }

    /**
     * The answer, or null when the request could not be sent or answered.
     */
    private static HttpResponse send(HttpClient httpClient, HttpRequestBase request) {
        try {
            return httpClient.execute(jsonRequest(request));
        } catch (IOException e) {
            LOG.error("{} {} failed: {}", request.getMethod(), request.getURI(), e.getMessage());
            return null;
        }
    }

    private static <T extends HttpRequestBase> T jsonRequest(T request) {
        request.setHeader("Accept", "application/json");
        return request;
    }

    private static StringEntity jsonEntity(String body) {
        return new StringEntity(body == null ? "" : body, ContentType.APPLICATION_JSON);
    }
}
