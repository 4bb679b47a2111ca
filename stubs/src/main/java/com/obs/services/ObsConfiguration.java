/*
 * Stand-in for the OBS SDK's client settings (outside code that no registry serves): the
 * endpoint and the timeouts that ObsClient uses.
 */
package com.obs.services;

/**
 * Where and how ObsClient talks to the object store.
 */
public class ObsConfiguration {
    private String endPoint = "";

    private boolean httpsOnly = true;

    private int connectionTimeout = 60000;

    private int socketTimeout = 60000;

    public String getEndPoint() {
        return endPoint;
    }

    /**
     * A host[:port] or a full URL; a bare host is reached over https unless httpsOnly is off.
     */
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public boolean isHttpsOnly() {
        return httpsOnly;
    }

    public void setHttpsOnly(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
