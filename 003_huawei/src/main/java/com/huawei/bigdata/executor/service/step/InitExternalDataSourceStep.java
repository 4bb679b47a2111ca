/*
 * Initializes external data source drivers after the manager install flag reaches 6, then records
 * flag 7 so later runs skip the step. The public execute checks the flag and calls
 * initExternalDataSource. That method walks every configuration of each enabled feature and
 * Base64-decodes each driver value into a bucket and an object path. It downloads that object into
 * /opt/Bigdata/tmp/ unless a file with the same name is already there, then copies it to master2
 * with scp. A failure in any driver entry becomes NetWorkAbnormalException, which execute records
 * and rethrows; any other exception makes execute return false.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.File;
import java.util.Base64;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitExternalDataSourceStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InitExternalDataSourceStep.class);

    public InitExternalDataSourceStep(String stepName) {
        getStep().setName(stepName);
    }

    @Override
    public boolean execute() {
        // The no-argument form always returns false; callers use the overload that takes the
        // cluster and master details.
        return false;//only for abstract
    }

    public boolean execute(String clusterId, String master1Ip, String master2Ip, String obsEndpoint,
                           EnabledFeature[] externalDataSourceFeatures) {
        setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        int status = mngClient.readInstallFlag();

        LOG.info(String.format(Locale.getDefault(),
                "[InitExternalDataSourceStep][%s]master2 ip is %s, master1 ip is %s, status is %s", clusterId, master2Ip, master1Ip, status));

        // A flag of 7 or more means this step already ran, and a flag below 6 means the earlier
        // install step has not finished, so only a flag of exactly 6 reaches the driver work.
        if (status >= 7) {
            updateStep(Step.Status.SUCCESS, "[InitExternalDataSourceStep]External data sources have been initialized");
            return true;
        } else if (status < 6) {
            LOG.warn("MRS Manager has not been installed.");
            updateStep(Step.Status.FAILURE,
                    "[InitExternalDataSourceStep]External data sources have not been initialized");
            return false;
        }

        try {
            initExternalDataSource(master2Ip, obsEndpoint, externalDataSourceFeatures, mngClient);
            // Flag 7 is written only after every driver entry completes without an exception, so a
            // failed run leaves the flag at 6 and the whole step runs again next time.
            writeInstallFlag(mngClient, master2Ip, 7);
        } catch (NetWorkAbnormalException e) {
            LOG.error(e.getMessage());
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.error("", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        return true;
    }

    private void initExternalDataSource(String master2Ip, String obsEndpoint,
                                        EnabledFeature[] externalDataSourceFeatures, FiMngClient fiMngClient) {
        // Install external data sources
        if (externalDataSourceFeatures.length <= 0) {
            // An empty feature array has nothing to install, and execute still goes on to write
            // flag 7.
            return;
        }

        for (EnabledFeature enabledFeature : externalDataSourceFeatures) {
            for (Configuration configuration : enabledFeature.getConfig()) {
                // Set per configuration, so only driver configurations are processed.
                String driverPath = "";
                // Only the names rds_driver_postgresql and rds_driver_mysql yield a path; for any
                // other name driverPath stays empty and the else branch only logs.
                if ("rds_driver_postgresql".equals(configuration.getName()) || "rds_driver_mysql".equals(configuration.getName())) {
                    driverPath = configuration.getValue();
                }
                if (!StringUtils.isEmpty(driverPath)) {
                    try
                    {
                        LOG.info("encode path: {}.", driverPath);
                        // The configured value is decoded from Base64 into UTF-8 text; input that
                        // is not valid Base64 throws, and the catch below converts that exception.
                        String base64Path = new String(Base64.getDecoder().decode(driverPath.getBytes("UTF-8")), "UTF-8");
                        // Example: decoded text "bucket/drivers/a.jar" gives bucketName "bucket"
                        // and driverDestPath "drivers/a.jar", so obsUrl becomes
                        // "bucket.<obsEndpoint>/drivers/a.jar". Text with no slash makes indexOf
                        // return -1, and substring(0, -1) then throws.
                        String bucketName = base64Path.substring(0, base64Path.indexOf("/"));
                        String driverDestPath = base64Path.substring(base64Path.indexOf("/") + 1);

                        // get the obs addr and download the driver file from this remote obs to local
                        String obsUrl = String.format(Locale.getDefault(),
                                "%s%s%s%s%s", bucketName, ".", obsEndpoint,
                                "/", driverDestPath);
                        LOG.info("[InitExternalDataSourceStep] obsUrl path: {}.", obsUrl);
                        // If the file is already present locally, this configuration is skipped
                        // and no copy to master2 is made for it.
                        if (!isDriverFileExist(obsUrl)) {
                            // An empty returned path is treated as a failed download and raises
                            // IllegalStateException.
                            String localDriverFile = FileUtil.downloadFromOBS(obsUrl, "/opt/Bigdata/tmp/");
                            if (!StringUtils.isEmpty(localDriverFile)) {
                                // With an empty master2Ip the driver stays on this node only, and
                                // no copy is attempted.
                                if (!StringUtils.isEmpty(master2Ip)) {
                                    // The same quoted path is used as both source and destination,
                                    // so the file lands in the same location on master2.
                                    String quotedDriverFile = shellQuote(localDriverFile);
                                    String cmd = String.format(Locale.getDefault(), "scp -p %s %s:%s",
                                            quotedDriverFile, master2Ip, quotedDriverFile);
                                    ShellUtil.executeShellCommand(cmd);
                                }
                            } else {
                                LOG.warn("[InitExternalDataSourceStep]localDriverFile is empty: {}.", localDriverFile);
                                throw new IllegalStateException("Failed to download driver file from OBS: " + obsUrl);
                            }
                        } else {
                            continue;
                        }
                    }catch (Exception e) {
                        LOG.error(e.getMessage());
                        updateStep(Step.Status.FAILURE, e.getMessage());
                        throw new NetWorkAbnormalException(String.format(Locale.getDefault(), " %s network is abnormal for more than 3 minutes", master2Ip));
                    }
                } else {
                    LOG.info("[InitExternalDataSourceStep] driverPath is null, no datasource need been initialized");
                }
            }
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell reads one literal word; for example a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Looks in the local download directory for a regular file named after the last path segment
     * of obsUrl; for ".../drivers/a.jar" it checks a.jar, and a directory with that name does not
     * count.
     */
    private boolean isDriverFileExist(String obsUrl) {
        String driverPath = obsUrl.substring(obsUrl.lastIndexOf("/")+1);
        File localDriverFile = new File("/opt/Bigdata/tmp/" + File.separator + driverPath);
        if (localDriverFile.exists() && localDriverFile.isFile()) {
            return true;
        }
        return false;
    }
}
