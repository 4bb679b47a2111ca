/*
 * Serializable holder for an HTTP response: a status line, a list of header wrappers and the body
 * as a string. The header list starts empty, updateHeaders appends to it, and setHeaders replaces
 * the whole list.
 */
package com.huawei.bigdata.executor.service.beans.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * http请求相应信息
 */
public class ClusterHttpResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private ClusterHttpStatusLine statusLine;

    private List<ClusterHttpHeader> headers = new ArrayList<>();

    // body部分
    private String responseContent;

    /* ---------------- getter/setter ---------------- */

    public ClusterHttpStatusLine getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(ClusterHttpStatusLine statusLine) {
        this.statusLine = statusLine;
    }

    public List<ClusterHttpHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<ClusterHttpHeader> headers) {
        this.headers = headers;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    /**
     * Appends to the current list rather than replacing it, so two calls keep both sets of
     * headers; a null array adds nothing.
     */
    public void updateHeaders(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                this.headers.add(new ClusterHttpHeader(header));
            }
        }
    }

    @Override
    public String toString() {
        return "ClusterHttpResponse [statusLine=" + statusLine + ", headers=" + headers
                + ", responseContent=" + responseContent + "]";
    }

}
