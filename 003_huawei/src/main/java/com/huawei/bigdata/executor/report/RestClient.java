/*
 * Sends GET, POST, PUT and DELETE requests through the RestTemplate held by the
 * "restTemplateClient" bean, which is looked up from the Spring context when each instance is
 * built. The URL is formed by plain concatenation of the base URL and a sub-path, and redirectGet
 * takes a full URL instead. Header and body handling for get, post, put and redirectGet goes
 * through buildHttpEntity. get adds its request object as URI-template query parameters instead of
 * a body. Each call returns the response body converted to the caller's class, or null if no
 * response entity comes back.
 */
package com.huawei.bigdata.executor.report;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.report.JsonUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * RestClient
 */
@Component
public class RestClient {
    /**日志*/
    private static final Logger LOG = LoggerFactory.getLogger(RestClient.class);
    /** Spring rest 客户端*/
    private RestTemplate getRestTemplate() {
        // Every RestClient reaches the same RestTemplate owned by the bean that
        // SpringContextHolder returned at construction time.
        return templateClient.getRestTemplate();
    }
    /** Spring rest 客户端*/
    RestTemplateClient templateClient = (RestTemplateClient) SpringContextHolder.getBean("restTemplateClient");

    /**
     * Is joined to sub-paths with no separator, so sub-paths must carry their own leading slash;
     * it stays unset after the no-argument constructor until setBaseUrl is called.
     */
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public RestClient() {
    }

    public RestClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 构造方法（http）
     * @param host host
     * @param port port
     */
    public RestClient(String host, String port) {
        baseUrl = String.format(Locale.getDefault(), "http://%s:%s", host, port);
    }

    /**
     * 构造方法
     * @param host host
     * @param port port
     * @param isHttps 是否https协议
     */
    public RestClient(String host, String port, boolean isHttps) {
        // Same format as the two-argument constructor, but the scheme is "https" when isHttps is
        // true.
        baseUrl = String.format(Locale.getDefault(), "%s://%s:%s", isHttps ? "https" : "http", host, port);
    }

    /**
     * 获取返回码
     * @param subPath 路径
     * @return 返回码
     */
    public int getStatusCode(String subPath) {
        // Returns the real status for successes and for 4xx errors, which arrive as
        // HttpClientErrorException. With the default error handler, 5xx errors and connection
        // failures are other RestClientExceptions and map to -1. A null response entity maps to 0.
        try {
            ResponseEntity<String> re = getRestTemplate().getForEntity(baseUrl + subPath, String.class);
            if (null == re) {
                return 0;
            }
            return re.getStatusCode().value();
        } catch (HttpClientErrorException e) {
            return e.getStatusCode().value();
        } catch (RestClientException e) {
            return -1;
        }
    }

    /**
     * Get请求
     * @param subPath 路径
     * @param responseClazz 返回对象类型
     * @param headerMaps HTTP header参数
     * @param req 请求对象
     * @return 返回对象
     * @throws JsonGenerationException JsonGenerationException
     * @throws JsonMappingException JsonMappingException
     * @throws IOException IOException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws NoSuchMethodException NoSuchMethodException
     */
    public <T> T get(String subPath, Class<T> responseClazz, Map<String, String> headerMaps, Object req)
            throws JsonGenerationException, JsonMappingException, IOException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // http header
        StringBuffer url = new StringBuffer(baseUrl + subPath);
        // A null request object gives an empty body with Accept set to all media types, so the GET
        // carries only the caller's headers.
        HttpEntity<String> entity = buildHttpEntity(headerMaps, null);
        Map<String, Object> uriVars = new HashMap<>();

        if (req != null) {
            Map<String, String> getParams = null;
            if (req instanceof Map) {
                // A Map is used as-is; values go through String.valueOf below, so non-String
                // values are accepted and a null value becomes "null".
                getParams = (Map) req;
            } else {
                // BeanUtils.describe maps every readable property to its string value, and that
                // includes "class" from getClass(), which is dropped on the next line.
                getParams = BeanUtils.describe(req);
                getParams.remove("class");
            }
            // The first parameter is prefixed with '?' and the rest with '&'. Values go in as
            // placeholders bound through uriVars, so RestTemplate expands and encodes them. For
            // example {name="a b", id=3} gives "?name={p0}&id={p1}" with p0="a b" and p1="3".
            // Parameter order follows the map's iteration order.
            int co = 0;
            for (Map.Entry<String, String> entry : getParams.entrySet()) {
                String paramKey = entry.getKey();
                if (co == 0) {
                    url.append("?");
                } else {
                    url.append("&");
                }
                url.append(paramKey);
                url.append("=");
                String varName = "p" + co;
                url.append("{").append(varName).append("}");
                uriVars.put(varName, String.valueOf(entry.getValue()));
                co++;
            }
        }

        ResponseEntity<T> re = null;
        // The uriVars map fills the {pN} placeholders; with no request object the map is empty and
        // the URL has no query.
        re = getRestTemplate().exchange(url.toString(), HttpMethod.GET, entity, responseClazz, uriVars);
        if (null == re) {
            return null;
        }
        return re.getBody();
    }

    /**
     * Every branch sets Accept to all media types and no Content-Type is added. The body is "" for
     * null, the plain toString() for String or Integer (a String is not JSON-quoted), and JSON
     * from JsonUtils for anything else.
     */
    protected HttpEntity<String> buildHttpEntity(Map<String, String> headerMaps, Object req)
            throws JsonGenerationException, JsonMappingException, IOException {
        // http header
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<>();
        String body = "";
        if (req == null) {
            acceptableMediaTypes.add(MediaType.ALL);
        } else if (req instanceof String || req instanceof Integer) {
            acceptableMediaTypes.add(MediaType.ALL);
            body = req.toString();
        } else {
            acceptableMediaTypes.add(MediaType.ALL);

            // 将对象转为json
            body = JsonUtils.toJsonString(req);
        }
        // Caller headers are applied after this, and headers.set replaces existing values, so an
        // "Accept" entry in headerMaps overrides this default.
        headers.setAccept(acceptableMediaTypes);

        if (headerMaps != null) {
            for (Map.Entry<String, String> entry : headerMaps.entrySet()) {
                String headerKey = entry.getKey();
                // A header key repeated in the map cannot happen, but a key already set here is
                // replaced rather than appended.
                headers.set(headerKey, entry.getValue());
            }
        }
        return new HttpEntity<>(body, headers);
    }

    /**
     * Post请求
     * @param subPath 路径
     * @param responseClazz 返回对象类型
     * @param headerMaps HTTP header参数
     * @param req 请求对象
     * @return 返回对象
     * @throws IOException IOException
     */
    public <T> T post(String subPath, Class<T> responseClazz, Map<String, String> headerMaps, Object req) throws IOException, RestClientException {
        String url = baseUrl + subPath;

        // http header
        HttpEntity<String> entity = buildHttpEntity(headerMaps, req);
        // Only POST logs its URL; put and redirectGet do not.
        LOG.info(" post url: " + url);

        // With the default error handler, 4xx and 5xx replies surface as RestClientException
        // subclasses instead of returning a body.
        ResponseEntity<T> re = getRestTemplate().exchange(url, HttpMethod.POST, entity, responseClazz);
        if (null == re) {
            return null;
        }
        return re.getBody();
    }

    /**
     * Put请求
     * @param subPath 路径
     * @param responseClazz 返回对象类型
     * @param headerMaps HTTP header参数
     * @param req 请求对象
     * @return 返回对象
     * @throws IOException IOException
     */
    public <T> T put(String subPath, Class<T> responseClazz, Map<String, String> headerMaps, Object req)
            throws IOException {
        String url = baseUrl + subPath;

        // http header
        HttpEntity<String> entity = buildHttpEntity(headerMaps, req);

        // Same flow as post: buildHttpEntity supplies the body and headers, and the response body
        // is returned.
        ResponseEntity<T> re = getRestTemplate().exchange(url, HttpMethod.PUT, entity, responseClazz);
        if (null == re) {
            return null;
        }
        return re.getBody();
    }

    public <T> T redirectGet(String redirectPath, Class<T> responseClazz, Map<String, String> headerMaps)
            throws IOException {
        // baseUrl is ignored here; redirectPath must already be a complete URL, and no query
        // parameters are added.
        String url = redirectPath;

        // http header
        HttpEntity<String> entity = buildHttpEntity(headerMaps, null);

        ResponseEntity<T> re = getRestTemplate().exchange(url, HttpMethod.GET, entity, responseClazz);
        if (null == re) {
            return null;
        }
        return re.getBody();
    }

    public void delete(String subPath) {
        String url = baseUrl + subPath;

        // Sends no custom headers and no body, and errors propagate as RestClientException.
        getRestTemplate().delete(url);
    }

}
