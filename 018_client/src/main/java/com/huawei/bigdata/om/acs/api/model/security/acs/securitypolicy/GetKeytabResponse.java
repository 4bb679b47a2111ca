/*
 * Extends Result with the path where a keytab was saved. The no-arg constructor serves JAXB. The
 * status-only constructors leave savePath null, and the last constructor sets the status and the
 * path together.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where the keytab of a user was written.
 */
@XmlRootElement(name = "get-keytab-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetKeytabResponse extends Result {
    private String savePath;

    public GetKeytabResponse() {
    }

    public GetKeytabResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public GetKeytabResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    /**
     * Use this constructor for a success that carries a path; the other constructors need a later
     * setSavePath call.
     */
    public GetKeytabResponse(ResultEnum resultEnum, String savePath) {
        super(resultEnum);
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String toString() {
        // Wraps Result's own text, so the status fields appear before savePath.
        return "GetKeytabResponse(" + super.toString() + ", savePath=" + savePath + ")";
    }
}
