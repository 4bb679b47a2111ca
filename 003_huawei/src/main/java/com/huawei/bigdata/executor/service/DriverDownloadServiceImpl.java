/*
 * Fetches a JDBC driver from object storage into a temporary directory, copies it into the
 * connection checker's library directory, and mirrors both files to the other master node.
 * download builds the storage URL from the bucket-prefixed path and the configured endpoint. It
 * skips all work when both local copies already exist, and returns false at the first missing
 * value or failed step.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("driverDownloadService")
@Lazy
public class DriverDownloadServiceImpl implements IDriverDownloadService {

    private static final Logger LOG = LoggerFactory.getLogger(DriverDownloadServiceImpl.class);

    public static final String JDBC_CONNECTION_TEST_LIB = ApplicationPropertiesConfig.getProperty("checker.lib");

    @Override
    public boolean download(String driverPath) throws IOException {
        boolean downLoadResult = false;
        if (StringUtils.isEmpty(driverPath)) {
            LOG.error("driverPath is null.");
            return downLoadResult;
        }
        FiMngClient fiMngClient = FiMngClient.getInstance();
        String endpoint = ServiceBrokerConfig.getInstance().getObsEndpoint();
        if (StringUtils.isEmpty(endpoint)) {
            LOG.error("Obs endpoint is null.");
            return downLoadResult;
        }
        // driverPath must have the form bucket/objectKey: bkt/drivers/d.jar gives bucket bkt, URL
        // bkt.<endpoint>/drivers/d.jar and driver name d.jar. A path without '/' makes
        // substring(0, -1) throw.
        String bucketName = driverPath.substring(0, driverPath.indexOf("/"));
        String driverDestPath = driverPath.substring(driverPath.indexOf("/") + 1);
        String obsUrl = String.format("%s%s%s%s%s", bucketName, ".", endpoint, "/", driverDestPath);
        String driverName = obsUrl.substring(obsUrl.lastIndexOf("/") + 1);
        String driverInTestConnectionDir = String.format("%s%s%s",
                JDBC_CONNECTION_TEST_LIB, File.separator, driverName);
        String driverInTmpDir =
                String.format("%s%s%s", "/opt/Bigdata/tmp/", File.separator, driverName);
        // The download is skipped only when both the temp copy and the library copy exist; if
        // either is missing, both steps run again.
        if (checkDriverExists(driverInTestConnectionDir) && checkDriverExists(driverInTmpDir)) {
            LOG.info("Driver {} has already existed.", driverName);
            return true;
        }
        String localDriverFile = fiMngClient.downloadFromOBS(obsUrl, "/opt/Bigdata/tmp/");
        if (StringUtils.isEmpty(localDriverFile)) {
            LOG.error("localDriverFile is null.");
            return downLoadResult;
        }
        boolean copyResult = FileUtil.copyFileToLocal(localDriverFile, JDBC_CONNECTION_TEST_LIB);
        if (!copyResult) {
            LOG.error("Copy File from {} to {} failed.", localDriverFile, JDBC_CONNECTION_TEST_LIB);
            return downLoadResult;
        }
        String currentNodeIp = ShellUtil.runCommand("hostname -i");
        if (StringUtils.isEmpty(currentNodeIp)) {
            LOG.error("currentNodeIp is null.");
            return downLoadResult;
        }
        String mastersIpStr = ServiceBrokerConfig.getInstance().getMasterNodeIp();
        if (StringUtils.isEmpty(mastersIpStr)) {
            LOG.error("cluster master ips are null.");
            return downLoadResult;
        }
        // Master IPs are '#'-separated. With a#b the peer is b when this node is a, and a
        // otherwise, even when this node is neither. A single entry counts as success without any
        // copy.
        String[] masterIps = mastersIpStr.split("#");
        if (masterIps.length > 1) {
            String standbyMasterIp = masterIps[0].equals(currentNodeIp) ? masterIps[1] : masterIps[0];
            downLoadResult = fiMngClient.copyFile(standbyMasterIp, localDriverFile);
            if (downLoadResult) {
                // The library copy is sent only after the temp copy succeeds, and its result
                // becomes the method's result.
                downLoadResult = fiMngClient.copyFile(standbyMasterIp, driverInTestConnectionDir);
            }
        } else {
            downLoadResult = true;
        }
        return downLoadResult;
    }

    /**
     * True only for an existing regular file; a directory at that path counts as missing.
     */
    private boolean checkDriverExists(String filePath) {
        File driverFile = new File(filePath);
        if (driverFile.exists() && driverFile.isFile()) {
            return true;
        }
        return false;
    }
}
