/*
 * Turns a certificate failure result from the controller into an API exception. handleErrorCode
 * throws an InternalServerException with a "23-" error code and a message argument for each listed
 * failure constant, and returns normally for any other constant. Callers can therefore treat a
 * normal return as no error to report.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CertResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(CertResourceService.class);

    /**
     * The error code returned by the controller side is converted into the error code by the API side
     *
     * @param certResponse type of the certificate
     */
    public void handleErrorCode(CertResponse certResponse) {
        // certResponse must not be null, because a switch on a null enum throws
        // NullPointerException. Every listed case throws, so no case falls through to the next.
        // The error codes do not follow the order of the cases (for example, FAILED_GET_CERT_INFO
        // maps to 5000008 and PROVIDER_TYPE_NOT_SUPPORT to 5000007), so keep each pairing as
        // written when editing.
        switch (certResponse) {
            case VALIDATE_CERTIFICATE_FAILED:
                LOG.error("The certificate file verification failure.");
                throw new InternalServerException("23-5000003", "RESID_OM_API_CERT_0006");
            case ACTIVE_CERTIFICATE_FAILED:
                LOG.error("Failed to activate the certificate file.");
                throw new InternalServerException("23-5000004", "23-5000004");
            case FAILED_UPLOAD_CERT_FILE:
                LOG.error("Failed to upload the certificate file.");
                throw new InternalServerException("23-5000005", "RESID_OM_API_CERT_0008");
            case UNABLE_UNZIP_TAR_FILE:
                LOG.error("Unable to unzip the tar file.");
                throw new InternalServerException("23-5000006", "RESID_OM_API_CERT_0009");
            case FAILED_GET_CERT_INFO:
                LOG.error("Failed to get cert file info.");
                throw new InternalServerException("23-5000008", "RESID_OM_API_CERT_0011");
            case PROVIDER_TYPE_NOT_SUPPORT:
                LOG.error("Provider supports a CertificateFactorySpi implementation for the specified type.");
                throw new InternalServerException("23-5000007", "RESID_OM_API_CERT_0010");
            case INVALID_CERTIFICATE_FILE:
                LOG.error("Invalid certificate file.");
                throw new InternalServerException("23-5000009", "RESID_OM_API_CERT_0012");
            case INVALID_KEYSTORE_FILE:
                LOG.error("Invalid keystore file.");
                throw new InternalServerException("23-5000010", "RESID_OM_API_CERT_0013");
            case CERTIFICATE_FILE_NOT_MATCH:
                LOG.error("Key file and cert file do not match.");
                throw new InternalServerException("23-5000011", "RESID_OM_API_CERT_0014");
            case CERTIFICATE_EXPIRED:
                LOG.error("Certificate has been expired.");
                throw new InternalServerException("23-5000012", "23-5000012");
            case CERTIFICATE_NOT_VALID:
                LOG.error("The certificate is not valid.");
                throw new InternalServerException("23-5000013", "RESID_OM_API_CERT_0016");
            case DISTRIBUTE_FILE_FAILED:
                LOG.error("Failed to connect to a node. Please check the network and try again.");
                throw new InternalServerException("23-5000014", "RESID_OM_API_CERT_0017");
            // Any constant without a case returns without throwing. A new failure constant needs
            // its own case here, or it will be reported as no error.
            default:
                break;
        }
    }
}
