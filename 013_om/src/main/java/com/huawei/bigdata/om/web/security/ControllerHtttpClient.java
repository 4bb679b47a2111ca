/*
 * Sends one GET to the controller REST server's lock-status endpoint for a user and an action, and
 * returns the response body or an empty string. constructUrl reads the base URL from the
 * "controller.rest.server.url" property and appends the path and query. doExecute URL-encodes the
 * user name first, then uses a fresh HTTP client for the single call and shuts it down afterwards.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.web.util.ApplicationConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ControllerHtttpClient {

    /**
     * http 请求URL
     */
    private static final String URL_PATH = "/clusters/usr/locked/status";

    /**
     * http 请求成功的返回码
     */
    private static final int SUCCEDD_STATUS_CODE = 200;

    /**
     * 发送HTTP请求，获取结果信息
     *
     * @param userName 用户名
     * @param action 操作类型
     * @return 一次http请求的结果
     */
    public static String doExecute(String userName, String action) {
        try {
            // Encoding turns characters such as "@" into "%40" and a space into "+", so the name
            // fits in the query; action is appended unchanged.
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this message is not returned in
            // practice.
            return "The user name is invalid.";
        }
        String constructUrl = constructUrl(userName, action);
        String result = "";
        HttpGet httpRequst = new HttpGet(constructUrl);
        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpResponse = httpClient.execute(httpRequst);
            // Any status other than 200 aborts the request and leaves result as "".
            if (httpResponse.getStatusLine().getStatusCode() == SUCCEDD_STATUS_CODE) {
                HttpEntity httpEntity = httpResponse.getEntity();
                String tmp = EntityUtils.toString(httpEntity);
                // Strips carriage returns, turning CRLF line endings into LF.
                result = tmp.replaceAll("\r", "");
            } else {
                // 此请求终止，释放资源
                httpRequst.abort();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = "";
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        } finally {
            // closeQuietly accepts the null response left when execute throws. Shutting down the
            // connection manager releases the connections of this per-call client.
            HttpClientUtils.closeQuietly(httpResponse);
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * 构造新的URL，业务的请求参数将会转移到URL之上
     *
     * @param userName 用户名
     * @param action 操作类型
     * @return 带上业务请求参数的URL
     */
    public static String constructUrl(String userName, String action) {
        StringBuffer urlSB = new StringBuffer();
        // A Spring context is built and closed on every call just to read one property. If the
        // property is absent, getProperty returns null and the URL starts with "null".
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String contrUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        context.close();

        // With base "<base>", user "a%40b" and action "x", the result is
        // "<base>/clusters/usr/locked/status?userName=a%40b&action=x".
        urlSB.append(contrUrl);
        urlSB.append(URL_PATH);
        urlSB.append("?");
        urlSB.append("userName=");
        urlSB.append(userName);
        urlSB.append("&action=");
        urlSB.append(action);

        return urlSB.toString();
    }

}
