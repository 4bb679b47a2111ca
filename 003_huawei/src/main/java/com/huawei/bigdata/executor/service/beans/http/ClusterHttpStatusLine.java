/*
 * Copies an Apache HttpClient status line into a plain bean, turning the protocol version into
 * text.
 */
package com.huawei.bigdata.executor.service.beans.http;

import org.apache.http.StatusLine;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The status line of a forwarded HTTP answer.
 */
@Data
@NoArgsConstructor
public class ClusterHttpStatusLine {
    private String protocolVersion;

    /**
     * Primitive int, so the no-argument constructor leaves it at 0.
     */
    private int statusCode;

    private String reasonPhrase;

    public ClusterHttpStatusLine(StatusLine statusLine) {
        // String.valueOf turns a null version into the text "null" and does not throw.
        this.protocolVersion = String.valueOf(statusLine.getProtocolVersion());
        this.statusCode = statusLine.getStatusCode();
        this.reasonPhrase = statusLine.getReasonPhrase();
    }
}
