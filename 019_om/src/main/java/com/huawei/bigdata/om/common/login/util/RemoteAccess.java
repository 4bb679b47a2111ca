/*
 * Sends REST requests to the web service on port 28443 of a host, building each URL from the host
 * address and a path relative to /web/. There are two families of get, post, put and delete. Those
 * taking only a LoginInfoBean log in with user name and password on every call and do not keep the
 * client. Those also taking an HttpClient reuse a session the caller already holds. All requests
 * go through one shared HttpManager.
 */
package com.huawei.bigdata.om.common.login.util;

import com.huawei.bigdata.om.common.login.BasicAuthAccess;
import com.huawei.bigdata.om.common.login.HttpManager;

import io.netty.util.NetUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteAccess {
    private static final Logger log = LoggerFactory.getLogger(RemoteAccess.class);

    private static HttpManager httpManager = new HttpManager();

    private static final String PROTOCOL = "https";

    private static final String FI_REST_WEB_URL = "https://%s:28443/web/";

    private static String getWebUrl(String address) {
        String webUrl = null;
        if (!StringUtils.isEmpty(address) && NetUtil.isValidIpV6Address(address)) {
            StringBuilder ipV6Add = new StringBuilder();
            ipV6Add.append("[").append(address).append("]");
            webUrl = String.format(FI_REST_WEB_URL, ipV6Add);
        } else if (!StringUtils.isEmpty(address)) {
            webUrl = String.format(FI_REST_WEB_URL, address);
        }
        return webUrl;
    }

    private static String formatUrl(String address, String shortUrl) {
        return getWebUrl(address) + shortUrl;
    }

    public static HttpClient getHttpClient(LoginInfoBean bean) throws Exception {
        // Each call performs a full login; the HttpClient overloads let one login serve several
        // requests.
        return new BasicAuthAccess().loginAndAccess(getWebUrl(bean.getIp()), bean.getUserName(), bean.getPwd());
    }

    public static String get(LoginInfoBean bean, String url) throws Exception {
        return httpManager.sendHttpGetRequest(getHttpClient(bean), formatUrl(bean.getIp(), url));
    }

    public static String post(LoginInfoBean bean, String url, String bodyJson) throws Exception {
        return httpManager.sendHttpPostRequestWithString(getHttpClient(bean), formatUrl(bean.getIp(), url), bodyJson);
    }

    public static String put(LoginInfoBean bean, String url, String bodyJson) throws Exception {
        return httpManager.sendHttpPutRequestWithString(getHttpClient(bean), formatUrl(bean.getIp(), url), bodyJson);
    }

    public static String delete(LoginInfoBean bean, String url, String bodyJson) throws Exception {
        return httpManager.sendHttpDeleteRequest(getHttpClient(bean), formatUrl(bean.getIp(), url), bodyJson);
    }

    public static URI createURI(String host, final String path, final List<NameValuePair> params)
            throws URISyntaxException {
        // No /web/ prefix is added and the path is taken as given. The parameters are form-encoded
        // as UTF-8, so a=1 and b=x y become a=1&b=x+y, and no fragment is set.
        return URIUtils.createURI(PROTOCOL, host, 28443, path, URLEncodedUtils.format(params, Consts.UTF_8), null);
    }

    public static String get(HttpClient httpClient, LoginInfoBean bean, String url) {
        return httpManager.sendHttpGetRequest(httpClient, formatUrl(bean.getIp(), url));
    }

    public static String post(HttpClient httpClient, LoginInfoBean bean, String url, String bodyJson) {
        return httpManager.sendHttpPostRequestWithString(httpClient, formatUrl(bean.getIp(), url), bodyJson);
    }

    public static String put(HttpClient httpClient, LoginInfoBean bean, String url, String bodyJson) {
        return httpManager.sendHttpPutRequestWithString(httpClient, formatUrl(bean.getIp(), url), bodyJson);
    }

    public static String delete(HttpClient httpClient, LoginInfoBean bean, String url, String bodyJson) {
        return httpManager.sendHttpDeleteRequest(httpClient, formatUrl(bean.getIp(), url), bodyJson);
    }
}
