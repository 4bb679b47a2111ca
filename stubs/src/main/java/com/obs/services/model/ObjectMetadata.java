/*
 * Stand-in for the OBS SDK's object metadata (outside code that no registry serves).
 */
package com.obs.services.model;

/**
 * The size and type of a stored object, from the answer's headers.
 */
public class ObjectMetadata {
    private long contentLength;

    private String contentType;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
