/*
 * Response carrying the URI of exported health check results. Its only constructor takes that URI,
 * so the class cannot be built without an argument.
 */
package com.huawei.bigdata.om.web.model.proto;

public class HealthCheckExportResponse extends Response {
    private String healthCheckResultUri;

    public HealthCheckExportResponse(String healthCheckResultUri) {
        this.healthCheckResultUri = healthCheckResultUri;
    }

    public String getHealthCheckResultUri() {
        return healthCheckResultUri;
    }

    public void setHealthCheckResultUri(String healthCheckResultUri) {
        this.healthCheckResultUri = healthCheckResultUri;
    }
}
