package com.huawei.bigdata.om.web.model.certificate;

import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;
import com.huawei.bigdata.om.web.model.proto.Response;

public class CertStatusResponse extends Response {
    /**
     * Set the end response from the certificate response
     *
     * @param certResponse certResponse
     */
    public void setEndResponse(CertResponse certResponse) {
        // Copies the state and message of the certificate response into this response's end
        // result.
        super.setEndResponse(certResponse.getSate(), certResponse.getMessage());
    }
}
