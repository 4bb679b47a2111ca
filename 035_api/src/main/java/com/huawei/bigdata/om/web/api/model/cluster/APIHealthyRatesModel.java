/*
 * Groups service health rates under one AZ name. The list holds APIHealthyRate entries, and
 * equality, hashing and printing delegate to each entry through List.equals, List.hashCode and
 * List.toString.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIHealthyRatesModel {
    @ApiModelProperty("AZ名称")
    private String azName;
    /**
     * Starts as an empty list, so an unset model reports no services instead of null.
     * setHealthyRates can still store null, which the other methods handle.
     */
    @ApiModelProperty("服务健康度基本信息")
    private List<APIHealthyRate> healthyRates = new ArrayList();

    public String getAzName() {
        return this.azName;
    }

    /**
     * Returns the held list itself, not a copy, so callers can add entries directly, and doing so
     * changes this model's hash.
     */
    public List<APIHealthyRate> getHealthyRates() {
        return this.healthyRates;
    }

    public void setAzName(String azName) {
        this.azName = azName;
    }

    public void setHealthyRates(List<APIHealthyRate> healthyRates) {
        this.healthyRates = healthyRates;
    }

    /**
     * The lists are compared element by element in order, so the same rates listed in a different
     * order make the models unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof APIHealthyRatesModel)) {
            return false;
        } else {
            APIHealthyRatesModel other = (APIHealthyRatesModel) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$azName = this.getAzName();
                Object other$azName = other.getAzName();
                if (this$azName == null) {
                    if (other$azName != null) {
                        return false;
                    }
                } else if (!this$azName.equals(other$azName)) {
                    return false;
                }

                Object this$healthyRates = this.getHealthyRates();
                Object other$healthyRates = other.getHealthyRates();
                if (this$healthyRates == null) {
                    if (other$healthyRates != null) {
                        return false;
                    }
                } else if (!this$healthyRates.equals(other$healthyRates)) {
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
        return other instanceof APIHealthyRatesModel;
    }

    /**
     * With azName null and the default empty list, the hash is 102, then 102*59 + 1 = 6019,
     * because an empty list hashes to 1.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $azName = this.getAzName();
        result = result * 59 + ($azName == null ? 43 : $azName.hashCode());
        Object $healthyRates = this.getHealthyRates();
        result = result * 59 + ($healthyRates == null ? 43 : $healthyRates.hashCode());
        return result;
    }

    /**
     * Nested entries appear through APIHealthyRate.toString inside the list's bracketed form.
     */
    public String toString() {
        return "APIHealthyRatesModel(azName=" + this.getAzName() + ", healthyRates=" + this.getHealthyRates() + ")";
    }
}
