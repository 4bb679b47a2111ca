/*
 * Imports an uploaded certificate archive by saving the bytes as a tar file under the upload temp
 * directory, unpacking it into a folder beside it, and locating one .crt, one .key and one
 * .property file there. A shell script then checks that the key and certificate match, and the
 * three files are moved into the certificate target directory under fixed names. Each stage
 * reports its own CertResponse instead of throwing. The temp directory is removed on every exit
 * path, and only a fully successful import starts the shared certificate check and hands off to
 * the injected distribution bean.
 */
package com.huawei.bigdata.om.controller.certificate;

import com.google.common.io.Files;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Certificate manager
 */
@Component
public class CertificateManager implements CertConstants {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateManager.class);

    /**
     * The tar file and its extraction folder both sit under UPLOAD_TEMP_PATH, so one
     * quietlyDeleteDir of that directory in importCertFile's finally block clears both.
     */
    private static final String UPLOAD_CERT_TAR_FILE_NAME =
            UPLOAD_TEMP_PATH + "/" + "certificate.tar";
    private static final String UPLOAD_CERT_UNTAR_PATH_NAME =
            UPLOAD_TEMP_PATH + "/" + "certificate";

    /**
     * These are the fixed names the files get in CERT_TARGET_PATH, whatever they were called
     * inside the archive; for example server.crt is stored as ca.crt.
     */
    private static final String CERT_KEY_NAME = "ca.key";
    private static final String CERT_CRT_NAME = "ca.crt";
    private static final String CERT_PWD_NAME = "password.property";

    /**
     * A single shared CertificateCheck instance is used, so initialize and startCertificateCheck
     * act on the same object.
     */
    private final CertificateCheck certCheck = CertificateCheck.getInstance();

    @Autowired
    CertFileDistribution certDistribution;

    public void initialize() {
        this.certCheck.initialize();
    }

    /**
     * Scans certPath for exactly one file of each suffix; a field of the result stays null when no
     * file or several files match.
     */
    private CertificateUtils.CertFileInfo getCertFileInfo(String certPath) throws FileNotFoundException, IOException {
        CertificateUtils.CertFileInfo certInfo
                = new CertificateUtils.CertFileInfo(certPath);

        return certInfo;
    }

    /**
     * Any exception from the script run becomes IMPORT_CERTIFICATE_FAILED. NORAML, and any state
     * not listed, falls through to OPERATE_SUCCESS, which is the only outcome importCertFile lets
     * continue.
     */
    private CertResponse certCheckStates() {
        CertificateUtils.CertState state = CertificateUtils.CertState.NOT_VALID;
        try {
            state = CertificateUtils.checkCertFilesMatch(UPLOAD_CERT_UNTAR_PATH_NAME);
        } catch (Exception e) {
            LOG.error("Failed to check certificate info");
            return CertResponse.IMPORT_CERTIFICATE_FAILED;
        }

        switch (state) {
            case EXPIRED:
                return CertResponse.CERTIFICATE_EXPIRED;
            case NOT_VALID:
                return CertResponse.CERTIFICATE_NOT_VALID;
            case NOT_MATCH:
                return CertResponse.CERTIFICATE_FILE_NOT_MATCH;
            default:
                return CertResponse.OPERATE_SUCCESS;
        }
    }

    private void moveCertFile(CertificateUtils.CertFileInfo certInfo) throws IOException {
        File target = null;

        // The old target directory is wiped before the new files go in, so only the three imported
        // files remain there afterwards.
        CertificateUtils.quietlyDeleteDir(CERT_TARGET_PATH);
        CertificateUtils.checkAndMkdir(CERT_TARGET_PATH);

        target = new File(CERT_TARGET_PATH, CERT_CRT_NAME);
        LOG.info("{} move to {}",
                StringHelper.replaceBlank(
                        certInfo.getCertFile() == null ? null : certInfo.getCertFile().toString()),
                StringHelper.replaceBlank(target.toString()));
        Files.move(certInfo.getCertFile(), target);
        target = new File(CERT_TARGET_PATH, CERT_KEY_NAME);
        LOG.info("{} move to {}",
                StringHelper.replaceBlank(certInfo.getKeystore() == null ? null : certInfo.getKeystore().toString()),
                StringHelper.replaceBlank(target.toString()));
        Files.move(certInfo.getKeystore(), target);
        target = new File(CERT_TARGET_PATH, CERT_PWD_NAME);
        LOG.info("{} move to {}",
                StringHelper.replaceBlank(certInfo.getConfig() == null ? null : certInfo.getConfig().toString()),
                StringHelper.replaceBlank(target.toString()));
        Files.move(certInfo.getConfig(), target);
    }

    /**
     * Runs in a fixed order: save, untar, locate, check, move. Each stage returns at its first
     * failure; size is passed to writeFile, where -1 means the whole buffer.
     */
    public CertResponse importCertFile(byte[] fileBuffer, int size) {
        try {
            CertificateUtils.checkAndMkdir(UPLOAD_TEMP_PATH);

            // Save upload tar file
            try {
                CertificateUtils.writeFile(fileBuffer, size, UPLOAD_CERT_TAR_FILE_NAME);
            } catch (Exception e) {
                LOG.error("Faild to upload file");
                return CertResponse.FAILED_UPLOAD_CERT_FILE;
            }

            // Untar file
            CertificateUtils.CertFileInfo certInfo = null;
            try {
                CertificateUtils.unzipTarFile(UPLOAD_CERT_TAR_FILE_NAME, UPLOAD_CERT_UNTAR_PATH_NAME);
            } catch (Exception e) {
                LOG.error("Faild to unzip tar file");
                return CertResponse.UNABLE_UNZIP_TAR_FILE;
            }

            try {
                certInfo = getCertFileInfo(UPLOAD_CERT_UNTAR_PATH_NAME);
            } catch (IOException e) {
                LOG.error("Faild to get file info");
                return CertResponse.FAILED_GET_CERT_INFO;
            }

            // The match script runs against the extraction folder itself, after the file info has
            // been gathered from that folder.
            CertResponse response = certCheckStates();
            if (!response.isSuccess()) {
                LOG.error("Faild to import file:{}", response.getMessage());
                return response;
            }

            // Move cert files to the target path
            try {
                moveCertFile(certInfo);
            } catch (IOException e) {
                LOG.error("Faild to upload file");
                return CertResponse.FAILED_UPLOAD_CERT_FILE;
            }

        } finally {
            // Runs on every return above, including success; by then moveCertFile has already
            // taken the three files out of the folder being deleted.
            CertificateUtils.quietlyDeleteDir(UPLOAD_TEMP_PATH);
        }

        // Reached only when every stage succeeded, because each failure returns from inside the
        // try block.
        certCheck.startCertificateCheck();
        LOG.info("Start to distribute cert file to");
        CertFileDistributeResult result = certDistribution.distributeCertFile();
        // A non-zero result code counts as failure, and the distribution result's text is copied
        // into the returned response's message.
        if (0 != result
                .getResultCode()) {
            LOG.error("Failed to renew cert file: {}", result.getResultContent());
            CertResponse rsp = CertResponse.DISTRIBUTE_FILE_FAILED;
            rsp.setMessage(result
                    .getResultContent());
            return rsp;
        }
        LOG.info("Success import cert file.");
        return CertResponse.OPERATE_SUCCESS;
    }

}
