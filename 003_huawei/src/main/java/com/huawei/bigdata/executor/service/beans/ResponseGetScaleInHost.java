/*
 * Extends the common Response with a typed result object, set in the constructor or through
 * setResObj. Unlike RESTResponse, it has no retry flag.
 */
package com.huawei.bigdata.executor.service.beans;

public class ResponseGetScaleInHost<T> extends Response {
    public ResponseGetScaleInHost() {
        super();
    }

    public ResponseGetScaleInHost(T res) {
        super();
        this.resObj = res;
    }

    T resObj;

    public T getResObj() {
        return resObj;
    }

    public void setResObj(T resObj) {
        this.resObj = resObj;
    }
}
