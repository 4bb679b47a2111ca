/*
 * Extends the common Response with a typed result object and a retry flag that defaults to false.
 */
package com.huawei.bigdata.executor.service.beans;

public class RESTResponse<T> extends Response {
    public RESTResponse() {
        super();
    }

    public RESTResponse(T res) {
        super();
        this.resObj = res;
    }

    T resObj;
    /**
     * Public as well as having accessors, so callers may set it directly.
     */
    public boolean retryable = false;

    public T getResObj() {
        return resObj;
    }

    public void setResObj(T resObj) {
        this.resObj = resObj;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}
