/*
 * Pairs each certificate, distribution and license outcome with a State and a user-facing message,
 * so a caller can return one constant and read success, state and text from it. Only
 * OPERATE_SUCCESS carries State.COMPLETE; every other constant carries State.FAILED. The JAXB
 * annotations let a constant be marshalled as a CertResponse XML element using field access.
 */
package com.huawei.bigdata.om.controller.api.common.certificate;

import com.huawei.bigdata.om.controller.api.common.data.State;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CertResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public enum CertResponse
{
    //证书操作部分
    OPERATE_SUCCESS(State.COMPLETE, "Operate success."),
    READ_CERTIFICATE_FAILED(State.FAILED, "An error occurred when reading the certificate file."),
    IMPORT_CERTIFICATE_FAILED(State.FAILED, "An error occurred when importing the certificate file."),
    FILE_SIZE_TOO_LARGER(State.FAILED, "The size of the certificate file too larger."),
    IMPORT_FILE_IS_EMPTY(State.FAILED, "The certificate file is empty."),
    VALIDATE_CERTIFICATE_FAILED(State.FAILED, "The certificate file verification failure."),
    ACTIVE_CERTIFICATE_FAILED(State.FAILED, "Failed to activate the certificate file."),
    FAILED_UPLOAD_CERT_FILE(State.FAILED, "Failed to upload the certificate file."),
    UNABLE_UNZIP_TAR_FILE(State.FAILED, "Unable to unzip the tar file."),
    FAILED_GET_CERT_INFO(State.FAILED, "Failed to get cert file info."),
    
    //caused by cert file
    PROVIDER_TYPE_NOT_SUPPORT(State.FAILED, "Provider supports a CertificateFactorySpi implementation for the specified type."),
    INVALID_CERTIFICATE_FILE(State.FAILED, "Invalid certificate file."),
    INVALID_KEYSTORE_FILE(State.FAILED, "Invalid keystore file."),
    CERTIFICATE_FILE_NOT_MATCH(State.FAILED, "key file and cert file do not match."),
    CERTIFICATE_EXPIRED(State.FAILED, "Certificate has been expired."),
    CERTIFICATE_NOT_VALID(State.FAILED, "The certificate is not valid."),
    
    // 分发失败
    DISTRIBUTE_FILE_FAILED(State.FAILED, "Failed to connect to a node. Please check the network and try again."),

    // License导入
    LICENSE_IS_INVALID(State.FAILED, "License is invalid. Please import a new license."),
    FILE_TYPE_NOT_VALID(State.FAILED, "The file type is invalid. Please import a the tar file.");

    private final State  state;
    /**
     * Unlike state, this is not final, because setMessage can replace it.
     */
    private String message;
    
    private CertResponse(final State state, final String message)
    {
        this.state = state;
        this.message = message;
    }
    
    /**
     * True only for OPERATE_SUCCESS, since it is the single constant declared with State.COMPLETE.
     */
    public boolean isSuccess()
    {
        return State.COMPLETE.equals(state);
    }
    
    public String getMessage()
    {
        return message;
    }

    /**
     * Returns the State given in the constant's declaration.
     */
    public State getSate()
    {
        return state;
    }

    /**
     * Each constant is a single shared instance in the JVM. A new message therefore stays on that
     * constant for every later caller until it is set again, and getMessage no longer returns the
     * declared text.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
}
