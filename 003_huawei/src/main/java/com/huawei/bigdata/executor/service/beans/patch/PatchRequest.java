/*
 * Carries the options for a patch operation: the patch location and name, a bucket name,
 * credentials, and flags for restart, rolling, force and retry behaviour. Jackson builds it
 * through the nested builder, whose no-argument constructor, one setter per JSON key and build()
 * call produce the instance. Code can also call builder() directly and chain the same setters.
 * Four fields and their accessors are marked @Deprecated but are still read, stored and passed
 * through like the rest. Getters and setters on the built object give read and write access
 * afterwards.
 */
package com.huawei.bigdata.executor.service.beans.patch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.huawei.bigdata.common.privacy.PrivacyField;

/**
 * Unknown JSON keys are skipped rather than rejected. The builder annotation makes Jackson fill a
 * PatchRequestBuilder and call build(), instead of using the setters below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = PatchRequest.PatchRequestBuilder.class)
public class PatchRequest {
    @JsonProperty("patchPath")
    private String patchPath;

    @JsonProperty("obsBucketName")
    private String obsBucketName;

    /**
     * The JSON key names declared here also drive serialization, so renaming a key changes the
     * wire format in both directions.
     */
    @JsonProperty("credentials")
    @PrivacyField
    private String credentials;

    @JsonProperty("startAfterPatch")
    private boolean startAfterPatch;

    @JsonProperty("patchName")
    private String patchName;

    @JsonProperty("rollingRestart")
    private boolean rollingRestart;

    @JsonProperty("forceRequest")
    private boolean forceRequest;

    @JsonProperty("retry")
    private boolean retry;

    @JsonProperty("rollingPatch")
    private boolean rollingPatch;

    @Deprecated
    @JsonProperty("patchType")
    private String patchType;

    @Deprecated
    @JsonProperty("sudoPassword")
    private String sudoPassword;

    @Deprecated
    @JsonProperty("sudoPrivateKey")
    private String sudoPrivateKey;

    @Deprecated
    @JsonProperty("skipRootInstall")
    private boolean skipRootInstall;

    /**
     * withPrefix "" lets Jackson match each JSON key to a builder method of the same name. For
     * example, the key "retry" maps to retry(boolean), and build() is named as the finishing call.
     * The class carries its own ignoreUnknown, because the outer class's annotation does not cover
     * deserialization through the builder.
     */
    @JsonIgnoreProperties(ignoreUnknown= true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class PatchRequestBuilder {
        /**
         * Builder fields start at their Java defaults. A key missing from the JSON therefore
         * leaves a String null and a boolean false in the built request.
         */
        private String patchPath;

        private String obsBucketName;

        private String credentials;

        private boolean startAfterPatch;

        private String patchName;

        private boolean rollingRestart;

        private boolean forceRequest;

        private boolean retry;

        private boolean rollingPatch;

        private String patchType;

        private String sudoPassword;

        private String sudoPrivateKey;

        private boolean skipRootInstall;

        /**
         * Package-private, so other packages obtain a builder through PatchRequest.builder().
         * Jackson reaches this constructor by reflection.
         */
        PatchRequestBuilder() {
        }

        /**
         * Each setter stores its value and returns this so calls can be chained. Calling one twice
         * keeps the last value.
         */
        @JsonProperty("patchPath")
        public PatchRequestBuilder patchPath(String patchPath) {
            this.patchPath = patchPath;
            return this;
        }

        @JsonProperty("obsBucketName")
        public PatchRequestBuilder obsBucketName(String obsBucketName) {
            this.obsBucketName = obsBucketName;
            return this;
        }

        @JsonProperty("credentials")
        public PatchRequestBuilder credentials(String credentials) {
            this.credentials = credentials;
            return this;
        }

        @JsonProperty("startAfterPatch")
        public PatchRequestBuilder startAfterPatch(boolean startAfterPatch) {
            this.startAfterPatch = startAfterPatch;
            return this;
        }

        @JsonProperty("patchName")
        public PatchRequestBuilder patchName(String patchName) {
            this.patchName = patchName;
            return this;
        }

        @JsonProperty("rollingRestart")
        public PatchRequestBuilder rollingRestart(boolean rollingRestart) {
            this.rollingRestart = rollingRestart;
            return this;
        }

        @JsonProperty("forceRequest")
        public PatchRequestBuilder forceRequest(boolean forceRequest) {
            this.forceRequest = forceRequest;
            return this;
        }

        @JsonProperty("retry")
        public PatchRequestBuilder retry(boolean retry) {
            this.retry = retry;
            return this;
        }

        @JsonProperty("rollingPatch")
        public PatchRequestBuilder rollingPatch(boolean rollingPatch) {
            this.rollingPatch = rollingPatch;
            return this;
        }

        /**
         * Deprecated builder setters still feed the constructor, so requests that send these keys
         * still populate them.
         */
        @Deprecated
        @JsonProperty("patchType")
        public PatchRequestBuilder patchType(String patchType) {
            this.patchType = patchType;
            return this;
        }

        @Deprecated
        @JsonProperty("sudoPassword")
        public PatchRequestBuilder sudoPassword(String sudoPassword) {
            this.sudoPassword = sudoPassword;
            return this;
        }

        @Deprecated
        @JsonProperty("sudoPrivateKey")
        public PatchRequestBuilder sudoPrivateKey(String sudoPrivateKey) {
            this.sudoPrivateKey = sudoPrivateKey;
            return this;
        }

        @Deprecated
        @JsonProperty("skipRootInstall")
        public PatchRequestBuilder skipRootInstall(boolean skipRootInstall) {
            this.skipRootInstall = skipRootInstall;
            return this;
        }

        /**
         * Passes all thirteen values by position. The argument order must match the constructor's
         * parameter order exactly. Because forceRequest, retry and rollingPatch are adjacent
         * booleans, swapping two of them would still compile but would silently exchange their
         * values. Every call creates a new, independent PatchRequest from the builder's current
         * state.
         */
        public PatchRequest build() {
            return new PatchRequest(patchPath, obsBucketName, credentials, startAfterPatch, patchName, rollingRestart,
                    forceRequest, retry, rollingPatch, patchType, sudoPassword, sudoPrivateKey, skipRootInstall);
        }

        /**
         * Renders every builder field in declaration order, so the output changes whenever a field
         * is added or removed.
         */
        @Override
        public String toString() {
            return "PatchRequest.PatchRequestBuilder(patchPath=" + this.patchPath + ", obsBucketName="
                    + this.obsBucketName + ", credentials=" + this.credentials + ", startAfterPatch="
                    + this.startAfterPatch + ", patchName=" + this.patchName + ", rollingRestart=" + this.rollingRestart
                    + ", forceRequest=" + this.forceRequest + ", retry=" + this.retry + ", rollingPatch="
                    + this.rollingPatch + ", patchType=" + this.patchType + ", sudoPassword=" + this.sudoPassword
                    + ", sudoPrivateKey=" + this.sudoPrivateKey + ", skipRootInstall=" + this.skipRootInstall + ")";
        }
    }

    /**
     * Package-private, so outside this package instances come only from the builder or Jackson.
     * Each parameter is assigned to its field without checks, and nulls are kept as given.
     */
    PatchRequest(String patchPath, String obsBucketName, String credentials, boolean startAfterPatch,
            String patchName, boolean rollingRestart, boolean forceRequest, boolean retry, boolean rollingPatch,
            String patchType, String sudoPassword, String sudoPrivateKey, boolean skipRootInstall) {
        this.patchPath = patchPath;
        this.obsBucketName = obsBucketName;
        this.credentials = credentials;
        this.startAfterPatch = startAfterPatch;
        this.patchName = patchName;
        this.rollingRestart = rollingRestart;
        this.forceRequest = forceRequest;
        this.retry = retry;
        this.rollingPatch = rollingPatch;
        this.patchType = patchType;
        this.sudoPassword = sudoPassword;
        this.sudoPrivateKey = sudoPrivateKey;
        this.skipRootInstall = skipRootInstall;
    }

    /**
     * Returns a fresh builder on each call, so chained settings are never shared between requests.
     */
    public static PatchRequestBuilder builder() {
        return new PatchRequestBuilder();
    }

    /**
     * Getters return the stored values unchanged, for example null when the key was absent from
     * the JSON.
     */
    public String getPatchPath() {
        return patchPath;
    }

    public String getObsBucketName() {
        return obsBucketName;
    }

    public String getCredentials() {
        return credentials;
    }

    public boolean isStartAfterPatch() {
        return startAfterPatch;
    }

    public String getPatchName() {
        return patchName;
    }

    public boolean isRollingRestart() {
        return rollingRestart;
    }

    public boolean isForceRequest() {
        return forceRequest;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isRollingPatch() {
        return rollingPatch;
    }

    /**
     * Deprecated getters still return whatever the builder or setter stored.
     */
    @Deprecated
    public String getPatchType() {
        return patchType;
    }

    @Deprecated
    public String getSudoPassword() {
        return sudoPassword;
    }

    @Deprecated
    public String getSudoPrivateKey() {
        return sudoPrivateKey;
    }

    @Deprecated
    public boolean isSkipRootInstall() {
        return skipRootInstall;
    }

    /**
     * These setters let callers change a request after it is built. Jackson uses the builder for
     * deserialization instead, because of the class-level builder annotation.
     */
    @JsonProperty("patchPath")
    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    @JsonProperty("obsBucketName")
    public void setObsBucketName(String obsBucketName) {
        this.obsBucketName = obsBucketName;
    }

    @JsonProperty("credentials")
    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    @JsonProperty("startAfterPatch")
    public void setStartAfterPatch(boolean startAfterPatch) {
        this.startAfterPatch = startAfterPatch;
    }

    @JsonProperty("patchName")
    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    @JsonProperty("rollingRestart")
    public void setRollingRestart(boolean rollingRestart) {
        this.rollingRestart = rollingRestart;
    }

    @JsonProperty("forceRequest")
    public void setForceRequest(boolean forceRequest) {
        this.forceRequest = forceRequest;
    }

    @JsonProperty("retry")
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    @JsonProperty("rollingPatch")
    public void setRollingPatch(boolean rollingPatch) {
        this.rollingPatch = rollingPatch;
    }

    /**
     * Deprecated setters overwrite values just as the non-deprecated setters do.
     */
    @Deprecated
    @JsonProperty("patchType")
    public void setPatchType(String patchType) {
        this.patchType = patchType;
    }

    @Deprecated
    @JsonProperty("sudoPassword")
    public void setSudoPassword(String sudoPassword) {
        this.sudoPassword = sudoPassword;
    }

    @Deprecated
    @JsonProperty("sudoPrivateKey")
    public void setSudoPrivateKey(String sudoPrivateKey) {
        this.sudoPrivateKey = sudoPrivateKey;
    }

    @Deprecated
    @JsonProperty("skipRootInstall")
    public void setSkipRootInstall(boolean skipRootInstall) {
        this.skipRootInstall = skipRootInstall;
    }
}
