/*
 * Request holding a stack model string in a package-private field.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetServicesRequest extends Request {

    String stackModel;

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }
}
