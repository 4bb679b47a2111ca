/*
 * A request subtype that adds one stackModel string to what Request already carries.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * @Function GetServicesRequest
 * 
 */
public class GetServicesRequest
    extends Request
{
    /**
     * Has package access with no modifier, so classes in this package can read or write it without
     * the accessors.
     */
    String stackModel;

    public String getStackModel()
    {
        return stackModel;
    }

    public void setStackModel(String stackModel)
    {
        this.stackModel = stackModel;
    }
}
