/*
 * Helpers for forwarding the current servlet request to another service. getUrlSuffix rebuilds the
 * part of the incoming URI after a fixed-length prefix, plus its query string. validateUrlSuffix
 * can restrict that suffix to the api/v2/ path. fillRequest copies the language cookie onto the
 * outgoing HttpClient request and, for requests that carry a body, also the uploaded file or the
 * raw request body.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.distribution.reader.model.Constants;
import com.huawei.bigdata.executor.bean.RequestType;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class CommonRedirectUtil {

    private static final Logger log = LoggerFactory.getLogger(CommonRedirectUtil.class);

    private static final String COMMON_REDIRECT_PREFIX = "api/v2/";

    public static String getUrlSuffix(RequestType requestType) {
        StringBuilder suffixSB = new StringBuilder();
        if (requestType == RequestType.UPLOAD) {
            // The prefix is cut by length, not by matching text, and upload URIs use a different
            // length; with a prefix length n, the suffix is the URI from character n on.
            suffixSB.append(APIUtil.getHttpServletRequest().getRequestURI().substring(
                    Constants.COMMON_REDIRECT_UPLOAD_FIXED_PREFIX_LEN));
        } else {
            suffixSB.append(APIUtil.getHttpServletRequest().getRequestURI().substring(
                    Constants.COMMON_REDIRECT_FIXED_PREFIX_LEN));
        }
        String parameters = APIUtil.getHttpServletRequest().getQueryString();
        if (StringUtils.isNotEmpty(parameters)) {
            // A query string a=1 gives suffix?a=1; an empty or absent query adds nothing.
            suffixSB.append("?").append(parameters);
        }
        return suffixSB.toString();
    }

    public static void fillRequest(HttpRequestBase httpRequest, RequestType requestType, MultipartFile file) {
        // The Cookie header is replaced with the value from APIUtil.getLanguage on every request
        // type.
        httpRequest.setHeader("Cookie", APIUtil.getLanguage());
        // Only request types that take an entity get a body; others leave after the header is set.
        if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
            HttpEntity requestBody;
            try {
                if (requestType == RequestType.UPLOAD) {
                    ContentBody mimePart = new InputStreamBody(file.getInputStream(), file.getOriginalFilename());
                    // The upload goes out as a single multipart part named file, keeping the
                    // original file name.
                    requestBody = MultipartEntityBuilder.create().addPart("file", mimePart).build();
                } else {
                    // Non-upload bodies are streamed straight from the incoming request; in this
                    // branch getContentType always returns application/json, sent with UTF-8.
                    requestBody = new InputStreamEntity(APIUtil.getHttpServletRequest().getInputStream(),
                            ContentType.create(getContentType(requestType), "UTF-8"));
                }
                ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(requestBody);
            } catch (Exception e) {
                // On failure the error is logged and rethrown to the caller.
                log.error("Error:", e);
                throw new IllegalStateException("Failed to read the request body.", e);
            }
        }
    }

    private static String getContentType(RequestType requestType) {
        String contentType = "application/json";
        if (requestType == RequestType.UPLOAD) {
            contentType = "multipart/form-data";
        }
        return contentType;
    }

    public static boolean validateUrlSuffix(String urlSuffix) {
        // With validation off in the broker config every suffix passes; with it on, the suffix
        // must begin with api/v2/, and a suffix built by getUrlSuffix is checked as it stands,
        // query string included.
        if (ServiceBrokerConfig.getInstance().isCommonRedirectValidate() && !urlSuffix.startsWith(COMMON_REDIRECT_PREFIX)) {
            log.error("Invalid URL: {}.", urlSuffix);
            return false;
        }
        return true;
    }
}
