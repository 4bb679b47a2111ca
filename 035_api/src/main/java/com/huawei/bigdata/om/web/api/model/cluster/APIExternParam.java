/*
 * Wraps extra parameters for a cluster request. The only one is a database high-availability mode
 * model taken from the oms model package, and equals, hashCode and toString look only at that
 * field.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.oms.APIGsHaModel;

import io.swagger.annotations.ApiModelProperty;

public class APIExternParam {
    @ApiModelProperty("GaussDB300高可用模式")
    private APIGsHaModel gsHaModel;

    public APIGsHaModel getGsHaModel() {
        return gsHaModel;
    }

    public void setGsHaModel(APIGsHaModel gsHaModel) {
        this.gsHaModel = gsHaModel;
    }

    /**
     * Two instances are equal when neither has a mode set, or when the modes are equal under that
     * type's own equals.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof APIExternParam)) {
            return false;
        } else {
            APIExternParam other = (APIExternParam) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$gsHaModel = this.getGsHaModel();
                Object other$gsHaModel = other.getGsHaModel();
                if (this$gsHaModel == null) {
                    if (other$gsHaModel != null) {
                        return false;
                    }
                } else if (!this$gsHaModel.equals(other$gsHaModel)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIExternParam;
    }

    /**
     * With no mode set the hash is 1*59 + 43 = 102. Otherwise it depends on the mode type's
     * hashCode.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $gsHaModel = this.getGsHaModel();
        result = result * 59 + ($gsHaModel == null ? 43 : $gsHaModel.hashCode());
        return result;
    }

    public String toString() {
        return "APIExternParam(gsHaModel=" + this.getGsHaModel() + ")";
    }
}
