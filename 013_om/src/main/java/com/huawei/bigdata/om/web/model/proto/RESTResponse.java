/*
 * Extends Response with one payload of type T, given to the constructor or set later; resObj is
 * package-private, so classes in the same package can also reach it directly.
 */
package com.huawei.bigdata.om.web.model.proto;

public class RESTResponse<T> extends Response {
    T resObj;
    public RESTResponse() {
    }
    public RESTResponse(T type) {
        this.resObj = type;
    }

    public T getResObj() {
        return resObj;
    }

    public void setResObj(T resObj) {
        this.resObj = resObj;
    }
}
