/*
 * Unchecked REST client error for failed calls to the query server, carrying the requested URL.
 */
package com.huawei.bigdata.executor.exception;

import org.springframework.web.client.RestClientException;

public class PrestoRestException extends RestClientException {

    private static final long serialVersionUID = 1L;

    private String url;

    public PrestoRestException(String msg) {
        super(msg);
    }

    public PrestoRestException(String msg, String url, Throwable ex) {
        super(msg, ex);
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Ignores the message passed to the constructor and reports only the URL; after the
     * one-argument constructor the URL is null and the text ends in "null".
     */
    @Override
    public String getMessage() {
        return "request Presto Server Failed, PrestoUrl: " + getUrl();
    }

    @Override
    public String getLocalizedMessage() {
        return "request Presto failed";
    }
}
