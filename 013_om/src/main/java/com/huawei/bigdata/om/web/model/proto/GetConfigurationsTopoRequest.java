/*
 * Request carrying only the stack model string for a configuration topology query.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetConfigurationsTopoRequest extends Request {

    private String stackModel;

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }
}
