/*
 * Loads a disk isolation check definition from a role's properties file and runs it with the
 * matching checker. doExecute builds the role's etc path from the request and reads the category's
 * properties into a DiskIsolationCheckInfo. It then asks DiskIsolationCheckerFactory for a checker
 * by check type and returns that checker's checkWithRetry result. Load errors and an unknown
 * checker type come back as an unsuccessful result with a message.
 */
package com.huawei.bigdata.om.agent.disk.isolation;

import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.disk.isolation.checker.DiskIsolationCheckerFactory;
import com.huawei.bigdata.om.agent.disk.isolation.checker.IDiskIsolationTaskChecker;
import com.huawei.bigdata.om.agent.disk.isolation.exception.DiskIsolationException;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckInfo;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DiskIsolationTaskService {
    private static final Logger LOG = LoggerFactory.getLogger(DiskIsolationTaskService.class);

    @Resource
    private DiskIsolationCheckerFactory diskIsolationCheckerFactory;

    public DiskIsolationCheckerResult doExecute(DiskMaintenanceIsolationRequest diskIsolationRequest) {
        LOG.info("enter getCheckInfoResult diskIsolationRequest:{}", diskIsolationRequest);
        // This fresh result is returned on every path except a found checker, whose result
        // replaces it.
        DiskIsolationCheckerResult result = new DiskIsolationCheckerResult();
        DiskIsolationCheckInfo checkInfo = null;

        // 加载检查信息
        try {
            checkInfo = loadDiskIsolationCheckInfo(diskIsolationRequest);
        } catch (DiskIsolationException e) {
            // A DiskIsolationException becomes a failed result carrying its message. Other
            // exceptions, such as NumberFormatException from a bad retry or timeout value,
            // propagate out of this method.
            result.setSuccess(false);
            result.setErrMsg(e.getMessage());
            return result;
        }

        // With no properties loaded there is nothing to check, so the result goes back holding
        // whatever defaults DiskIsolationCheckerResult sets.
        if (checkInfo == null) {
            return result;
        }

        // 获取指定的检查器
        IDiskIsolationTaskChecker checker =
                diskIsolationCheckerFactory.getDiskIsolationTaskChecker(checkInfo.getCheckType());
        if (checker == null) {
            result.setSuccess(false);
            result.setErrMsg("Failed to get disk isolation task checker with type: " + checkInfo.getCheckType());
        } else {
            // 执行具体的检查
            result = checker.checkWithRetry(diskIsolationRequest, checkInfo);
        }

        return result;
    }

    /**
     * 加载磁盘隔离配置文件
     *
     * @return 加载的磁盘隔离检查信息
     */
    private DiskIsolationCheckInfo loadDiskIsolationCheckInfo(DiskMaintenanceIsolationRequest diskIsolationRequest)
            throws DiskIsolationException {
        // Builds <bigdata home>/FusionInsight_Current/<clusterId>_<serviceId>_<roleName>/etc; for
        // example, cluster 1, service 3 and role Worker give
        // .../FusionInsight_Current/1_3_Worker/etc.
        String roleConfigPath =
                EnvUtil.getBigdataHome() + File.separator + "FusionInsight_Current" + File.separator + diskIsolationRequest
                        .getClusterId() + "_" + diskIsolationRequest
                        .getServiceId() + "_" + diskIsolationRequest
                        .getRoleName() + File.separator + "etc";
        Properties properties = null;
        try {
            properties = ConfigurationUtil
                    .loadPropertiesFromFile(roleConfigPath, diskIsolationRequest.getCategoryName());
        } catch (IOException e) {
            String errMsg = String
                    .format("Load category properties: %s failed.", diskIsolationRequest.getCategoryName());
            LOG.error(errMsg, e);
            throw new DiskIsolationException(errMsg);
        }

        // A null from loadPropertiesFromFile is passed on as null, which doExecute treats as no
        // check to run.
        if (properties == null) {
            return null;
        }

        DiskIsolationCheckInfo info = new DiskIsolationCheckInfo();
        String checkInfo = properties.getProperty("checker.info");
        // checker.info is the only required key; a blank or missing value aborts the load.
        if (StringUtils.isBlank(checkInfo)) {
            String errMsg = String
                    .format("Check info field can not be blank for category %s", diskIsolationRequest.getCategoryName());
            LOG.error(errMsg);
            throw new DiskIsolationException(errMsg);
        }

        info.setCheckUri(checkInfo);

        // Without checker.type, the check runs as MonitoringType.SCRIPT.
        String checkType = properties.getProperty("checker.type", MonitoringType.SCRIPT.name());
        info.setCheckType(checkType);

        info.setCheckObjectPath(properties.getProperty("checker.object"));

        // Retry count, retry period and timeout are set only when present and non-blank, and
        // otherwise keep the DiskIsolationCheckInfo defaults. Their values go through
        // Integer.parseInt with no surrounding catch.
        String retryTimes = properties.getProperty("checker.retry.times");
        if (StringUtils.isNotBlank(retryTimes)) {
            info.setCheckRetryTimes(Integer.parseInt(retryTimes));
        }

        String retryPeriodSec = properties.getProperty("checker.retry.period");
        if (StringUtils.isNotBlank(retryPeriodSec)) {
            info.setCheckRetryPeriod(Integer.parseInt(retryPeriodSec));
        }

        String checkTimeoutSec = properties.getProperty("checker.timeout");
        if (StringUtils.isNotBlank(checkTimeoutSec)) {
            info.setCheckTimeout(Integer.parseInt(checkTimeoutSec));
        }

        return info;
    }

}
