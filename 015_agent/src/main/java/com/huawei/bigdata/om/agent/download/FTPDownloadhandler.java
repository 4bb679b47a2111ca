/*
 * Fetches a named package from an FTP server into a local directory and verifies it against a
 * companion .sha256 file fetched the same way. download chooses between a fresh fetch and
 * validating a local copy that already exists, and re-fetches once when that copy fails the
 * checksum check; downloadFile performs each single transfer. The server host, port and optional
 * user:password all come from the FtpServerURL action argument. A transfer that fails removes its
 * partial local file and rethrows, so a later call sees no half-written package.
 */
package com.huawei.bigdata.om.agent.download;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.Sha256Util;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPDownloadhandler implements PackageDownloadHandler {

    private static final Logger LOG = LoggerFactory.getLogger(FTPDownloadhandler.class);

    private static final String FTP_USER_ANONYMOUS = "anonymous";

    /**
     * Returns the verified local file or throws IllegalArgumentException when the checksum check
     * fails after a fetch.
     */
    @Override public FileExtends download(String fileName, String downloadLocation,
        Map<String, Value> actionArgs)
            throws Exception {
        // The package counts as already present only if this exact path exists; any download is
        // checked against the .sha256 file in the same directory.
        String completeFileName = downloadLocation + File.separator + fileName;
        FileExtends installationPackage = new FileExtends(completeFileName);
        if (false == installationPackage.exists()) {
            LOG.info("Downloading the non existing package {} via FTP.", installationPackage);
            installationPackage = downloadFile(fileName, downloadLocation, actionArgs);
            File actualSha256File = null;
            // Any failure fetching the checksum file is only logged, so actualSha256File stays
            // null and Sha256Util.check receives null.
            try {
                actualSha256File = downloadFile(fileName + ".sha256", downloadLocation, actionArgs);
            } catch (Throwable e) {
                LOG.warn(fileName+".sha256 file not exist. Skipping sha256 Check for existing "
                    + "package (May not be able to detect corruption)");
            }
            if (!Sha256Util.check(actualSha256File, installationPackage)) {
                throw new IllegalArgumentException(
                    new StringBuffer().append("The file ").append(fileName).append(" is damaged").toString());
            }
        } else {
            // For an existing file the hash is computed only to appear in the log messages;
            // validation itself goes through Sha256Util.check.
            FileInputStream fis = new FileInputStream(installationPackage);
            String sha256Value;
            try {
                sha256Value = DigestUtils.sha256Hex(fis);
            } finally {
                IOUtils.closeQuietly(fis);
            }
            File actualsha256File = null;
            try {
                actualsha256File = downloadFile(fileName + ".sha256", downloadLocation, actionArgs);
            } catch (Throwable e) {
                LOG.warn(fileName+".sha256 file not exist. Skipping sha256 Check for existing "
                    +"package (May not be able to detect corruption)");
            }
            if (Sha256Util.check(actualsha256File, installationPackage)) {
                LOG.info("{} is sucessfully validated file with checksum {}", fileName, sha256Value);
            } else {
                LOG.info("{} downloading again as failed to be validated file with checksum {}", fileName, sha256Value);
                // One re-fetch only, checked against the same checksum file fetched above; a
                // second mismatch ends in IllegalArgumentException.
                installationPackage = downloadFile(fileName, downloadLocation, actionArgs);
                if (!Sha256Util.check(actualsha256File, installationPackage)) {
                    throw new IllegalArgumentException(new StringBuffer().append("The file ").append(fileName)
                        .append(" is damaged").toString());
                }
            }
        }
        return installationPackage;
    }

    /**
     * Opens a new FTPClient connection per call, downloads one file into downloadLocation and
     * returns it; the connection is always released in the finally block.
     */
    public FileExtends downloadFile(String fileName, String downloadLocation,
        Map<String, Value> actionArgs)
            throws Exception {
        FTPClient client = new FTPClient();
        /* Make the download directory */
        boolean isCreateSuccess = new File(downloadLocation).mkdirs();
        if (!isCreateSuccess) {
            LOG.error("Create extractFile failed:" + downloadLocation);
        }
        String ftpURL = actionArgs.get("FtpServerURL").getStr();
        URI uri = new URI(ftpURL);
        String ftpHost = uri.getHost();
        // A URL without an explicit port gives -1 here, so the FTP client's default port is used
        // instead.
        int port = uri.getPort() == -1 ? client.getDefaultPort() : uri.getPort();
        String userInfo = uri.getUserInfo();
        String[] userInfos = new String[2];
        // With no user info in the URL, login is anonymous with an empty password.
        if (StringUtils.isEmpty(userInfo)) {
            userInfos[0] = FTP_USER_ANONYMOUS;
            userInfos[1] = "";
        } else {
            /* Obtain User Password from the received url */
            String[] userAndPwd = userInfo.split(":", 2);
            if (userAndPwd.length == 1) {
                userInfos[0] = userAndPwd[0];
                userInfos[1] = "";
            } else if (userAndPwd.length == 2) {
                userInfos[0] = userAndPwd[0];
                userInfos[1] = userAndPwd[1];
            } else {
                throw new IllegalArgumentException("Invalid FTP URL received '" + ftpURL
                    + "'. Not able to parse ftp user credentials.");
            }
        }

        OutputStream outStream = null;
        FileExtends downloadFile = null;
        try {
            /* Connect to the ftp server */
            client.connect(ftpHost, port);
            if (!client.login(userInfos[0], userInfos[1])) {
                throw new IllegalStateException("Login to the FTP server failed for user " + userInfos[0]);
            }
            LOG.info("User {} connect to the FTPServer.", userInfos[0]);
            /* Package should be downloaded as binary file */
            client.setFileType(FTPClient.BINARY_FILE_TYPE);
            LOG.info("{} verifying file availablilty before download from {}", fileName, ftpHost);
            // The file name is resolved against the server-side working directory after login; an
            // empty listing throws IllegalArgumentException before any local file is created.
            Preconditions.checkArgument(client.listFiles(fileName).length > 0, "%s is not available at %s", fileName,
                ftpHost);
            downloadFile = new FileExtends(downloadLocation + File.separator + fileName);
            outStream = new FileOutputStream(downloadFile);
            LOG.info("Downloading the file to {}", FileUtil.getCanonicalPath(downloadFile));
            if (!client.retrieveFile(fileName, outStream)) {
                throw new IllegalStateException("Failed to retrieve " + fileName + " from the FTP server");
            }
            LOG.info("Successfully downloaded {}", fileName);

        } catch (Exception e) {
            LOG.warn("Download error", e);
            FileUtils.deleteQuietly(downloadFile);
            throw e;
        } finally {
            SyncIOUtil.sync(outStream);
            IOUtils.closeQuietly(outStream);
            client.disconnect();
        }
        return downloadFile;
    }
}
