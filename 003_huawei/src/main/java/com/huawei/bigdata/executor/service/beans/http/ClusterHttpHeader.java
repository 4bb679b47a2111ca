/*
 * Copies the name and value of an Apache HttpClient header into a plain bean.
 */
package com.huawei.bigdata.executor.service.beans.http;

import org.apache.http.Header;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One header of a forwarded HTTP answer.
 */
@Data
@NoArgsConstructor
public class ClusterHttpHeader {
    private String name;

    private String value;

    /**
     * Reads both values once; a null header throws NullPointerException.
     */
    public ClusterHttpHeader(Header header) {
        this.name = header.getName();
        this.value = header.getValue();
    }
}
