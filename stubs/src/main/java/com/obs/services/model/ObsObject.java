/*
 * Stand-in for the OBS SDK's downloaded object (outside code that no registry serves).
 */
package com.obs.services.model;

import java.io.InputStream;

/**
 * A stored object: its bucket, key, metadata and the stream of its content, which the caller
 * closes.
 */
public class ObsObject {
    private String bucketName;

    private String objectKey;

    private ObjectMetadata metadata;

    private InputStream objectContent;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(InputStream objectContent) {
        this.objectContent = objectContent;
    }
}
