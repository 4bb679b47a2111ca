/*
 * Pairs a service name with its health rate, both held as strings, so the rate is stored and
 * compared as text rather than as a number. equals, hashCode and toString cover the two fields in
 * declaration order.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

public class APIHealthyRate {
    @ApiModelProperty("服务名称")
    private String serviceName;
    /**
     * Because this is text, "100" and "100.0" differ for equals and hashCode, and no numeric range
     * is enforced.
     */
    @ApiModelProperty("健康度")
    private String healthyRate;

    public String getServiceName() {
        return this.serviceName;
    }

    public String getHealthyRate() {
        return this.healthyRate;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setHealthyRate(String healthyRate) {
        this.healthyRate = healthyRate;
    }

    /**
     * Returns false if the service names differ. Otherwise the result depends on the rates, and a
     * null matches only null.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof APIHealthyRate)) {
            return false;
        } else {
            APIHealthyRate other = (APIHealthyRate) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$serviceName = this.getServiceName();
                Object other$serviceName = other.getServiceName();
                if (this$serviceName == null) {
                    if (other$serviceName != null) {
                        return false;
                    }
                } else if (!this$serviceName.equals(other$serviceName)) {
                    return false;
                }

                Object this$healthyRate = this.getHealthyRate();
                Object other$healthyRate = other.getHealthyRate();
                if (this$healthyRate == null) {
                    if (other$healthyRate != null) {
                        return false;
                    }
                } else if (!this$healthyRate.equals(other$healthyRate)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Hook consulted by equals. The base version accepts any instance of this class or of a
     * subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIHealthyRate;
    }

    /**
     * With both fields null the hash is 1*59 + 43 = 102, then 102*59 + 43 = 6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $serviceName = this.getServiceName();
        result = result * 59 + ($serviceName == null ? 43 : $serviceName.hashCode());
        Object $healthyRate = this.getHealthyRate();
        result = result * 59 + ($healthyRate == null ? 43 : $healthyRate.hashCode());
        return result;
    }

    /**
     * Used when printing a list of these, for example inside APIHealthyRatesModel.toString.
     */
    public String toString() {
        return "APIHealthyRate(serviceName=" + this.getServiceName() + ", healthyRate=" + this.getHealthyRate() + ")";
    }
}
