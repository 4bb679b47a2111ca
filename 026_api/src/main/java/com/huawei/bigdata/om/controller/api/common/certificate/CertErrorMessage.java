/*
 * Fixed English messages for certificate import, size, emptiness, verification, activation, upload
 * and tar extraction failures. As interface fields they are implicitly public, static and final,
 * so callers read them as constants.
 */
package com.huawei.bigdata.om.controller.api.common.certificate;

public interface CertErrorMessage
{
    String IMPORT_CERTIFICATE_FAILED = "An error occurred when importing the certificate file.";
    String FILE_SIZE_TOO_LARGER = "Failed to import the certificate file because the size of the certificate file too larger.";
    String IMPORT_FILE_IS_EMPTY = "Failed to import the certificate file because the certificate file is empty.";
    String VALIDATE_CERTIFICATE_FAILED = "Failed to import the certificate file because of the certificate file verification failure.";
    String ACTIVE_CERTIFICATE_FAILED = "Failed to activate the certificate file.";
    String FAILED_UPLOAD_CERT_FILE = "Failed to upload the certificate file";

    /**
     * Covers failing to extract a tar archive, not a problem with the certificate itself.
     */
    String UNABLE_UNZIP_TAR_FILE = "Unable to unzip the tar file";
}
