/*
 * Forwards requests under /common/redirect and /common/redirect_upload to another service through
 * the FiMngClient singleton, then copies the upstream HttpResponse back into the servlet response.
 * Both handlers call doRedirect with a RequestType, and the upload handler also passes the
 * multipart file. They hand any non-null result to wrapResponse, which copies selected headers,
 * then the status, then the body. Bodies with status 500 or 404 are read fully as text so they can
 * be inspected and possibly reported as 400. Any other body is streamed through a 1024-byte
 * buffer, and a null upstream response ends as an empty 500.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.bean.RequestType;
import com.huawei.bigdata.executor.fibean.CommonErrCodeMsg;
import com.huawei.bigdata.executor.report.FiMngClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/common")
public class CommonRedirectController {
    private static final Logger LOG = LoggerFactory.getLogger(CommonRedirectController.class.getName());
    /**
     * Passed to readJson's BufferedReader as its buffer size, so each fill holds up to 10 * 1024 *
     * 1024 = 10485760 chars; it is a buffer size, not a cap on the total text read.
     */
    private static final int MAX_SIZE = 10 * 1024 * 1024;

    /**
     * Matches every path below /common/redirect/ for GET, POST, PUT and DELETE; the handler takes
     * only the response, and the URI and method it logs are fetched through APIUtil.
     */
    @RequestMapping(value = "/redirect/**", method = {RequestMethod.GET, RequestMethod.POST, RequestMethod.PUT, RequestMethod.DELETE})
    public void redirectToWeb(HttpServletResponse response) throws IOException {
        try {
            FiMngClient fiMngClient = FiMngClient.getInstance();
            HttpResponse httpResponse = null;
            // If getInstance gives null, httpResponse stays null and the request ends with the
            // empty 500 below.
            if (null != fiMngClient) {
                // COMMON with a null file, since this route carries no upload.
                httpResponse = fiMngClient.doRedirect(RequestType.COMMON, null);
            }
            if (httpResponse == null) {
                LOG.error("HttpResponse is null, url is {}, method is {}.", APIUtil.getHttpServletRequest().getRequestURI(), APIUtil.getHttpServletRequest().getMethod());
                // Sets the status only, with no body, and returns early so wrapResponse never
                // receives a null response.
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            wrapResponse(response, httpResponse);
        } catch (Exception e) {
            LOG.error("ERROR::", e);
            throw e;
        }
    }

    @RequestMapping(value = "/redirect_upload/**", method = RequestMethod.POST)
    public void redirectUploadToWeb(HttpServletResponse response, @RequestParam("file") MultipartFile file) throws IOException {
        try {
            HttpResponse httpResponse = FiMngClient.getInstance().doRedirect(RequestType.UPLOAD, file);
            if (httpResponse == null) {
                LOG.error("uploadToWeb HttpResponse is null, url is {}, method is {}.", APIUtil.getHttpServletRequest().getRequestURI(), APIUtil.getHttpServletRequest().getMethod());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            wrapResponse(response, httpResponse);
        } catch (Exception e) {
            LOG.error("ERROR:", e);
            throw e;
        }

    }

    /**
     * Headers and status are set before any body is written, because once output is written the
     * response may be committed and later header or status changes are ignored. A response with no
     * entity ends after headers and status.
     */
    private static void wrapResponse(HttpServletResponse response, HttpResponse httpResponse) throws IOException {
        wrapHeader(response, httpResponse);
        response.setStatus(httpResponse.getStatusLine().getStatusCode());
        if (httpResponse.getEntity() == null) {
            return;
        }
        // Only 500 and 404 take the special path; for example, 200 or 403 is streamed byte for
        // byte, while 404 is read as text.
        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_INTERNAL_SERVER_ERROR && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
            wrapCommonResponse(response, httpResponse);
        } else {
            wrapSpecailCodeResponse(response, httpResponse);
        }
    }

    /**
     * Reads the whole body as one string and logs it; if it parses as an error object with both a
     * code and a message, the 500 or 404 already set is replaced by 400.
     */
    private static void wrapSpecailCodeResponse(HttpServletResponse response, HttpResponse httpResponse) throws IOException {
        String json = readJson(httpResponse);
        LOG.error("Error code is {}, json is {}.", httpResponse.getStatusLine().getStatusCode(), json);
        if (canMatchErrorStyle(json)) {
            LOG.info("Set error code to 400.");
            response.setStatus(HttpStatus.SC_BAD_REQUEST);
        }
        // Content-Length is recomputed from the UTF-8 bytes because readJson drops line breaks, so
        // the text sent can be shorter than the upstream length copied by wrapHeader; a 20-byte
        // body with two \n breaks goes out as 18 bytes.
        byte[] jsonBytes = json.getBytes("UTF-8");
        response.setContentLength(jsonBytes.length);
        byte[] fileBytes = new byte[1024];
        int index = 0;
        try (ServletOutputStream outputStream = response.getOutputStream();
             InputStream inputStream = new ByteArrayInputStream(jsonBytes);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // index bytes actually read rather than the whole buffer.
            while ((index = bufferedInputStream.read(fileBytes)) > 0) {
                outputStream.write(fileBytes, 0, index);
            }
        } catch (IOException e) {
            LOG.error("ERROR:", e);
            throw e;
        }
    }

    /**
     * True only when the text parses into CommonErrCodeMsg with both errorCode and errorMessage
     * non-empty; a null parse result, a missing field or a parse IOException all give false, which
     * leaves the upstream status in place.
     */
    private static boolean canMatchErrorStyle(String json) {
        try {
            CommonErrCodeMsg commonErrCodeMsg = JsonUtils.toJavaBean(json, CommonErrCodeMsg.class);
            if (commonErrCodeMsg == null) {
                return false;
            } else if (StringUtils.isNotEmpty(commonErrCodeMsg.getErrorCode()) && StringUtils.isNotEmpty(commonErrCodeMsg.getErrorMessage())) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            LOG.error("Error:", e);
            return false;
        }
    }

    /**
     * Collects the entity as UTF-8 text, appending each line from FileUtil.safeReadLine with no
     * separator, so line breaks are lost; an absent entity gives an empty string.
     */
    private static String readJson(HttpResponse httpResponse) throws IOException {
        StringBuilder res = new StringBuilder();
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null) {
            try (InputStream inputStream = httpResponse.getEntity().getContent();
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader, MAX_SIZE)) {
                String lineContent = null;
                while (null != (lineContent = FileUtil.safeReadLine(bufferedReader))) {
                    res.append(lineContent);
                }
            }
        }
        return res.toString();
    }

    /**
     * Copies the entity stream to the servlet output unchanged, so the Content-Length copied by
     * wrapHeader still matches; try-with-resources closes both streams.
     */
    private static void wrapCommonResponse(HttpServletResponse response, HttpResponse httpResponse) throws IOException {
        byte[] fileBytes = new byte[1024];
        int index = 0;
        try (ServletOutputStream outputStream = response.getOutputStream();
             InputStream inputStream = httpResponse.getEntity().getContent();
             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
            while ((index = bufferedInputStream.read(fileBytes)) > 0) {
                outputStream.write(fileBytes, 0, index);
            }
        } catch (IOException e) {
            LOG.error("ERROR:", e);
            throw e;
        }
    }

    private static void wrapHeader(HttpServletResponse response, HttpResponse httpResponse) {
        Header contentLength = httpResponse.getFirstHeader(HttpHeaders.CONTENT_LENGTH);
        if (contentLength != null) {
            response.setHeader(HttpHeaders.CONTENT_LENGTH, contentLength.getValue());
        }
        Header contentDisposition = httpResponse.getFirstHeader(HttpHeaders.CONTENT_DISPOSITION);
        if (contentDisposition != null) {
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition.getValue());
        }
        Header cacheControl = httpResponse.getFirstHeader(HttpHeaders.CACHE_CONTROL);
        if (cacheControl != null) {
            response.setHeader(HttpHeaders.CACHE_CONTROL, cacheControl.getValue());
        }
        Header pragma = httpResponse.getFirstHeader(HttpHeaders.PRAGMA);
        if (pragma != null) {
            response.setHeader(HttpHeaders.PRAGMA, pragma.getValue());
        }
        Header contentType = httpResponse.getFirstHeader(HttpHeaders.CONTENT_TYPE);
        if (contentType != null) {
            response.setHeader(HttpHeaders.CONTENT_TYPE, contentType.getValue());
        }
    }
}
