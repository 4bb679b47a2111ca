/*
 * Fetches a JDBC driver jar named by a "bucket/dir/name.jar" path from an object-storage endpoint.
 * It places the jar in a temp directory and in the connection checker's lib directory, then pushes
 * both copies to the other master node. download validates the path and requires free space in
 * both directories. It skips all work when the jar already exists in both places; otherwise it
 * downloads, copies with cp, and replicates with scp. Each failed check or shell step is logged
 * and returns false.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.fibean.DownloadFileUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Download jdbc driver service
 */
@Service("driverDownloadService")
@Lazy
public class DriverDownloadServiceImpl implements IDriverDownloadService {
    private static final Logger LOG = LoggerFactory.getLogger(DriverDownloadServiceImpl.class);

    /**
     * lib dir of the jdbc connection checker
     */
    public static final String JDBC_CONNECTION_TEST_LIB = ApplicationPropertiesConfig.getProperty("checker.lib");

    private static final String JAR_FILE_SUFFIX = ".jar";

    /**
     * 2097152 = 2 × 1024 × 1024, so 2 MiB must be free in each destination directory.
     */
    private static final long DOWNLOAD_NEED_SIZE = 2097152L;

    /**
     * download driver
     *
     * @param driverPath the specified driverPath
     * @return true, if download driver successful, otherwise return false
     * @throws IOException when download failed
     */
    @Override
    public boolean download(String driverPath) throws IOException {
        // The "/" check makes sure buildObsUrl finds a bucket separator; without one, indexOf
        // returns -1 and substring(0, -1) would throw.
        if (!checkDriverPath(driverPath) || !driverPath.contains("/")) {
            LOG.error("Invalid driver path, driverPath={}.", driverPath);
            return false;
        }

        // Check disk space
        if (!DownloadFileUtil.checkDestDirSpace(JDBC_CONNECTION_TEST_LIB, DOWNLOAD_NEED_SIZE)
                || !DownloadFileUtil.checkDestDirSpace("/opt/Bigdata/tmp/", DOWNLOAD_NEED_SIZE)) {
            LOG.error("Insufficient space to download file in dir {} and {}.", JDBC_CONNECTION_TEST_LIB, "/opt/Bigdata/tmp/");
            return false;
        }

        String endpoint = ServiceBrokerConfig.getInstance().getObsEndpoint();
        if (StringUtils.isEmpty(endpoint)) {
            LOG.error("Obs endpoint is null.");
            return false;
        }

        // Example: driverPath "b/lib/x.jar" with endpoint "E" gives the URL "b.E/lib/x.jar" and
        // driverName "x.jar".
        String obsUrl = buildObsUrl(driverPath, endpoint);
        String driverName = obsUrl.substring(obsUrl.lastIndexOf("/") + 1);

        // Both paths join the directory and the name with File.separator; the temp directory
        // already ends in "/", so that path holds a double slash, which the file system reads as
        // one.
        String driverInTestConnectionDir = String.format(Locale.getDefault(), "%s%s%s", JDBC_CONNECTION_TEST_LIB, File.separator, driverName);
        String driverInTmpDir = String.format(Locale.getDefault(), "%s%s%s", "/opt/Bigdata/tmp/", File.separator, driverName);

        // The URL up to its last "/", such as "b.E/lib", is checked against the pattern before any
        // download.
        String obsPath = obsUrl.substring(0, obsUrl.lastIndexOf("/"));
        if (!DownloadFileUtil.checkFilePathWithPattern(obsPath)) {
            LOG.error("DriverPath is invalid, obsPath={}.", obsPath);
            return false;
        }

        // Returns early only when the jar is a regular file in both directories; if it is in only
        // one, the full download, copy and standby push run again. The early return does not push
        // to the standby node.
        if (checkDriverExists(driverInTestConnectionDir) && checkDriverExists(driverInTmpDir)) {
            LOG.info("Driver {} has already existed.", driverName);
            return true;
        }

        // An empty return is treated as a failed download.
        String localDriverFile = FileUtil.downloadFromOBS(obsUrl, "/opt/Bigdata/tmp/");
        if (StringUtils.isEmpty(localDriverFile)) {
            LOG.error("localDriverFile is null.");
            return false;
        }

        // copy driver to testConnectorLib
        String cpCommand = String.format(Locale.getDefault(), "cp -rf %s %s", localDriverFile, JDBC_CONNECTION_TEST_LIB);
        // cp -rf overwrites any jar of the same name already in the checker lib directory.
        if (!ShellUtil.executeShellCommand(cpCommand)) {
            LOG.error("Copy File from {} to {} failed.", localDriverFile, JDBC_CONNECTION_TEST_LIB);
            return false;
        }

        return copyDriverJarToStandByNode(localDriverFile, driverInTestConnectionDir);
    }

    /**
     * Rejects an empty path, a path not ending in ".jar", or a name after the last "/" that
     * checkFileName refuses; for example, "b/lib/x.jar" yields the name "x.jar".
     */
    private boolean checkDriverPath(String driverPath) {
        if (StringUtils.isEmpty(driverPath)) {
            LOG.error("Driver path is empty, driverPath={}.", driverPath);
            return false;
        }

        if (!driverPath.endsWith(JAR_FILE_SUFFIX)) {
            LOG.error("Driver path is invalid, it does not end with .jar.");
            return false;
        }

        String fileName = driverPath.substring(driverPath.lastIndexOf("/") + 1);
        if (!DownloadFileUtil.checkFileName(fileName)) {
            LOG.error("File name is invalid, fileName={}.", fileName);
            return false;
        }
        return true;
    }

    /**
     * Splits at the first "/" only, so every later segment stays in the object path.
     */
    private String buildObsUrl(String driverPath, String endpoint) {
        String bucketName = driverPath.substring(0, driverPath.indexOf("/"));
        String driverDestPath = driverPath.substring(driverPath.indexOf("/") + 1);
        return String.format(Locale.getDefault(), "%s%s%s%s%s", bucketName, ".", endpoint, "/", driverDestPath);
    }

    private boolean copyDriverJarToStandByNode(String localDriverFile, String driverInTestConnectionDir) throws IOException {
        // copy driver to testConnectorLib on standby master node
        String currentNodeIp = ShellUtil.runCommand("hostname -i");
        if (StringUtils.isEmpty(currentNodeIp)) {
            LOG.error("currentNodeIp is null.");
            return false;
        }

        // allocate copy target nodes
        String mastersIpStr = ServiceBrokerConfig.getInstance().getMasterNodeIp();
        if (StringUtils.isEmpty(mastersIpStr)){
            LOG.error("cluster master ips are null.");
            return false;
        }

        // Example: with "A#B", a node whose IP is A copies to B, and any other node copies to A.
        // Only the first two entries are considered, and a single entry means nothing is copied
        // and true is returned.
        String [] masterIps = mastersIpStr.split("#");
        if (masterIps.length > 1) {
            String standbyMasterIp = masterIps[0].equals(currentNodeIp) ?
                    masterIps[1] : masterIps[0];

            // Each file goes to the same absolute path on the standby node; scp -p keeps its times
            // and mode. The second copy is skipped if the first fails.
            String copyLocalDriverFile = String.format(Locale.getDefault(), "scp -p %s %s:%s", localDriverFile, standbyMasterIp, localDriverFile);
            String copyDriverInTestConnectionDir = String.format(Locale.getDefault(), "scp -p %s %s:%s", driverInTestConnectionDir, standbyMasterIp, driverInTestConnectionDir);

            return ShellUtil.executeShellCommand(copyLocalDriverFile) && ShellUtil.executeShellCommand(copyDriverInTestConnectionDir);
        }
        return true;
    }

    /**
     * A directory with the same name does not count as an existing driver.
     */
    private boolean checkDriverExists(String filePath) {
        File driverFile = new File(filePath);
        if (driverFile.exists() && driverFile.isFile()) {
            return true;
        }
        return false;
    }

}
