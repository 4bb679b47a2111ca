/*
 * Returns a result code from Result together with the independent-user status as a string, bound
 * to the indepdt-status-response element through its fields.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The independent-user status set in the account service's configuration.
 */
@XmlRootElement(name = "indepdt-status-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class IndepdtStatusResponse extends Result {
    private String indepdtStatus;

    public IndepdtStatusResponse() {
    }

    /**
     * Sets the result through Result's constructor first, then the status, which is stored as
     * given, null included.
     */
    public IndepdtStatusResponse(ResultEnum resultEnum, String indepdtStatus) {
        super(resultEnum);
        this.indepdtStatus = indepdtStatus;
    }

    public String getIndepdtStatus() {
        return indepdtStatus;
    }

    public void setIndepdtStatus(String indepdtStatus) {
        this.indepdtStatus = indepdtStatus;
    }
}
