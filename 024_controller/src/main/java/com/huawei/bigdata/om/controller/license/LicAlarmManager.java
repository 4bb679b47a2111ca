/*
 * Works out the license status of each cluster, raises and clears the matching license and SNS
 * alarms, and answers gating questions for cluster expansion, new services, AZ operations and
 * MPPDB authorization. check() walks every cluster; getLicenseStatus() passes the
 * management/special-model, free-limit and used-file gates, then getCurrentLicenseStatus() merges
 * each feature's expiry status with a feature-specific over-limit status chosen by
 * getOverRunLicStatus(). sendAlarmByLicenseStatus() then clears the competing alarms and raises
 * one, and builds its text from fields that the status pass filled in: advancedFeatureName,
 * freeDeadlineForAdvancedFeature and modelArtsOverHcore. Status must therefore be computed before
 * the alarm text, and these fields are shared by every caller of this single Spring bean. The
 * free-trial checks also write encrypted trial deadlines to persistence the first time they see a
 * cluster or feature.
 */
package com.huawei.bigdata.om.controller.license;

import com.adaptivelm.license.common.LicenseException;
import com.google.common.collect.Lists;
import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.controller.api.common.license.GetEsnRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicExpireStatus;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicSnsStatus;
import com.huawei.bigdata.om.controller.api.common.license.LicStatus;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.license.exception.LicenseTaskException;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.LicenseResource;
import com.huawei.bigdata.om.controller.util.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * license 告警管理
 * 
 */
@Component
public class LicAlarmManager {
    private static final Logger LOG = LoggerFactory.getLogger(LicAlarmManager.class);

    @Autowired
    ClusterUtil clusterUtil;

    @Autowired
    LicenseUtil licenseUtil;

    @Autowired
    LicConfig licConfig;

    /**
     * Besides the upgrade-mark and license entities it reads and writes, this manager encrypts and
     * decrypts the deadline, gift and node-cap values kept in config and persistence.
     */
    @Autowired
    LicenseDataManager<UpgradeMarkEntity> licenseDataManager;

    @Autowired
    ClusterResource clusterResource;

    /**
     * Fallback for the standard-version node cap in getOverRunLicStatusForHD(), used only when
     * licConfig holds no encrypted value.
     */
    private static final int HD_ADVANCEDVER_LIMITVALUE = 2000;      // HD标准版默认的最大节点数

    // mppdb 标准版和高级版默认的最大节点数
    private static final int MPPDB_STANDARDVER_LIMITVALUE = 256;
    /**
     * Fallback for the advanced-version node cap in isMppdbStandardVerAndIsExceedLimitValue();
     * MPPDB_STANDARDVER_LIMITVALUE above plays the same role for the standard cap.
     */
    private static final int MPPDB_ADVANCEDVER_LIMITVALUE = 2048;

    // 一天的时间值，单位ms
    private static final long DAY_SPAN = 86400000L;
    // 集群安装后试用license的天数
    private static final long CLUSTER_INSTALL_DAYS = 30;
    // hcore超限的门限值,120%
    private static final double HCORE_OVER_THRESHOLD = 1.2D;
    // 距离过期前告警的天数
    private static final long LICENSE_LEFT_DAYS_TO_DEADLINE = 60;
    // 免费试用天数
    private static final long LICENSE_FREE_TRIAL_PERIOD = 90;

    /**
     * Gets the remaining trial days in getLicenseNotFoundAlarmAddition(); there it is either
     * formatted alone or appended to the NO_LICNESECED_FEATURE_NAME text before formatting.
     */
    private static final String LICENSE_LEFT_DAYS = "The free trial period has %s days left";
    /**
     * Filled with the comma-joined unlicensed advanced service names held in advancedFeatureName.
     */
    private static final String NO_LICNESECED_FEATURE_NAME = "%s is not licensed,";
    private static final String LICENSE_NO_VALID = "No valid license file is imported";
    private static final String LICENSE_ABOUT_EXPIRED = "The license file is about to expire";
    /**
     * Alarm addition for LICENSE_HCORE_OVER when no ModelArts-specific over-limit message is
     * pending.
     */
    private static final String LICENSE_EXCEED_LIMIT = "The number of used exceeds the upper limit allowed by the license";
    private static final String LICENSE_EXCEED_LIMIT_GAUSSDB300 = "The number of GTCore exceeds the upper limit "
            + "allowed by the license";
    private static final String LICENSE_EXCEED_LIMIT_MPPDB = "The number of Volume exceeds the upper limit "
            + "allowed by the license";
    private static final String LICENSE_DEADLINE_LEFT_DAYS = "%s days left to the deadline";
    private static final String LICENSE_HAS_EXPIRED = "The license file has expired";
    /**
     * The day count is 60 minus the whole days elapsed since the feature deadline, floored at 0;
     * see getLicenseInvalidAlarmAddition().
     */
    private static final String LICENSE_GRACEPERIOD_LEFT_DAYS = "%s days left to the end of the grace "
            + "period. After the grace period ends, O&M operations will be forbidden.";
    /**
     * Fixed addition for ADVANCED_FEATURES_ARE_NOT_LICENSED; the node cap actually applied comes
     * from licConfig or HD_ADVANCEDVER_LIMITVALUE.
     */
    private static final String ADVANCED_FEATURES_ARE_NOT_LICENSED = "There are more than 2000 nodes in the cluster."
            + " The system has used the unlicensed  advanced features. To ensure proper running of the system,"
            + " apply for the license.";
    private static final String SERVICE_FEATURES_ARE_NOT_LICENSED = "The service features are not licensed.";

    // Sns相关的告警描述
    private static final String SNS_INTRODUCTION = "The SnS is not bound to the product. "
            + "After the SnS is bound, you can enjoy the SnS service provided by the product.";
    /**
     * The %d receives getSnsLeftDays(), which is whole days truncated and 0 when the deadline
     * cannot be parsed.
     */
    private static final String SNS_ABOUT_LEFT_DAYS = "The SNS annual fee bound to the product will expire in %d days."
            + " After the validity period expires, the SnS service of the product is no longer available."
            + " Please renew your subscription in time.";
    /**
     * The %s receives the SNS deadline string exactly as it appears in the license.
     */
    private static final String SNS_EXPIRED = "The SnS bound to the product has expired on %s. Please renew the subscription."
            + " After the renewal, you can continue to enjoy the SnS service of the product.";
    /**
     * Matches HCORE_OVER_THRESHOLD of 1.2: this text is used when usage exceeds limit × 1.2.
     */
    private static final String LICENSE_HCORE_OVER_THRESHOLD = "The number of used is greater than 120% of the number allowed by the license.";

    // modelArts和hcore相关的告警描述
    private static final String LICENSE_MODELARTS_HCORE_OVER = "The number of %s HCore is greater than the number allowed by the license.";
    /**
     * Pattern passed to licenseUtil.stringToLong() when turning a feature's swDeadline into epoch
     * milliseconds.
     */
    private static final String FORMAT_DATE_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Text of the LICENSE_ABOUT_OVERRUN alarm, which only the MPPDB volume check can produce.
     */
    private static final String LICENSE_ABOUT_OVERRUN = "The license is about to exceed the threshold";// 距离License超过门限告警的信息
    /**
     * Share of the volume limit above which getOverRunLicStatusForMPPDB() warns; e.g. a 10 TB
     * limit warns above 8192 GB.
     */
    private static final double LICENSE_ABOUT_OVERRUN_THRESHOLD = 0.8; // 距离License超过门限告警的门限值

    /**
     * License volume limits are in TB and monitored usage in GB, so limits are multiplied by this
     * before comparison.
     */
    private static final int UNIT_CONVERSION_RATE = 1024; // 1T=1024G

    /**
     * Marker file, relative to the controller home, that isSpecialModel() checks to decide whether
     * the service-version BBOM is required on HD.
     */
    private static final String HDS_PATH = "/etc/om/hds.properties";

    /**
     * Monitor metric names queried for ModelArts usage; isModelArtsBBOM() maps the license items
     * onto these same keys.
     */
    private static final String[] MODELARTS_SERVICE_NAMES = { "MODELARTSDLS", "MODELARTSINF", "MODELARTSMINER" };

    // 管理集群的产品名
    private static final String PLATFORM_IS_MANAGEMENT = "Management";

    /**
     * Command name sent to MPPDB nodes in isGetGaussAuthorization(); the BBOM list is passed as
     * its encrypted argument.
     */
    private static final String QUERY_CMD_NAME = "MppdbRegisterLic";

    private static final String MPPDB_ROLE_NAME = "MPPDBServer";

    /**
     * A node counts as authorized only if its command result contains this text and its return
     * code equals CODE_SUCCESS.
     */
    private static final String RESULT_SUCCESS = "success";

    /**
     * Crypter type used to encrypt the BBOM string before it is sent to MPPDB nodes.
     */
    private static final String ENCRYPT_TYPE = "AES_CBC";

    private static final int CODE_SUCCESS = 0;

    private static final String SPLIT_COLON = ":";

    private static final String SPLIT_SEMICOLON = ";";

    /**
     * 90 days in milliseconds, 90×24×3600×1000 = 7,776,000,000, which is beyond the int range; the
     * 90L literal keeps the arithmetic in long.
     */
    private static final long FREE_PERIOD = 90L * 24 * 3600 * 1000;

    @Autowired
    private LicBasicApp licBasicApp;

    @Autowired
    private LicFileManager licFileManager;

    @Autowired
    private LicContentManager licContentManager;

    @Autowired
    private LicenseResource licenseResource;

    /**
     * Comma-joined names of installed but unlicensed advanced services.
     * isInvalidUsedAdvanced()/isInvalidInstalledAdvanced() set it only when they return true;
     * getLicenseNotFoundAlarmAddition() reads it and then clears it.
     */
    private String advancedFeatureName;

    /**
     * Trial deadlines in epoch ms of unlicensed advanced features, aliased to the set built in
     * isBeyondFreeDeadlineForAdvancedFeature(). The alarm text uses its minimum and then resets it
     * to null.
     */
    private Set<Long> freeDeadlineForAdvancedFeature;

    /**
     * Display names of ModelArts platforms over their limit, set by isModelArtsHcoreOver().
     * getLicenseInvalidAlarmAddition() consumes this and resets it to an empty string.
     */
    private String modelArtsOverHcore;

    private HashMap<String, LicItem> modelArtslicMap;
    /**
     * License检测定时任务
     *
     */
    public void check() {
        LOG.info("License check timer started.");
        // An empty or null cluster list ends the run without touching any alarm.
        List<Cluster> clusters = clusterResource.getClusterInfos();
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.info("no exist cluster.");
            return;
        }

        for (Cluster cluster : clusters) {
            // Status must be computed before the alarm is sent, because the status pass fills the
            // fields that the alarm addition text reads.
            LicStatus licStatus = getLicenseStatus(cluster.getId());
            sendAlarmByLicenseStatus(licStatus, cluster.getId());
            // 发送sns状态相关的告警
            sendSnsAlarm(cluster.getId());
        }
    }

    /**
     * 根据License状态发送alarm
     * 
     *
     * @param licStatus
     *            License状态
     */
    public void sendAlarmByLicenseStatus(LicStatus licStatus, int clusterId) {
        LOG.info("Start to send alarm, status is {}.", licStatus);
        // Each branch except LICENSE_ERROR_CODE and default first clears the other license alarms
        // and then raises its own, so one status leaves a single license alarm active.
        switch (licStatus) {
            // 未找到License文件（在过期期限外）
            case LICENSE_NOT_FOUND:
            // 未找到License文件（在过期期限内）
            case LICENSE_NOT_FOUND_WITHIN_LIMIT:
                // Both not-found statuses raise the same alarm with the fixed id 270 instead of
                // licStatus.getId().
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_ABOUT_EXPIRED",
                        "LICENSE_INVALID", "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                // Also consumes and resets advancedFeatureName and freeDeadlineForAdvancedFeature
                // if the status pass filled them.
                String additionInfo = getLicenseNotFoundAlarmAddition(clusterId);
                licenseUtil.raiseLicenseAlarm("LICENSE_NOTFOUND",
                        270, additionInfo, clusterId);
                LOG.info("No valid license, send alarm.");
                break;
            // Nothing is cleared or raised here, so whatever alarms were active stay as they are
            // until a later check returns a handled status.
            case LICENSE_ERROR_CODE:
                LOG.info("Encouter not defined error while getting license status.");
                break;
            // 许可文件即将到期
            case LICENSE_ABOUT_EXPIRE:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_INVALID", "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                // 发送许可即将到期告警
                additionInfo = getLicenseAboutExpiredAlarmAddition(clusterId);
                // The addition names the days left to the nearest dated deadline within 60 days,
                // or a generic text.
                licenseUtil.raiseLicenseAlarm("LICENSE_ABOUT_EXPIRED", licStatus.getId(),
                        additionInfo, clusterId);
                LOG.info("The license file is about to expire, send alarm Invalid License File.");
                break;
            // 许可即将超过门限
            case LICENSE_ABOUT_OVERRUN:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED",
                        "LICENSE_INVALID",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                // 发送License即将超过门限
                licenseUtil.raiseLicenseAlarm("LICENSE_ABOUT_OVERRUN", licStatus.getId(),
                        LICENSE_ABOUT_OVERRUN, clusterId);
                LOG.info("The license is about to overrun, send alarm License is about to overrun.");
                break;
            // Volume超限
            case LICENSE_VOLUME_OVER:
            // CPU超限
            case LICENSE_CPU_OVER:
                // Hcore超限
            case LICENSE_HCORE_OVER:
            // All five over-limit statuses share the LICENSE_INVALID alarm with their own id;
            // getLicenseInvalidAlarmAddition() picks the text that tells them apart.
            case LICENSE_HCORE_OVER_THRESHOLD:
                // gtcore超限
            case LICENSE_GTCORE_OVER:
                // LICENSE_INVALID is left out of the clear list because it is re-raised just
                // below.
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED",
                        "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                // 发送Invalid License File告警
                additionInfo = getLicenseInvalidAlarmAddition(licStatus,clusterId);
                licenseUtil.raiseLicenseAlarm("LICENSE_INVALID", licStatus.getId(),
                        additionInfo, clusterId);
                LOG.info("The number of used nodes exceeds the license capacity, send alarm Invalid License File.");
                break;
            // 许可文件已经过期
            case LICENSE_EXPIRED:
            // 许可文件在宽限期内
            case LICENSE_EXPIRED_WITHIN_GRACEPERIOD:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED",
                        "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                additionInfo = getLicenseInvalidAlarmAddition(licStatus,clusterId);
                // Expired and grace-period states raise LICENSE_INVALID with the fixed id 271; the
                // addition gives the grace days left, or says the license has expired.
                licenseUtil.raiseLicenseAlarm("LICENSE_INVALID",
                        271, additionInfo, clusterId);
                LOG.info("The license file has expired, send alarm Invalid License File.");
                break;
            // 已授权
            case LICENSED:
                // A licensed cluster, including one exempted by needLicense() or still within the
                // free limits, clears all six license alarms.
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED", "LICENSE_INVALID",
                        "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                LOG.info("Import valid license, clear all alarm.");
                break;
            // 使用高级特性但是没有购买
            case ADVANCED_FEATURES_ARE_NOT_LICENSED:
                // Clears every license alarm except the one raised next, whose text is fixed.
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED", "LICENSE_INVALID",
                        "LICENSE_ABOUT_OVERRUN",
                        "SERVICE_FEATURES_ARE_NOT_LICENSED");
                licenseUtil.raiseLicenseAlarm("ADVANCED_FEATURES_ARE_NOT_LICENSED",
                        licStatus.getId(), ADVANCED_FEATURES_ARE_NOT_LICENSED, clusterId);
                LOG.info("send alarm Use advanced features not purchased");
                break;
                // 使用普通功能但是没有购买license
            case SERVICE_FEATURES_ARE_NOT_LICENSED:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_NOTFOUND",
                        "LICENSE_ABOUT_EXPIRED", "LICENSE_INVALID",
                        "LICENSE_ABOUT_OVERRUN",
                        "ADVANCED_FEATURES_ARE_NOT_LICENSED");
                licenseUtil.raiseLicenseAlarm("SERVICE_FEATURES_ARE_NOT_LICENSED",
                        licStatus.getId(), SERVICE_FEATURES_ARE_NOT_LICENSED, clusterId);
                // The log text repeats the advanced-features wording even though this branch
                // raises SERVICE_FEATURES_ARE_NOT_LICENSED.
                LOG.info("send alarm Use advanced features not purchased");
                break;
            // Reached by statuses with no case above, e.g. LIC_NOT_MATCHES_CLUSTER from
            // getNewLicenseStatus(); they are only logged.
            default:
                LOG.error("Not defined status.");
                break;
        }
    }

    /**
     * 发送Sns相关的告警
     * 
     */
    public void sendSnsAlarm(int clusterId) {
        // Without a used license file, SNS alarms are neither raised nor cleared, so any earlier
        // SNS alarm stays active.
        if (!licFileManager.existUsed(clusterId)) {
            LOG.info("no exist used license,no send Sns alarm");
            return;
        }
        LicKeyInfo licKeyInfo;
        try {
            licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
        } catch (LicenseException e) {
            LOG.error("sendSnsAlarm exception", e);
            return;
        }

        if (licKeyInfo == null) {
            LOG.error("LicLicenseKeyInfo or GeneralInfo is null");
            return;
        }
        String additionInfo = StringUtils.EMPTY;
        // Status is derived from the license's SNS deadline string; the three SNS alarms are then
        // handled like the license alarms, each case clearing the other two.
        LicSnsStatus snsStatus = licenseUtil.getSnsStatus(clusterId, licKeyInfo.getSnsDeadline());
        switch (snsStatus) {
            case NO_SNS:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_SNS_ABOUT_EXPIRED",
                        "LICENSE_SNS_EXPIRED");
                licenseUtil.raiseLicenseAlarm("LICENSE_SNS_LACKED", LicSnsStatus.NO_SNS.getId(),
                        SNS_INTRODUCTION, clusterId);
                LOG.info("no Sns, send alarm sns lacked.");
                break;
            case NORMAL:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_SNS_LACKED",
                        "LICENSE_SNS_ABOUT_EXPIRED", "LICENSE_SNS_EXPIRED");
                LOG.info("Sns Status is normal, clear all invalid alarms.");
                break;
            case ABOUT_EXPIRE:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_SNS_LACKED",
                        "LICENSE_SNS_EXPIRED");
                // Days left is truncated toward zero; a deadline that fails to parse yields 0.
                additionInfo = String.format(Locale.ENGLISH, SNS_ABOUT_LEFT_DAYS, getSnsLeftDays(licKeyInfo.getSnsDeadline()));
                licenseUtil.raiseLicenseAlarm("LICENSE_SNS_ABOUT_EXPIRED",
                        LicSnsStatus.ABOUT_EXPIRE.getId(), additionInfo, clusterId);
                LOG.info("Sns Status is about to expire, send alarm sns about expired.");
                break;
            case EXPIRED:
                licenseUtil.clearLicenseAlarm(clusterId, "LICENSE_SNS_LACKED",
                        "LICENSE_SNS_ABOUT_EXPIRED");
                additionInfo = String.format(Locale.ENGLISH, SNS_EXPIRED, licKeyInfo.getSnsDeadline());
                licenseUtil.raiseLicenseAlarm("LICENSE_SNS_EXPIRED", LicSnsStatus.EXPIRED.getId(),
                        additionInfo, clusterId);
                LOG.info("Sns Status is expired, send alarm sns expired.");
                break;
            default:
                LOG.error("sns status is invalid:{}.", snsStatus);
                break;
        }
    }

    /**
     * 检查特殊模式文件中的ESN是否与当前集群匹配
     * 
     *
     * @param path
     *            文件路径
     * 
     * @return 是否
     */
    public boolean isSpecialModel(String path, int clusterId) {
        // The path is appended to the controller home. The file must exist, the ESN lookup must
        // succeed, and the file's first line, AES-256 decrypted, must equal the cluster ESN; only
        // then is the result true.
        File file = new File(EnvUtil.getControllerHome() + path);
        if (file.exists() && file.isFile()) {
            // The ESN is fetched only after the marker file is found, so clusters without the file
            // never query it.
            GetEsnRsp esnRsp = licenseResource.getEsn(clusterId);
            if (esnRsp != null && esnRsp.isStatus()) {
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                try {
                    inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    reader = new BufferedReader(inputStreamReader);
                    String context = PasswordUtil.decryptByAes256(reader.readLine());
                    return esnRsp.getEsn().equals(context);
                } catch (UnsupportedEncodingException e) {
                    LOG.error("UnsupportedEncodingException UTF-8");
                    return false;
                } catch (FileNotFoundException e) {
                    LOG.error("spcialModel properties is not find");
                    return false;
                } catch (IOException e) {
                    LOG.error("isSpecialModel IOException:", e);
                    return false;
                } finally {
                    // Runs on every path. If closing throws, the LicenseTaskException raised in
                    // finally replaces the boolean being returned.
                    closeStream(inputStreamReader, reader);
                }
            }
            // Reached when the ESN response is null or reports a failed status.
            LOG.error("isSpecialModel error, esRsp is invalid");
            return false;
        }
        return false;
    }

    /**
     * The BufferedReader is closed first, which also closes the reader it wraps; the second close
     * on an already closed stream has no effect. Any close failure becomes an unchecked
     * LicenseTaskException.
     */
    private void closeStream(InputStreamReader inputStreamReader, BufferedReader deviceReader) {
        if (deviceReader != null) {
            try {
                deviceReader.close();
            } catch (IOException e) {
                throw new LicenseTaskException("Execute task failed. Cause:stream closed exception");
            }
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                throw new LicenseTaskException("Execute task failed. Cause:stream closed exception");
            }
        }
    }

    private boolean needLicense(int clusterId) {
        // Management clusters are exempt; a cluster whose product is unknown is not treated as
        // management, so it still needs a license.
        if (isManagementCluster(clusterId)) {
            return false;
        }

        // Either matching marker file (hcs or fi) turns off licensing; each check reads its file
        // and looks up the ESN.
        if (isSpecialModel("/etc/om/hcs.properties", clusterId) || isSpecialModel("/etc/om/fi.properties", clusterId)) {
            LOG.info("is hcsModel or mrsModel, turn off license and alarm");
            return false;
        }

        return true;
    }

    /**
     * 获取当前license状态
     *
     * @param clusterId
     *            集群id
     * @return 当前license状态
     */
    public LicStatus getLicenseStatus(int clusterId) {
        LOG.debug("Start to get license status.");

        // Exempt clusters report LICENSED, so the alarm pass clears every license alarm for them.
        if (!needLicense(clusterId)) {
            return LicStatus.LICENSED;
        }

        // 判断是否使用平台或组件超过免费试用范围
        if (!isBeyondFreeLimits(clusterId)) {
            // If no platform in TRIAL_NO_NEED_LICENSE_FEATURES exceeds its default limit, the
            // cluster is treated as licensed without a file.
            return LicStatus.LICENSED;
        }

        // 判断是否存在有效的license
        if (!licFileManager.existUsed(clusterId)) {
            // Without a used license file, the status depends only on the 90-day trial; that check
            // may itself persist a new trial deadline.
            if (isBeyondFreeDeadline(clusterId)) {
                return LicStatus.LICENSE_NOT_FOUND;
            } else {
                return LicStatus.LICENSE_NOT_FOUND_WITHIN_LIMIT;
            }
        }

        try {
            // 校验license的激活结果
            LicKeyInfo licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
            licBasicApp.verifyResultForActivateLK(licKeyInfo, clusterId);
            // Nodes grouped by feature name and then by BBOM name; the over-limit checks look up
            // usage by these keys.
            Map<String, Map<String, Set<Node>>> featureNodesMap = licContentManager.getFeatureBbomNodesMap(null, false,
                    clusterId);
            LOG.debug("NodesMap:{}", featureNodesMap);
            return getCurrentLicenseStatus(licKeyInfo, featureNodesMap, clusterId);
        } catch (LicenseException e) {
            LOG.error("The licKeyInfo is error.");
            return LicStatus.LICENSE_ERROR_CODE;
        }
    }

    // 获取对应许可证的状态
    public LicStatus getTempLicenseStatus(String pathName, int clusterId) {
        // Evaluates the license file at pathName against the cluster's current nodes. It skips the
        // needLicense(), free-limit and activation checks that getLicenseStatus() applies.
        LOG.debug("To get temp status by license.");
        try {
            LicKeyInfo licKeyInfo = licBasicApp.getLicenseKeyContent(pathName, clusterId);
            Map<String, Map<String, Set<Node>>> featureNodesMap = licContentManager.getFeatureBbomNodesMap(null, false,
                    clusterId);
            return getCurrentLicenseStatus(licKeyInfo, featureNodesMap, clusterId);
        } catch (LicenseException e) {
            LOG.error("RESID_OM_LICENSE_CONTROLLER_0007");
            return LicStatus.LICENSE_ERROR_CODE;
        }
    }

    /**
     * 获得当前license的状态
     * 
     */
    public LicStatus getCurrentLicenseStatus(LicKeyInfo licKeyInfo, Map<String, Map<String, Set<Node>>> featureNodesMap,
            int clusterId) {
        // A null license or an empty feature list gives LICENSE_ERROR_CODE. Features that are null
        // or have no items are skipped and do not change the result.
        LicStatus licStatus = LicStatus.LICENSED;
        if (licKeyInfo == null) {
            LOG.error("The licKeyInfo is null.");
            return LicStatus.LICENSE_ERROR_CODE;
        }
        List<LicFeature> licFeatureList = licKeyInfo.getLicFeatureList();
        if (CollectionUtils.isEmpty(licFeatureList)) {
            LOG.error("licFeatureList is empty.");
            return LicStatus.LICENSE_ERROR_CODE;
        }

        for (LicFeature licFeature : licFeatureList) {
            if (licFeature != null && !CollectionUtils.isEmpty(licFeature.getLicItemList())) {
                LicStatus overdueLicStatus = getOverdueLicStatus(licFeature);
                // An expired feature, or a null node map, ends evaluation at once with that
                // feature's expiry status; with a null map even LICENSED or ABOUT_EXPIRE is
                // returned after the first feature.
                if (overdueLicStatus != LicStatus.LICENSE_EXPIRED && featureNodesMap != null) {
                    LicStatus overRunLicStatus = getOverRunLicStatus(licFeature, featureNodesMap, clusterId);
                    // licStatus is reassigned on every pass, so the value returned comes from the
                    // last feature with items. For example, feature A ABOUT_EXPIRE/LICENSED
                    // followed by a PERMANENT feature B HCORE_OVER returns LICENSE_HCORE_OVER.
                    licStatus = overdueLicStatus;
                    if (isReplaceLicStatus(overdueLicStatus, overRunLicStatus)) {
                        licStatus = overRunLicStatus;
                        LOG.debug("current LicStatus  is  {}", licStatus);
                    }
                } else {
                    LOG.error(" licStatus is LICENSE_EXPIRED:{} or featureNodesMap is empty.", overdueLicStatus);
                    return overdueLicStatus;
                }
            } else {
                LOG.warn("licFeature is empty.");
            }
        }
        return licStatus;

    }

    /**
     * Decides whether the over-limit status outranks the expiry status. Hard over-limits,
     * not-found and error codes always win. The softer statuses (about to overrun,
     * advanced/service not licensed, HCORE_OVER) win unless the feature is in its grace period.
     * E.g. grace period + HCORE_OVER keeps the grace period, while grace period +
     * HCORE_OVER_THRESHOLD takes the threshold. An over-limit status of LICENSED never replaces
     * anything.
     */
    public boolean isReplaceLicStatus(LicStatus overdueLicStatus, LicStatus overRunLicStatus) {
        if (LicStatus.LICENSE_HCORE_OVER_THRESHOLD == overRunLicStatus || LicStatus.LICENSE_CPU_OVER == overRunLicStatus
                || LicStatus.LICENSE_VOLUME_OVER == overRunLicStatus || LicStatus.LICENSE_GTCORE_OVER == overRunLicStatus
                || LicStatus.LICENSE_NOT_FOUND == overRunLicStatus || LicStatus.LICENSE_NOT_FOUND_WITHIN_LIMIT == overRunLicStatus
                || LicStatus.LICENSE_ERROR_CODE == overRunLicStatus) {
            return true;
        } else if ((LicStatus.LICENSE_ABOUT_OVERRUN == overRunLicStatus
                || LicStatus.ADVANCED_FEATURES_ARE_NOT_LICENSED == overRunLicStatus
                || LicStatus.SERVICE_FEATURES_ARE_NOT_LICENSED == overRunLicStatus
                || LicStatus.LICENSE_HCORE_OVER == overRunLicStatus)
                && LicStatus.LICENSE_EXPIRED_WITHIN_GRACEPERIOD != overdueLicStatus) {
            return true;
        }

        return false;
    }

    /**
     * 根据有效期获取当前License是否即将超过
     * 
     * @param licFeature
     *            license特性
     * @return LicStatus 返回值
     */
    private LicStatus getOverdueLicStatus(LicFeature licFeature) {
        // "PERMANENT" never expires. Other deadlines are classified by licenseUtil: EXPIRED
        // returns at once, grace period and about-to-expire map to their statuses, and any other
        // result stays LICENSED.
        String swDeadline = licFeature.getSwDeadline();
        LicStatus licStatus = LicStatus.LICENSED;
        if (swDeadline.equals("PERMANENT")) {
            LOG.info("The license deadline is {}.", "PERMANENT");
        } else {
            LicExpireStatus expireStatus = licenseUtil.isLicenseAboutExpired(swDeadline);
            if (expireStatus == LicExpireStatus.EXPIRED) {
                return LicStatus.LICENSE_EXPIRED;
            }

            if (expireStatus == LicExpireStatus.GRACE_PERIOD) {
                licStatus = LicStatus.LICENSE_EXPIRED_WITHIN_GRACEPERIOD;
            }

            if (expireStatus == LicExpireStatus.ABOUT_EXPIRE) {
                licStatus = LicStatus.LICENSE_ABOUT_EXPIRE;
            }
        }
        return licStatus;
    }

    /**
     * 根据hcore/GaussDB300/MPPDB/CPU四类判断license是否超限
     *
     * @return LicStatus 返回值
     */
    private LicStatus getOverRunLicStatus(LicFeature licFeature, Map<String, Map<String, Set<Node>>> featureNodesMap,
            int clusterId) {
        // Dispatches on the feature name; features not listed count as LICENSED, so they never
        // cause an over-limit status.
        Map<String, String> advancedItemMaps = licConfig.getAdvancedItemMaps();
        LicStatus licStatus = LicStatus.LICENSED;
        List<LicItem> licItemList = licFeature.getLicItemList();
        switch (licFeature.getFeatureName()) {
            case "MRS":
                // MRS is checked against the MRS-specific advanced-item map, while HD and MPPDB
                // use the general advanced map fetched above.
                licStatus = getOverRunLicStatusForMRS(licFeature, featureNodesMap, licConfig.getMRSAdvancedItemMaps(),
                        clusterId);
                break;
            case "HD":
                licStatus = getOverRunLicStatusForHD(licFeature, featureNodesMap, advancedItemMaps, clusterId);
                break;
            case "HCSBDR":
            case "MPPDB":
                // If a DWS or HCS DWS item is present, the vCPU-based DWS check applies; otherwise
                // the volume check applies. Both HCSBDR and MPPDB features read the "MPPDB" node
                // group.
                if (getBbomNameList(licItemList).contains(licConfig.getDwsLicenseItemName())
                        || getBbomNameList(licItemList).contains(licConfig.getHcsDwsLicenseItemName())) {
                    licStatus = getDWSLicenseStatus(featureNodesMap.get("MPPDB"), licItemList);
                } else {
                    licStatus = getOverRunLicStatusForMPPDB(licItemList, advancedItemMaps, clusterId);
                }
                break;
            case "GAUSSDB300":
                licStatus = getOverRunLicStatusForGAUSSDB300(licItemList, featureNodesMap.get("GAUSSDB300"));
                break;
            case "FARMER":
            case "MINER":
                // The caller guarantees a non-empty item list, which the CPU check needs because
                // it reads only item 0.
                licStatus = getOverRunLicStatusForFarmerMinner(licItemList, featureNodesMap, licFeature.getFeatureName());
                break;
            default:
                LOG.info("{} feature is not controlled", licFeature.getFeatureName());
                break;
        }
        // Logged for every feature, whatever the label says.
        LOG.info("StatusForHD:{}", licStatus);
        return licStatus;
    }

    /**
     * 检索出该平台下所有实际纳管MRS节点，并进行转成VCPU计算
     * 
     */
    public LicStatus getOverRunLicStatusForMRS(LicFeature licFeature,
            Map<String, Map<String, Set<Node>>> featureNodesMap, Map<String, String> advancedItemMaps, int clusterId) {
        // A null feature or an empty node map gives LICENSE_ERROR_CODE instead of LICENSED.
        if (licFeature == null || MapUtils.isEmpty(featureNodesMap)) {
            LOG.error("licFeature is null or featureNodesMap is null");
            return LicStatus.LICENSE_ERROR_CODE;
        }

        List<LicItem> licItemList = licFeature.getLicItemList();
        Map<String, Set<Node>> hdNodesMap = featureNodesMap.get("MRS");
        LOG.debug("hdNodesMap:{}", hdNodesMap);
        List<String> bbomNameList = getBbomNameList(licItemList);
        boolean isHcoreOver = false;
        for (LicItem licItem : licItemList) {
            // Sets the item's current value to the vCPU count of its BBOM nodes and adds any gift
            // quantity to its limit, changing the LicItem in place.
            updateLicItem(licItem, licFeature, clusterId, hdNodesMap);
            LOG.debug("name: {}, limitValue: {}, CurrentValue: {}", licItem.getName(), licItem.getLimitValue(),
                    licItem.getCurrentValue());
            // Usage above 120% of the limit returns at once. E.g. limit 100: current 121 exceeds
            // 120.0 and returns the threshold status, while 110 only sets the flag so the
            // remaining checks still run.
            if (licItem.getCurrentValue() > licItem.getLimitValue() * HCORE_OVER_THRESHOLD) {
                LOG.error("{} is invalid.", licItem.getName());
                return LicStatus.LICENSE_HCORE_OVER_THRESHOLD;
            } else if (licItem.getCurrentValue() > licItem.getLimitValue()) {
                LOG.error("{} is invalid.", licItem.getName());
                isHcoreOver = true;
            }
        }

        // Unlicensed advanced services are checked before the over-limit flag, so the not-found
        // statuses outrank LICENSE_HCORE_OVER. When the check returns true it also fills
        // advancedFeatureName for the alarm text.
        List<String> installedServiceNames = clusterResource.getInstalledServiceNames(clusterId);
        if (isInvalidUsedAdvanced(advancedItemMaps, installedServiceNames, bbomNameList, clusterId)) {
            // Past the earliest recorded trial deadline of an unlicensed feature →
            // LICENSE_NOT_FOUND; a first-seen feature gets a new 90-day deadline and counts as
            // within the limit.
            if (isBeyondFreeDeadlineForAdvancedFeature(advancedItemMaps, installedServiceNames, bbomNameList,
                    clusterId)) {
                return LicStatus.LICENSE_NOT_FOUND;
            } else {
                LOG.debug("not isBeyondFreeDeadline");
                return LicStatus.LICENSE_NOT_FOUND_WITHIN_LIMIT;
            }
        }

        if (isHcoreOver) {
            return LicStatus.LICENSE_HCORE_OVER;
        }
        return LicStatus.LICENSED;
    }

    /**
     * 检索出该平台下所有实际纳管HD节点，并进行转成HCore计算
     *
     * @return LicStatus 返回值
     */
    public LicStatus getOverRunLicStatusForHD(LicFeature licFeature,
            Map<String, Map<String, Set<Node>>> featureNodesMap, Map<String, String> advancedItemMaps, int clusterId) {
        // Same flow as the MRS check, but usage is counted in hcore and the ModelArts,
        // standard-node-cap and service-version checks are added.
        if (null == licFeature || MapUtils.isEmpty(featureNodesMap)) {
            LOG.error("licFeature is null or featureNodesMap is null");
            return LicStatus.LICENSE_ERROR_CODE;
        }
        List<LicItem> licItemList = licFeature.getLicItemList();
        // 统计各类型的host节点数目
        Map<String, Set<Node>> hdNodesMap = featureNodesMap.get("HD");
        LOG.debug("hdNodesMap:{}", hdNodesMap);
        List<String> bbomNameList = getBbomNameList(licItemList);

        // ModelArts items go into this map keyed by metric name and are left out of the hcore
        // loop; their usage is checked against monitor metrics later.
        HashMap<String, LicItem> modelArtsLic = new HashMap<String, LicItem>();
        boolean ishcoreOver = false;
        // 判断节点数目是否超过license限制
        for (LicItem licItem : licItemList) {
            if (!isModelArtsBBOM(licItem, modelArtsLic)) {
                updateLicItem(licItem, licFeature, clusterId, hdNodesMap);
                LOG.debug("name:{},limitValue:{},CurrentValue:{}", licItem.getName(), licItem.getLimitValue(),
                        licItem.getCurrentValue());
                if (licItem.getCurrentValue() > licItem.getLimitValue() * HCORE_OVER_THRESHOLD) {
                    LOG.error("{} is invalid", licItem.getName());
                    return LicStatus.LICENSE_HCORE_OVER_THRESHOLD;
                } else if (licItem.getCurrentValue() > licItem.getLimitValue()) {
                    LOG.error("{} is invalid", licItem.getName());
                    ishcoreOver = true;
                }
            }
        }

        List<String> installedServiceNames = clusterResource.getInstalledServiceNames(clusterId);
        // Unlike the MRS check, this variant also counts Tagram on HBase, ModelArts usage and
        // comma-separated service lists.
        if (isInvalidInstalledAdvanced(advancedItemMaps, installedServiceNames, bbomNameList, clusterId)) {
            if (isBeyondFreeDeadlineForAdvancedFeature(advancedItemMaps, installedServiceNames, bbomNameList,
                    clusterId)) {
                return LicStatus.LICENSE_NOT_FOUND;
            } else {
                LOG.debug("not isBeyondFreeDeadline");
                return LicStatus.LICENSE_NOT_FOUND_WITHIN_LIMIT;
            }
        }

        // Checked after the advanced-feature check, so a not-found status outranks a ModelArts
        // overrun; when it is true it also sets modelArtsOverHcore for the alarm text.
        if (isModelArtsHcoreOver(modelArtsLic, clusterId)) {
            ishcoreOver = true;
        }

        if (ishcoreOver) {
            return LicStatus.LICENSE_HCORE_OVER;
        }
        // 未购买高级版时，判断节点数是否超过标准版上限
        String maxNumber = licConfig.getMaxNumberOfStandardVerNodes();
        String advancedVerLicense = licConfig.getAdvancedVerLicense();
        // The standard cap is the decrypted configured value, or 2000 when none is configured.
        int maxNumberOfStandardVerNodes = StringUtils.isNotEmpty(maxNumber)
                ? Integer.parseInt(licenseDataManager.decryptValue(maxNumber))
                : HD_ADVANCEDVER_LIMITVALUE;
        // Counts only the nodes filed under the advanced-version BBOM key; e.g. 2001 such nodes
        // against a cap of 2000, with no advanced BBOM licensed, gives
        // ADVANCED_FEATURES_ARE_NOT_LICENSED.
        int nodeSize = hdNodesMap.containsKey(advancedVerLicense) ? hdNodesMap.get(advancedVerLicense).size() : 0;
        if (!isContainSpecialBbom(licItemList, advancedVerLicense) && nodeSize > maxNumberOfStandardVerNodes) {
            LOG.debug("LicStatus.ADVANCED_FEATURES_ARE_NOT_LICENSED");
            return LicStatus.ADVANCED_FEATURES_ARE_NOT_LICENSED;
        }
        // The service-version BBOM is required only on clusters whose HDS marker file matches the
        // ESN.
        if (isSpecialModel(HDS_PATH, clusterId)
                && !isContainSpecialBbom(licItemList, licConfig.getServiceVerLicense())) {
            LOG.info("LicStatus.SERVICE_FEATURES_ARE_NOT_LICENSED");
            return LicStatus.SERVICE_FEATURES_ARE_NOT_LICENSED;
        }
        return LicStatus.LICENSED;
    }

    /**
     * Gives up silently on an empty node map or a null item/feature, leaving the item's values
     * untouched. Because the gift is added to the stored limit on every call, calling this twice
     * on the same LicItem object raises the limit twice.
     */
    public void updateLicItem(LicItem licItem, LicFeature licFeature, int clusterId,Map<String, Set<Node>> hdNodesMap) {
        if (MapUtils.isEmpty(hdNodesMap) || licItem == null || licFeature == null) {
            LOG.error("updateLicItem error,hdNodesMap,licItem or licFeature is invalid");
            return;
        }
        String featureName = licFeature.getFeatureName();
        Set<Node> nodes = hdNodesMap.get(licItem.getName());
        // MRS按vcpu统计，其他按hcore统计
        int currentValue = (int) ("MRS".equalsIgnoreCase(featureName) ? licBasicApp.getVcpu(nodes)
                : licBasicApp.getHcore(nodes, true));
        licItem.setCurrentValue(currentValue);
        // 永久授权的赠送BBOM，设置赠送数量
        if (licConfig.getGiftBBOMsMap().containsValue(licItem.getName()) && licFeature.getFeatureType() == 0
                && "PERMANENT".equals(licFeature.getSwDeadline())) {
            UpgradeMarkEntity upgradeMarkEntity = licenseDataManager.getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
            if (upgradeMarkEntity != null
                    && StringUtils.isNotBlank(upgradeMarkEntity.getGiftQuantity())) {
                String gift = licenseDataManager.decryptValue(upgradeMarkEntity.getGiftQuantity());
                if (StringUtils.isNotBlank(gift) && Integer.parseInt(gift) > 0) {
                    licItem.setGiftQuantity(gift);
                    // MRS items receive twice the gift, e.g. a stored gift of 10 becomes 20.
                    if (licConfig.getMrsItems().contains(licItem.getName())) {
                        licItem.setGiftQuantity(String.valueOf(Integer.parseInt(gift) * 2));
                    }
                }
            }
        }
        // 赠送数量叠加到限制值，已用量不变
        if (StringUtils.isNotBlank(licItem.getGiftQuantity())) {
            // E.g. limit 100 with gift 20 gives an effective limit of 120; the current value is
            // unchanged.
            long limitValue = licItem.getLimitValue() + Long.parseLong(licItem.getGiftQuantity());
            licItem.setLimitValue(limitValue);
        }
    }

    /**
     * Returns each configured advanced-version or advanced-feature BBOM found in the first
     * MPPDB/HCSBDR feature, mapped to "MPPDB". A license read error or a null license gives an
     * empty map.
     */
    public Map<String, String> getMppdbLicenseVer(int clusterId) {
        Map<String, String> mppdbLicenseVerMap = new HashMap<String, String>();
        LicKeyInfo licKeyInfo = null;
        try {
            licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
        } catch (LicenseException e) {
            LOG.error("Get licKeyInfo is error by clusterId:{}", clusterId);
            return mppdbLicenseVerMap;
        }

        if (null == licKeyInfo) {
            LOG.error("licKeyInfo is null by clusterId:{}", clusterId);
            return mppdbLicenseVerMap;
        }
        List<LicFeature> licFeatureList = licKeyInfo.getLicFeatureList();
        for (LicFeature licFeature : licFeatureList) {
            if (!StringUtils.equals(licFeature.getFeatureName(), "MPPDB")
                    && !StringUtils.equals(licFeature.getFeatureName(), "HCSBDR")) {
                continue;
            }
            List<LicItem> licItemList = licFeature.getLicItemList();
            if (!StringUtils.isEmpty(licConfig.getGaussdbAllAdvancedVerLicense())) {
                // Both config values are comma-separated BBOM lists; an empty config is skipped,
                // and the containsKey check stops a BBOM listed in both from being added twice.
                for (String item : licConfig.getGaussdbAllAdvancedVerLicense().split(SignEnum.COMMA.getValue())) {
                    if (isContainSpecialBbom(licItemList, item) && !mppdbLicenseVerMap.containsKey(item)) {
                        mppdbLicenseVerMap.put(item, "MPPDB");
                    }
                }
            }
            if (!StringUtils.isEmpty(licConfig.getGaussdbAllAdvancedFeatureLicense())) {
                for (String item : licConfig.getGaussdbAllAdvancedFeatureLicense().split(SignEnum.COMMA.getValue())) {
                    if (isContainSpecialBbom(licItemList, item) && !mppdbLicenseVerMap.containsKey(item)) {
                        mppdbLicenseVerMap.put(item, "MPPDB");
                    }
                }
            }
            // Only the first MPPDB or HCSBDR feature is examined.
            break;
        }
        LOG.debug("mppdbLicenseVerMap is:{}", mppdbLicenseVerMap);
        return mppdbLicenseVerMap;
    }

    /**
     * Exact, case-sensitive name match; bbom must not be null.
     */
    public boolean isContainSpecialBbom(List<LicItem> licItemList, String bbom) {
        for (LicItem licItem : licItemList) {
            if (bbom.equals(licItem.getName())) {
                LOG.info("isContainBbom : {}", licItem.getName());
                return true;
            }
        }
        LOG.info("{} isContainBbom : false", bbom);
        return false;
    }

    /**
     * 检索该MPPDB平台下所有实际纳管节点的总Vol容量
     *
     * @return LicStatus 返回值
     */
    private LicStatus getOverRunLicStatusForMPPDB(List<LicItem> licItemList, Map<String, String> advancedItemMaps,
            int clusterId) {
        List<String> licItemNames = getBbomNameList(licItemList);
        boolean isAdvanced = false;
        if (MapUtils.isNotEmpty(advancedItemMaps)) {
            // If any advanced BBOM key from the config appears in the license, the volume limit is
            // not enforced at all.
            isAdvanced = CollectionUtils.isNotEmpty(CollectionUtils.intersection(advancedItemMaps.keySet(),licItemNames));
        } else {
            LOG.debug("License no contains advanced Features");
        }
        // Every branch returns on the first item, so only the first item's limit is checked; an
        // empty list gives LICENSED.
        for (LicItem licItem : licItemList) {
            long limitValue = licItem.getLimitValue();
            if (!isAdvanced) {
                /* 授权量limitValue单位为TB，已用量单位为GB，比较前需要乘以1024
                 * 注意：1TB = 1024GB
                 */
                double currentUsed = licContentManager.getFeatureUsedByMonitorValue("MPPDB", clusterId, "");
                licItem.setCurrentValue(currentUsed);

                // E.g. a limit of 10 TB gives 10240 GB: a usage of 11000 is LICENSE_VOLUME_OVER,
                // 9000 exceeds 8192 and is LICENSE_ABOUT_OVERRUN, and 8000 is LICENSED.
                long dbLimitValue = limitValue * UNIT_CONVERSION_RATE;
                if (currentUsed > dbLimitValue) {
                    return LicStatus.LICENSE_VOLUME_OVER;
                } else if (currentUsed > dbLimitValue * LICENSE_ABOUT_OVERRUN_THRESHOLD) { // 超过80%阈值则报warning状态
                    // 需要告警的状态
                    return LicStatus.LICENSE_ABOUT_OVERRUN;
                } else {
                    return LicStatus.LICENSED;
                }
            } else {
                return LicStatus.LICENSED;
            }
        }
        return LicStatus.LICENSED;
    }

    /**
     * get gaussdb300 wether overrun
     * 
     *
     * @param licItemList
     *            license项列表
     * @param bBOMNodes
     *            各bbom对应的节点
     * @return LicStatus 返回值
     */
    private LicStatus getOverRunLicStatusForGAUSSDB300(List<LicItem> licItemList, Map<String, Set<Node>> bBOMNodes) {
        // 对于单个LicItem的每种bbom，进行计算比较
        if (CollectionUtils.isEmpty(licItemList)) {
            return LicStatus.LICENSE_ERROR_CODE;
        }
        // Each item's hcore, computed with the flag false, is compared with that item's limit; the
        // first item over its limit returns LICENSE_GTCORE_OVER, and an empty list gives
        // LICENSE_ERROR_CODE.
        for (LicItem licItem : licItemList) {
            Set<Node> nodes = bBOMNodes.get(licItem.getName());
            // get cpu number
            double tCore = licBasicApp.getHcore(nodes, false);
            if (tCore > licItem.getLimitValue()) {
                return LicStatus.LICENSE_GTCORE_OVER;
            }
        }
        return LicStatus.LICENSED;
    }

    /**
     * Only items named in the DWS or HCS DWS service config are checked. Usage always comes from
     * the nodes under the MPPDB license item, so every checked item is measured against the same
     * node set.
     */
    private LicStatus getDWSLicenseStatus(Map<String, Set<Node>> mppdbNodesMap, List<LicItem> licItemList) {
        boolean isExceed = false;
        for (LicItem licItem : licItemList) {
            if (licConfig.getDwsLicenseServices().contains(licItem.getName())
                    || licConfig.getHcsDwsLicenseServices().contains(licItem.getName())) {
                // 默认是MPPDB模式
                String mppdbLicenseItemName = "LFH00MPPDB01";
                // 从配置文件获取
                if (!StringUtils.isEmpty(licConfig.getMppdbLicenseServices())) {
                    // The configured value is colon-separated and only its first segment names the
                    // item; without config the name defaults to LFH00MPPDB01.
                    mppdbLicenseItemName = licConfig.getMppdbLicenseServices().split(SignEnum.COLON.getValue())[0];
                }
                Set<Node> nodes = mppdbNodesMap.get(mppdbLicenseItemName);
                long licenseUsed = licBasicApp.getHcsDwsVcpu(nodes);
                // Same 120% rule as hcore: e.g. limit 50 gives a threshold of 60, so 61 returns
                // the threshold status and 55 only marks the license as exceeded.
                if (licenseUsed > licItem.getLimitValue() * HCORE_OVER_THRESHOLD) {
                    return LicStatus.LICENSE_HCORE_OVER_THRESHOLD;
                } else if (licenseUsed > licItem.getLimitValue()) {
                    isExceed = true;
                }
            }
        }

        if (isExceed) {
            return LicStatus.LICENSE_HCORE_OVER;
        }
        return LicStatus.LICENSED;
    }

    /**
     * check the Farmer/Miner license permission
     * 
     *
     * @param licItemList
     *            license项列表
     * @param featureNodesMap
     *            各特性的节点
     * @param licFeatureName
     *            特性名
     * @return LicStatus 返回值
     */
    private LicStatus getOverRunLicStatusForFarmerMinner(List<LicItem> licItemList,
            Map<String, Map<String, Set<Node>>> featureNodesMap, String licFeatureName) {
        // Only the first item is used. Its limit is compared with the CPU total of the union of
        // all of the feature's nodes, and that total is stored as its current value.
        long limitValue = licItemList.get(0).getLimitValue();
        int sumOfNodeCpu = licContentManager.getSumOfNodeCpu(getNodesOfPlatform(featureNodesMap, licFeatureName));
        licItemList.get(0).setCurrentValue(sumOfNodeCpu);
        if (sumOfNodeCpu > limitValue) {
            return LicStatus.LICENSE_CPU_OVER;
        }
        return LicStatus.LICENSED;
    }

    /**
     * Names are kept in item order, duplicates included; a null or empty list gives an empty list.
     */
    private List<String> getBbomNameList(List<LicItem> licItemList) {
        List<String> bbomNameList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(licItemList)) {
            return bbomNameList;
        }
        for (LicItem item : licItemList) {
            bbomNameList.add(item.getName());
        }
        return bbomNameList;
    }

    /**
     * 获取当前license状态
     * 
     * @param clusterId
     *            集群id
     * @return 当前license状态
     */
    public LicStatus getNewLicenseStatus(Map<String, Map<String, Set<Node>>> featureNodesMap, int clusterId) {
        // Unlike getLicenseStatus(), this skips the management and free-limit gates and evaluates
        // the node map supplied by the caller. It adds a check that the license belongs to the
        // cluster.
        LicKeyInfo licKeyInfo = null;
        if (isSpecialModel("/etc/om/hcs.properties", clusterId) || isSpecialModel("/etc/om/fi.properties", clusterId)) {
            LOG.info("is hcsModel or mrsModel, turn off license and alarm");
            return LicStatus.LICENSED;
        }

        try {
            licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
        } catch (LicenseException e) {
            LOG.error("Get licKeyInfo is error.");
            return LicStatus.LICENSE_ERROR_CODE;
        }

        if (!licenseUtil.isLicMatchesCluster(licKeyInfo, clusterId)) {
            return LicStatus.LIC_NOT_MATCHES_CLUSTER;
        }

        return getCurrentLicenseStatus(licKeyInfo, featureNodesMap, clusterId);

    }

    /**
     * check if the cluster meets the license requirements,
     * if not meet the requirements, throws IllegalArgumentException
     * 
     * @param cluster
     *            the cluster to be checked.
     */
    public void checkClusterRequestInvalidForLic(Cluster cluster) {
        // Throws IllegalArgumentException to reject the request and returns normally to allow it;
        // exempt clusters are always allowed.
        LOG.info("To check if the cluster meets the requirements.");
        if (!needLicense(cluster.getId())) {
            return;
        }

        // First rejects on the cluster's current stored status, whatever the request adds.
        LicStatus licStatus = getLicenseStatus(cluster.getId());
        if (LicStatus.EXPAND_INVALID_LIC_STATUS.contains(licStatus)) {
            LOG.error("License is invaild, status is {}.", licStatus);
            throw new IllegalArgumentException("The license file is invaild.");
        }
        // Unlike the status pass, this node map is built from the passed cluster object with the
        // flag true, and the per-platform checks below use it.
        Map<String, Map<String, Set<Node>>> featureNodes = licContentManager.getFeatureBbomNodesMap(cluster, true,
                cluster.getId());

        List<String> platformList = licenseUtil.getPlatformOfCluster(cluster.getId());
        for (String platform : platformList) {
            int used = 0;
            Map<String, Set<Node>> bomMap = featureNodes.get(platform);
            int defaultVal;
            Set<Node> platNodesSet = new HashSet<>();
            for (Map.Entry<String, Set<Node>> entry : bomMap.entrySet()) {
                platNodesSet.addAll(entry.getValue());
            }

            // Usage is hcore for HD, vCPU for MRS and a plain node count for the other platforms;
            // a platform with no nodes uses 0.
            if (CollectionUtils.isNotEmpty(platNodesSet)) {
                if ("HD".equals(platform)) {
                    used = (int) licBasicApp.getHcore(platNodesSet, true);
                } else if ("MRS".equals(platform)) {
                    used = (int) licBasicApp.getVcpu(platNodesSet);
                } else {
                    used = platNodesSet.size();
                }
            }

            defaultVal = licContentManager.getDefaultLimit(platform);
            // Usage within the platform's default free limit needs no further check.
            if (used <= defaultVal) {
                continue;
            }

            if (!licFileManager.existUsed(cluster.getId())) {
                // Without a license file, growth beyond the default limit is allowed only within
                // the trial period and, for MPPDB, within the standard-version node cap of the
                // default license. E.g. 300 MPPDB nodes in the trial exceed 256 and are rejected.
                if (!isBeyondFreeDeadline(cluster.getId())
                        && !isMppdbStandardVerAndIsExceedLimitValue(null, platNodesSet, platform)) {
                    continue;
                }
                throw new IllegalArgumentException("The number of used nodes exceeds the license capacity.");
            } else {
                // 对HD和MRS特殊处理
                if (platform.equals("HD") || platform.equals("MRS")) {
                    // HD and MRS are re-evaluated against this request's node map, so usage that
                    // would become over-limit is rejected.
                    licStatus = getNewLicenseStatus(featureNodes, cluster.getId());
                    if (LicStatus.EXPAND_INVALID_LIC_STATUS.contains(licStatus)) {
                        throw new IllegalArgumentException(
                                "The number of used exceeds the upper limit allowed by the license or the license is not in its validity period.");
                    }
                }

                if (StringUtils.equals(platform, "MPPDB") || StringUtils.equals(platform, "GAUSSDB300")
                        || StringUtils.equals(platform, "HCSBDR")) {
                    LicKeyInfo licKeyInfo = null;
                    try {
                        licKeyInfo = licBasicApp.getLicenseInfo(cluster.getId());
                    } catch (LicenseException e) {
                        LOG.error("Get licKeyInfo is error.");
                        throw new IllegalArgumentException("RESID_OM_LICENSE_CONTROLLER_0007");
                    }

                    if (null == licKeyInfo) {
                        LOG.error("licKeyInfo is null.");
                        throw new IllegalArgumentException("RESID_OM_LICENSE_CONTROLLER_0007");
                    }
                    //  对所有license特性都需要判断是否许可状态
                    licStatus = getNewLicenseStatus(featureNodes, cluster.getId());
                    if (LicStatus.EXPAND_INVALID_LIC_STATUS.contains(licStatus)) {
                        throw new IllegalArgumentException("The number of used exceeds the upper limit allowed by the "
                                + "license or the license is not in its validity period.");
                    }
                    // The node caps are applied to MPPDB only, using the real license to decide
                    // between the standard and advanced caps.
                    if (StringUtils.equals(platform, "MPPDB")
                            && isMppdbStandardVerAndIsExceedLimitValue(licKeyInfo, platNodesSet, platform)) {
                        LOG.error("the platNodes:{} exceeds limitValue, standardVer limitValue "
                                + "is 256 or advancedVer limitValue is 2048",
                                platNodesSet.size());
                        throw new IllegalArgumentException("The number of used nodes exceeds the license capacity.");
                    }
                }
            }
        }
    }

    /**
     * Mppd 标准版本是否超过限制值，超过返回true
     * 
     * @param licKeyInfo
     *            licKeyInfo
     * @param platNodesSet
     *            平台组件
     * @param platform
     *            平台
     * @return boolean
     */
    public boolean isMppdbStandardVerAndIsExceedLimitValue(LicKeyInfo licKeyInfo, Set<Node> platNodesSet,
            String platform) {
        // Any platform other than "MPPDB" returns false.
        if (null == platform || !StringUtils.equals(platform, "MPPDB")) {
            return false;
        }
        // Both caps are decrypted from config when set, otherwise 256 (standard) and 2048
        // (advanced).
        int maxNumberOfMppdbStandardVerNodes = StringUtils.isNotEmpty(licConfig.getMaxNumberOfMppdbStandardVerNodes())
                ? Integer.parseInt(licenseDataManager.decryptValue(licConfig.getMaxNumberOfMppdbStandardVerNodes()))
                : MPPDB_STANDARDVER_LIMITVALUE;
        int maxNumberOfMppdbAdvancedVerNode = StringUtils.isNotEmpty(licConfig.getMaxNumberOfMppdbAdvancedVerNodes())
                ? Integer.parseInt(licenseDataManager.decryptValue(licConfig.getMaxNumberOfMppdbAdvancedVerNodes()))
                : MPPDB_ADVANCEDVER_LIMITVALUE;
        // With no license, a one-item license holding the standard-version BBOM is built, so the
        // standard cap applies.
        if (null == licKeyInfo) {
            // 没有license信息时，按标准版的BBOM构造默认的license信息
            List<LicFeature> licFeatureList = new ArrayList<>();
            LicFeature licFeature = new LicFeature();
            List<LicItem> licItemList = new ArrayList<>();
            LicItem licItem = new LicItem();
            String[] mppdbString = licConfig.getMppdbLicenseServices().split(SPLIT_COLON);
            licItem.setName(mppdbString[0]);
            licItemList.add(licItem);
            licFeature.setLicItemList(licItemList);
            licFeatureList.add(licFeature);
            licKeyInfo = new LicKeyInfo();
            licKeyInfo.setLicFeatureList(licFeatureList);
        }
        // E.g. standard version with 300 nodes exceeds 256 → true; without the standard BBOM, 2100
        // nodes exceed 2048 → true, while 300 → false.
        if ((isMppdbStandardVerByLicKeyInfo(licKeyInfo) && platNodesSet.size() > maxNumberOfMppdbStandardVerNodes)
                || platNodesSet.size() > maxNumberOfMppdbAdvancedVerNode) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Any failure reading or parsing the cluster's creation/upgrade time returns the plain "No
     * valid license" text.
     */
    public String getLicenseNotFoundAlarmAddition(int clusterId) {
        long clusterCreateTime = 0;
        String alarmAddition = LICENSE_NO_VALID;
        try {
            clusterCreateTime = Long.parseLong(clusterUtil.getClusterHandleById(clusterId).getCreStackUpgradeTime());
        } catch (Exception e) {
            LOG.warn("Cluster creat time get error.");
            return alarmAddition;
        }
        long currentTime = System.currentTimeMillis();
        long intervalDays = (currentTime - clusterCreateTime) / DAY_SPAN;
        // If the status pass recorded unlicensed advanced features, the days left run up to their
        // earliest trial deadline, floored at 0. Both fields are then reset, so the next call
        // falls back to the cluster trial.
        if (StringUtils.isNotEmpty(advancedFeatureName) && CollectionUtils.isNotEmpty(freeDeadlineForAdvancedFeature)) {
            // E.g. an earliest deadline 10.5 days away gives 10 days; a deadline already passed
            // gives 0.
            intervalDays = Math.max((Collections.min(freeDeadlineForAdvancedFeature) - currentTime) / DAY_SPAN, 0);
            String featureName = String.format(Locale.ENGLISH, NO_LICNESECED_FEATURE_NAME, advancedFeatureName);
            advancedFeatureName = StringUtils.EMPTY;
            freeDeadlineForAdvancedFeature = null;
            // The feature-name text is formatted first and then used as part of the second format
            // string, which takes the day count.
            alarmAddition = String.format(featureName + LICENSE_LEFT_DAYS, intervalDays);
        } else {
            long deadline = 0L;
            UpgradeMarkEntity upgradeMarkEntity = licenseDataManager.getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
            if (upgradeMarkEntity != null) {
                String deadlineStr = upgradeMarkEntity.getDeadlineTime();
                if (StringUtils.isNotBlank(deadlineStr)) {
                    deadlineStr = licenseDataManager.decryptValue(deadlineStr);
                    LOG.debug("string deadlineTime:{}", deadlineStr);
                    deadline = Long.parseLong(deadlineStr);
                }
            }
            // A stored, decrypted upgrade deadline takes precedence; e.g. one 5 days and 3 hours
            // away gives 5.
            if (deadline != 0L) {
                intervalDays = Math.max((deadline - currentTime) / DAY_SPAN, 0);
            } else {
                // Otherwise the count runs from cluster creation, e.g. created 40 days ago gives
                // 90 - 40 = 50, and more than 90 days gives 0.
                intervalDays = Math.max(LICENSE_FREE_TRIAL_PERIOD - intervalDays, 0);
            }
            alarmAddition = String.format(LICENSE_LEFT_DAYS, intervalDays);
        }

        return alarmAddition;
    }

    /**
     * Returns the days-left text for the first dated, non-permanent feature due within 60 days;
     * otherwise it returns the generic about-to-expire text.
     */
    private String getLicenseAboutExpiredAlarmAddition(int clusterId) {
        List<LicFeature> licFeatureList = getLicenseFeatureList(clusterId);
        if (CollectionUtils.isEmpty(licFeatureList)) {
            LOG.error("licFeatureList is empty.");
            return LICENSE_ABOUT_EXPIRED;
        }
        for (LicFeature licFeature : licFeatureList) {
            String licFeatureSwDeadline = licFeature.getSwDeadline();
            if (StringUtils.isEmpty(licFeatureSwDeadline)) {
                LOG.warn("swDeadline is empty.");
                continue;
            }

            if (licFeatureSwDeadline.equals("PERMANENT")) {
                LOG.warn("Current License is {}.", "PERMANENT");
                continue;
            }

            Long deadline = licenseUtil.stringToLong(licFeatureSwDeadline, FORMAT_DATE_YYYY_MM_DD);
            // The deadline date is parsed to the start of its day, so adding one day minus one
            // second moves it to 23:59:59 on that day. E.g. at noon with a deadline 10 days ahead:
            // 10 days 11:59:59 → 10.
            deadline = deadline + DAY_SPAN - 1000L;
            long currentTime = System.currentTimeMillis();
            long intervalDays = (deadline - currentTime) / DAY_SPAN;
            // Features more than 60 days out are skipped; a negative count, when the deadline has
            // passed, is shown as 0.
            if (intervalDays <= LICENSE_LEFT_DAYS_TO_DEADLINE) {
                intervalDays = Math.max(intervalDays, 0);
                return String.format(Locale.ENGLISH, LICENSE_DEADLINE_LEFT_DAYS, intervalDays);
            }
        }
        return LICENSE_ABOUT_EXPIRED;
    }

    /**
     * Over-limit statuses map to fixed texts. Any other status, including LICENSE_CPU_OVER, gets
     * the deadline-based grace text computed below.
     */
    private String getLicenseInvalidAlarmAddition(LicStatus licStatus,int clusterId) {
        if (licStatus.equals(LicStatus.LICENSE_HCORE_OVER)) {
            // A pending ModelArts message replaces the generic text once and is then cleared, so
            // the next HCORE_OVER alarm uses the generic text unless a new overrun is found.
            if(StringUtils.isNotEmpty(modelArtsOverHcore)) {
                String msg = String.format(Locale.ENGLISH,LICENSE_MODELARTS_HCORE_OVER,modelArtsOverHcore);
                modelArtsOverHcore = "";
                return msg;
            }
            return LICENSE_EXCEED_LIMIT;
        } else if (licStatus.equals(LicStatus.LICENSE_HCORE_OVER_THRESHOLD)) {
            return LICENSE_HCORE_OVER_THRESHOLD;
        } else if (licStatus.equals(LicStatus.LICENSE_GTCORE_OVER)) {
            return LICENSE_EXCEED_LIMIT_GAUSSDB300;
        } else if (licStatus.equals(LicStatus.LICENSE_VOLUME_OVER)) {
            return LICENSE_EXCEED_LIMIT_MPPDB;
        }
        List<LicFeature> licFeatureList = getLicenseFeatureList(clusterId);
        if (CollectionUtils.isEmpty(licFeatureList)) {
            LOG.error("licFeatureList is empty.");
            return LICENSE_HAS_EXPIRED;
        }

        for (LicFeature licFeature : licFeatureList) {
            String swDeadline = licFeature.getSwDeadline();
            if (StringUtils.isEmpty(swDeadline)) {
                LOG.warn("swDeadline is empty.");
                continue;
            }
            if (swDeadline.equals("PERMANENT")) {
                LOG.warn("Current License is {}.", "PERMANENT");
                continue;
            }

            Long deadline = licenseUtil.stringToLong(swDeadline, FORMAT_DATE_YYYY_MM_DD);
            long currentTime = System.currentTimeMillis();
            // Days elapsed since the deadline's start of day; the first feature whose deadline has
            // been reached sets the text. E.g. a deadline 15 days ago gives 60 - 15 = 45 grace
            // days left.
            long intervalDays = (currentTime - deadline) / DAY_SPAN;
            if (intervalDays >= 0) {
                intervalDays = Math.max(LICENSE_LEFT_DAYS_TO_DEADLINE - intervalDays, 0);
                return String.format(Locale.ENGLISH, LICENSE_GRACEPERIOD_LEFT_DAYS, intervalDays);
            }
        }
        return LICENSE_HAS_EXPIRED;
    }

    /**
     * Whole days until the SNS deadline, truncated; negative once the deadline has passed, and 0
     * if the date cannot be parsed.
     */
    private int getSnsLeftDays(String snsDeadlineStr) {
        int days = 0;
        try {
            String snsDeadline = licenseUtil.formatDateStr(snsDeadlineStr);
            Date snsDeadlineDate = ConcurrentDateUtil.parse(snsDeadline);
            long interval = snsDeadlineDate.getTime() - System.currentTimeMillis();
            days = (int) (interval / DAY_SPAN);
        } catch (ParseException e) {
            LOG.error("SnsDeadline parse exception", e);
        }
        return days;
    }

    /**
     * A LicenseException returns an empty list, which callers treat as "no features".
     */
    public List<LicFeature> getLicenseFeatureList(int clusterId) {
        List<LicFeature> licFeatureList = new ArrayList<>();
        try {
            LicKeyInfo licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
            licFeatureList = licKeyInfo.getLicFeatureList();
            return licFeatureList;
        } catch (LicenseException e) {
            LOG.error("getLicenseInfo is error.");
            return licFeatureList;
        }
    }

    /**
     * Only platforms listed in TRIAL_NO_NEED_LICENSE_FEATURES count. The first such platform
     * decides: it returns true when usage exceeds its default limit, e.g. used 3 with default 3 →
     * false. With no listed platform the result is false.
     */
    public boolean isBeyondFreeLimits(int clusterId) {
        LOG.debug("To judge license by free limit.");
        int used;
        int defaultVal;

        List<String> platformList = licenseUtil.getPlatformOfCluster(clusterId);

        for (String platform : platformList) {
            used = licContentManager.getFeatureUsed(platform, clusterId);
            defaultVal = licContentManager.getDefaultLimit(platform);
            if (Constant.TRIAL_NO_NEED_LICENSE_FEATURES.contains(platform)) {
                return used > defaultVal;
            }
        }
        return false;
    }

    /**
     * An unknown cluster or an unparsable creation time counts as within the trial, i.e. false.
     */
    public boolean isBeyondFreeDeadline(int clusterId) {
        long clusterCreatTime = 0l;
        try {
            String creStackUpgradeTime = clusterUtil.getCreStackUpgradeTime(clusterId);
            if (null == creStackUpgradeTime) {
                LOG.error("Not find current cluster");
                return false;
            }
            clusterCreatTime = Long.parseLong(creStackUpgradeTime);
        } catch (NumberFormatException e) {
            LOG.error("ClusterCreateTime get error", e);
            return false;
        }

        long currentTime = System.currentTimeMillis();
        UpgradeMarkEntity upgradeMarkEntity = licenseDataManager.getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
        // A stored deadline decides directly. If the upgrade mark exists without one, a deadline
        // of now plus 90 days is encrypted and saved on this call, so the trial starts the first
        // time it is checked.
        if (upgradeMarkEntity != null) {
            String deadline = upgradeMarkEntity.getDeadlineTime();
            if (StringUtils.isNotBlank(deadline)) {
                deadline = licenseDataManager.decryptValue(deadline);
                LOG.debug("DeadlineTime:{}", deadline);
                return currentTime > Long.parseLong(deadline);
            } else {
                deadline = String.valueOf(currentTime + FREE_PERIOD);
                String encryptDeadline = licenseDataManager.encryptValue(deadline);
                upgradeMarkEntity.setDeadlineTime(encryptDeadline);
                licenseDataManager.updateUpMarkEntity(upgradeMarkEntity);
                return false;
            }
        } else {
            // With no upgrade mark, the trial counts from cluster creation and ends strictly after
            // 90 whole days: 91 → true, 90 → false.
            long intervalDays = (currentTime - clusterCreatTime) / DAY_SPAN;
            return intervalDays > LICENSE_FREE_TRIAL_PERIOD;
        }
    }

    /**
     * 判断平台或组件超过免费试用期
     * 对于已安装服务的超过免费使用范围，计算超过免费试用期，
     * 没有安装可以使用的直接false
     *
     * @param advancedItemMaps
     *            高级特性BBOM与服务的对应关系
     * @param installedServiceNames
     *            已安装的服务名
     * @param bbomNameList
     *            license中的BBOM
     * @return boolean 返回值
     */
    private boolean isBeyondFreeDeadlineForAdvancedFeature(Map<String, String> advancedItemMaps,
            List<String> installedServiceNames, List<String> bbomNameList, int clusterId) {
        LOG.info("start check license status for free period of FeatureServices");
        // Returns true only when the earliest recorded trial deadline among the unlicensed
        // installed features has passed. It also records a 90-day deadline for each feature seen
        // for the first time.
        Map<String, String> invalidInstalledFeatureServices = licContentManager.getInvalidInstalledFeatureServices(
                advancedItemMaps, installedServiceNames, bbomNameList, clusterId);
        LOG.debug("invalidInstalledFeatureServices={}", invalidInstalledFeatureServices);
        if (MapUtils.isEmpty(invalidInstalledFeatureServices)) {
            LOG.info("Unauthorized FeatureServices are not installed");
            return false;
        }

        LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));
        if (licenseEntity == null) {
            LOG.warn("licenseEntity is unNormal, licenseEntity is null.");
            return false;
        }

        // The note is stored encrypted as "BBOM:deadlineMs;" pairs, one pair per feature trial.
        String featureDeadLine = licenseEntity.getFeatureNote();
        StringBuilder featureDeadLineBuilder = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        String featureDeadLineTime = String.valueOf(currentTime + FREE_PERIOD);
        Set<Long> featureDeadLineTimeSet = new HashSet<Long>();
        // 将需要自动提示的超过免费试用期的信息暂存，用于安装告警处提示用户
        freeDeadlineForAdvancedFeature = featureDeadLineTimeSet;
        if (StringUtils.isNotBlank(featureDeadLine)) {
            LOG.debug("clusterId={},esn={}", licenseEntity.getClusterId(), licenseEntity.getEsn());
            featureDeadLine = licenseDataManager.decryptValue(featureDeadLine);
            featureDeadLineBuilder.append(featureDeadLine);
            Map<String, String> featureDeadLineMap = licConfig.getFeatureServiceMap(featureDeadLine);

            // A new BBOM gets a now + 90 days entry added to the note; a known BBOM contributes
            // its stored deadline to the set.
            for (Map.Entry<String, String> entry : invalidInstalledFeatureServices.entrySet()) {
                if (!featureDeadLineMap.containsKey(entry.getKey())) {
                    featureDeadLineBuilder.append(entry.getKey()).append(SPLIT_COLON).append(featureDeadLineTime)
                            .append(SPLIT_SEMICOLON);
                } else {
                    featureDeadLineTimeSet.add(Long.parseLong(featureDeadLineMap.get(entry.getKey())));
                }
            }

            // The note is rewritten only when something was appended, i.e. the builder grew past
            // the decrypted original.
            if (featureDeadLineBuilder.length() > featureDeadLine.length()) {
                String encryptUpdateFeatureDeadLine = licenseDataManager.encryptValue(featureDeadLineBuilder.toString());
                licenseEntity.setFeatureNote(encryptUpdateFeatureDeadLine);
                licenseDataManager.updateLicenseEntity(licenseEntity);
            }

            // If every unlicensed feature was only just added, none can be past its trial yet.
            if (CollectionUtils.isEmpty(featureDeadLineTimeSet)) {
                LOG.debug("the currently unauthorized feature services are active for the first time.");
                return false;
            }

            // E.g. stored deadlines {now - 1 day, now + 20 days}: the minimum has passed, so the
            // result is true.
            return currentTime > Collections.min(featureDeadLineTimeSet);
        }

        // No note yet: every unlicensed BBOM gets now + 90 days, saved at once, and the result is
        // false.
        for (String invalidInstalledFeatureServicesBbom : invalidInstalledFeatureServices.keySet()) {
            featureDeadLineBuilder.append(invalidInstalledFeatureServicesBbom).append(SPLIT_COLON)
                    .append(featureDeadLineTime).append(SPLIT_SEMICOLON);

        }

        // Putting the new deadline in the shared set lets the alarm text show the days left,
        // typically 89, because a few ms have passed when it is read.
        featureDeadLineTimeSet.add(Long.valueOf(featureDeadLineTime));
        String encryptFeatureDeadLine = licenseDataManager.encryptValue(featureDeadLineBuilder.toString());
        licenseEntity.setFeatureNote(encryptFeatureDeadLine);
        licenseDataManager.updateLicenseEntity(licenseEntity);
        return false;
    }

    /**
     * True when any item of any feature equals the first colon-separated segment of the MPPDB or
     * GaussDB A service config. The license and both config values must be non-null.
     */
    public boolean isMppdbStandardVerByLicKeyInfo(LicKeyInfo licKeyInfo) {
        List<LicFeature> featureList = licKeyInfo.getLicFeatureList();
        String[] mppdbString = licConfig.getMppdbLicenseServices().split(SPLIT_COLON);
        String[] gaussDBAString = licConfig.getGaussdbALicenseServices().split(SignEnum.COLON.getValue());
        for (LicFeature licFeature : featureList) {
            List<LicItem> licItemList = licFeature.getLicItemList();
            for (LicItem licItem : licItemList) {
                if (licItem.getName().equals(mppdbString[0]) || licItem.getName().equals(gaussDBAString[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only services whose names contain "HBase" are checked; true if any of them reports Tagram in
     * use.
     */
    public boolean isInstalledTagram(int clusterId, List<String> serviceNames) {
        for (String serviceName : serviceNames) {
            if (serviceName.contains("HBase") && isInstalledTagram(clusterId, serviceName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInstalledTagram(int clusterId, String serviceName) {
        // The monitor value must equal exactly 1 for Tagram to count as installed.
        return licContentManager.getFeatureUsedByMonitorValue("Tagram", clusterId, serviceName) == 1;
    }

    /**
     * Collects the advanced services that are installed but whose BBOM is not licensed, for the
     * MRS check. An empty map, service list or BBOM list returns false and leaves
     * advancedFeatureName unchanged.
     */
    public boolean isInvalidUsedAdvanced(Map<String, String> advancedItemMaps, List<String> installedServiceNames,
            List<String> bbomNameList, int clusterId) {
        List<String> list = new ArrayList<String>();
        if (MapUtils.isEmpty(advancedItemMaps) || CollectionUtils.isEmpty(installedServiceNames)
                || CollectionUtils.isEmpty(bbomNameList)) {
            LOG.error("advancedItemMaps:{},installedServiceNames:{},bbomNameList:{}", advancedItemMaps,
                    installedServiceNames, bbomNameList);
            return false;
        }
        LOG.info("advancedItemMaps:{},installedServiceNames:{},bbomNameList:{}", advancedItemMaps,
                installedServiceNames, bbomNameList);
        for (Map.Entry<String, String> feature : advancedItemMaps.entrySet()) {
            // 已安装但未授权的高级特性；已授权WHDL或NWHDL时，HetuEngine LTS不计入
            if (installedServiceNames.contains(feature.getValue())
                    && !bbomNameList.contains(feature.getKey())
                    && (!(bbomNameList.contains(licConfig.getMrsWHDLLicense())
                    || bbomNameList.contains(licConfig.getMrsNWHDLLicense()))
                    || !StringUtils.equals(licConfig.getHetuEngineLtsItemName(), feature.getKey()))) {
                list.add(feature.getValue());
            }
        }
        String mrsAZItemName = licConfig.getMrsAZItemName();
        // In AZ switch mode the AZ service counts as unlicensed unless the AZ BBOM or the NWHDL
        // BBOM is licensed.
        if (licContentManager.isAZSwitchModel(clusterId)
                && (!bbomNameList.contains(mrsAZItemName) && !bbomNameList.contains(licConfig.getMrsNWHDLLicense()))) {
            list.add(advancedItemMaps.get(mrsAZItemName));
        }
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        // The names are joined with commas and the trailing separator removed; the field is
        // written only when true is returned.
        StringBuffer sb = new StringBuffer();
        for (String featureName : list) {
            sb.append(featureName).append(SignEnum.COMMA.getValue());
        }
        String advancedFeatureNameTemp = sb.toString();
        if (StringUtils.isNotEmpty(advancedFeatureNameTemp)) {
            advancedFeatureNameTemp = advancedFeatureNameTemp.substring(0,
                    advancedFeatureNameTemp.length() - SignEnum.COMMA.getValue().length());
        }

        advancedFeatureName = advancedFeatureNameTemp;
        return true;

    }

    /**
     * The HD variant of the unlicensed-advanced check. Each entry is tested in this order: Tagram
     * on HBase, the two ModelArts BBOMs by monitored usage, a directly installed service, then a
     * comma list of services.
     */
    public boolean isInvalidInstalledAdvanced(Map<String, String> advancedItemMaps,
            List<String> installedServiceNames, List<String> bbomNameList, int clusterId) {
        List<String> list = new ArrayList<String>();
        if (MapUtils.isEmpty(advancedItemMaps) || CollectionUtils.isEmpty(installedServiceNames)
                || CollectionUtils.isEmpty(bbomNameList)) {
            LOG.error("advancedItemMaps:{},installedServiceNames:{},bbomNameList:{}", advancedItemMaps,
                    installedServiceNames, bbomNameList);
            return false;
        }
        LOG.info("advancedItemMaps:{},installedServiceNames:{},bbomNameList:{}", advancedItemMaps,
                installedServiceNames, bbomNameList);
        for (Map.Entry<String, String> feature : advancedItemMaps.entrySet()) {
            if (feature.getValue().equals("Tagram") && isInstalledTagram(clusterId, installedServiceNames)
                    && !bbomNameList.contains(feature.getKey())) {
                list.add(feature.getValue());
            } else if (feature.getKey().equals("LFH00FMIND01")
                    || feature.getKey().equals("LFH00FMIND02")) {
                String key = feature.getKey();
                // ModelArts的BBOM根据监控的使用量判断是否已使用
                if (!bbomNameList.contains(key) && licContentManager.getModelArtsUsedByMonitor(key, clusterId) > 0) {
                    list.add(feature.getValue());
                }
            } else if (installedServiceNames.contains(feature.getValue()) && !bbomNameList.contains(feature.getKey())) {
                list.add(feature.getValue());
            } else if (StringUtils.contains(feature.getValue(), SignEnum.COMMA.getValue())
                    && !bbomNameList.contains(feature.getKey())) {
                String[] bbomValues = StringUtils.split(feature.getValue(), SignEnum.COMMA.getValue());
                for (String value : bbomValues) {
                    if (installedServiceNames.contains(value)) {
                        list.add(value);
                        break;
                    }
                }
            }
        }
        String mrsAZItemName = licConfig.getMrsAZItemName();
        // Unlike the MRS variant, a licensed NWHDL BBOM does not exempt the AZ feature here.
        if (licContentManager.isAZSwitchModel(clusterId) && !bbomNameList.contains(mrsAZItemName)) {
            list.add(advancedItemMaps.get(mrsAZItemName));
        }
        if (CollectionUtils.isNotEmpty(list)) {
            String advancedFeatureNameTemp = StringUtils.EMPTY;
            for (String featureName : list) {
                if (StringUtils.isEmpty(advancedFeatureNameTemp)) {
                    advancedFeatureNameTemp = featureName;
                } else {
                    advancedFeatureNameTemp = advancedFeatureNameTemp + SignEnum.COMMA.getValue() + featureName;
                }
            }
            advancedFeatureName = advancedFeatureNameTemp;
            return true;
        }
        return false;
    }

    /**
     * 获取平台bbom下所有节点
     * 
     */
    public Set<Node> getNodesOfPlatform(Map<String, Map<String, Set<Node>>> featureNodes, String featureName) {
        // Union of every BBOM node set of the feature; a missing or empty feature gives an empty
        // set.
        Map<String, Set<Node>> bomMap = featureNodes.get(featureName);
        Set<Node> platNodesSet = new HashSet<>();
        if (MapUtils.isEmpty(bomMap)) {
            return platNodesSet;
        }
        for (Map.Entry<String, Set<Node>> entry : bomMap.entrySet()) {
            platNodesSet.addAll(entry.getValue());
        }
        return platNodesSet;
    }

    /**
     * 判断新增角色实例是否包含高级特性
     * 
     */
    public boolean isContainAdvancedItemByAddRoleInstance(String serviceName, int clusterId) {
        // Substring match of the service name against each MRS advanced service value. HBase
        // counts only when Tagram is in use, and comma-separated values are also tested one by
        // one.
        LOG.debug("serviceName is :{}", serviceName);
        Map<String, String> advancedItemMaps = licConfig.getMRSAdvancedItemMaps();
        for (Map.Entry<String, String> entry : advancedItemMaps.entrySet()) {
            if (StringUtils.contains(serviceName, entry.getValue()) || (StringUtils.contains(serviceName, "HBase")
                    && isInstalledTagram(clusterId, serviceName))) {
                return true;
            }
            if (StringUtils.contains(entry.getValue(), SignEnum.COMMA.getValue())) {
                String[] bbomValues = StringUtils.split(entry.getValue(), SignEnum.COMMA.getValue());
                for (String value : bbomValues) {
                    if (StringUtils.contains(serviceName, value)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 判断新安装服务是否包含高级特性
     * 
     */
    public boolean isContainAdvancedItemByAddService(
            List<com.huawei.bigdata.om.controller.api.model.Component> componentList, int clusterId) {
        // True as soon as any component being added matches an MRS advanced service.
        for (com.huawei.bigdata.om.controller.api.model.Component component : componentList) {
            if (isContainAdvancedItemByAddRoleInstance(component.getName(), clusterId)) {
                return true;
            }
        }
        return false;
    }

    private HashMap<String, Double> getMonitorMetrics(int clusterId) {
        return licContentManager.getModelArtsUsedByMonitor(MODELARTS_SERVICE_NAMES, clusterId);
    }

    /**
     * Inference usage is compared alone with the LFH00FMIND02 limit. Training usage (DLS plus
     * MINER) is summed into one total and compared with the LFH00FMIND01 limit. Metrics whose item
     * is not licensed are ignored.
     */
    private boolean isModelArtsHcoreOver(HashMap<String, LicItem> modelArtsLic, int clusterId) {
        modelArtslicMap = null;
        if (MapUtils.isNotEmpty(modelArtsLic)) {
            modelArtslicMap = modelArtsLic;
        }
        HashMap<String, Double> monitorMetrics = getMonitorMetrics(clusterId);
        //{MODELARTSDLS=0.0, MODELARTSINF=1.0, MODELARTSMINER=0.0}
        if(MapUtils.isNotEmpty(monitorMetrics)) {
            Set<String> overSet =new HashSet<String>();
            double trainHcore = 0d;
            for(Map.Entry<String,Double> entry : monitorMetrics.entrySet()) {
                if(modelArtsLic.containsKey(entry.getKey())) {
                    if(entry.getKey().equals("MODELARTSINF")) {
                        double hcore = (double)entry.getValue();
                        LicItem licItem = modelArtsLic.get(entry.getKey());
                        double threshold = licItem.getLimitValue();
                        if(hcore > threshold) {
                            overSet.add("LFH00FMIND02");
                        }
                    } else {
                        // trainHcore only grows, so once both training metrics have been read the
                        // full total has been compared. E.g. DLS 30 + MINER 40 = 70 against a
                        // limit of 60 marks training as over.
                        trainHcore += (double)entry.getValue();
                        LicItem licItem = modelArtsLic.get(entry.getKey());
                        double threshold = licItem.getLimitValue();
                        if(trainHcore > threshold) {
                            overSet.add("LFH00FMIND01");
                        }
                    }
                }
            }
            
            if(overSet.size() > 0) {
                // The display text is kept for the next LICENSE_INVALID alarm addition.
                modelArtsOverHcore = covertModelArtsMsg(overSet);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Maps the over-limit BBOMs to platform display names and joins them with commas; the caller
     * passes only non-empty sets, and the order follows HashSet iteration.
     */
    private String covertModelArtsMsg(Set<String> set) {
        StringBuilder stringBuilder = new StringBuilder();
        for(String str:set) {
            if(str.equals("LFH00FMIND01")) {
                str = "ModelArts Training Platform";
            } else if(str.equals("LFH00FMIND02")){
                str = "ModelArts Inference Platform";
            }
            stringBuilder.append(str).append(SignEnum.COMMA.getValue());
        }
        return stringBuilder.toString().substring(0, stringBuilder.length()-1);
    }
    
    /**
     * note:ModelArts的BBOM单独处理，训练BBOM对应DLS和MINER，推理BBOM对应INF
     */
    private boolean isModelArtsBBOM(LicItem licItem, HashMap<String, LicItem> modelArtsLic) {
        // The training item is registered under both DLS and MINER, so both metrics are compared
        // with one limit.
        if(licItem.getName().equals("LFH00FMIND01")) {
            modelArtsLic.put("MODELARTSDLS",licItem);
            modelArtsLic.put("MODELARTSMINER",licItem);
            return true;
        } else if(licItem.getName().equals("LFH00FMIND02")) {
            modelArtsLic.put("MODELARTSINF",licItem);
            return true;
        }
        return false;
    }
    
    private boolean isManagementCluster(int clusterId) {
        // A null product means the cluster is unknown; it is not treated as management.
        String clusterProduct = clusterUtil.getClusterProduct(clusterId);
        // 判断集群是否存在
        if (null == clusterProduct) {
            LOG.error("Cluster does not exist");
            return false;
        }

        if (StringUtils.equals(clusterProduct, PLATFORM_IS_MANAGEMENT)) {
            LOG.info("current platform is Management, turn off license");
            return true;
        }

        return false;
    }

    /**
     * Authorization runs only when every feature is MPPDB or HCSBDR; the first other feature
     * returns true at once, and the BBOM string comes from the last MPPDB/HCSBDR feature seen.
     */
    public boolean isGetGaussAuthorization(int clusterId, String pathName) {
        LicKeyInfo licKeyInfo = null;
        try {
            licKeyInfo = licBasicApp.getLicenseKeyContent(pathName, clusterId);
        } catch (LicenseException e) {
            LOG.info("get license info is exception by clusterId:{}", clusterId);
            return false;
        }
        if (null == licKeyInfo) {
            LOG.info("get license info is null by clusterId:{}", clusterId);
            return false;
        }
        List<LicFeature> featureList = licKeyInfo.getLicFeatureList();
        if (CollectionUtils.isEmpty(featureList)) {
            LOG.info("get featureList is empty by clusterId:{}", clusterId);
            return false;
        }
        String bBomString = null;
        for (LicFeature licFeature : featureList) {
            if (StringUtils.equals("MPPDB", licFeature.getFeatureName())
                    || StringUtils.equals("HCSBDR", licFeature.getFeatureName())) {
                bBomString = licContentManager.convertAllBbomofMppdbByImportedBbom(clusterId, licFeature);
            } else {
                LOG.debug("platform is not mppdb or dws, do not execute gauss authorization");
                return true;
            }
        }

        String queryArgs = "";
        // An empty BBOM string is sent as an empty argument instead of being encrypted.
        if (StringUtils.isNotEmpty(bBomString)) {
            Crypter crypter = CrypterFactory.getCrypter(ENCRYPT_TYPE);
            queryArgs = crypter.encrypt(bBomString);
        }
        // 在MPPDB节点上逐个执行授权命令，有一个成功即返回成功
        List<String> managedNodeIps = licContentManager.getManagedNodeIps(clusterId, "MPPDB", MPPDB_ROLE_NAME);
        // Each node is tried in turn; the first return code 0 whose result contains "success"
        // gives true, while no nodes or all failures give false.
        for (String managedNodeIp : managedNodeIps) {
            LOG.debug("managedNodeIp is:{}", managedNodeIp);
            List<String> nodeIpList = new ArrayList<String>();
            nodeIpList.add(managedNodeIp);
            QueryCommandResponse queryCommandResponse = licContentManager.getGaussAuthorization(clusterId, "MPPDB",
                    QUERY_CMD_NAME, nodeIpList, queryArgs);
            LOG.debug("retcode={},result={}", queryCommandResponse.getRetCode(), queryCommandResponse.getResult());
            if (queryCommandResponse.getRetCode() == CODE_SUCCESS
                    && queryCommandResponse.getResult().contains(RESULT_SUCCESS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether an AZ operation is allowed: exempt clusters and clusters already using AZ
     * nodes are always allowed.
     */
    public boolean canOprAz(int clusterId) {
        if (!needLicense(clusterId)) {
            return true;
        }
        Map<String, Map<String, Set<Node>>> featureBBOMNodes = licContentManager.getFeatureBbomNodesMap(null, false,
                clusterId);
        Set<Node> azUsedNodes = featureBBOMNodes.get("MRS").get(licConfig.getMrsAZItemName());
        if (!CollectionUtils.isEmpty(azUsedNodes)) {
            return true;
        }
        long azLimitValue = getAZLimitValue(clusterId);
        // 未授权AZ时，按免费试用期判断
        if (azLimitValue == 0) {
            LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));
            if (licenseEntity != null && !StringUtils.isBlank(licenseEntity.getFeatureNote())) {
                String featureDeadLine = licenseDataManager.decryptValue(licenseEntity.getFeatureNote());
                Map<String, String> trialAdvancedFeatures = Constant.MAPSPLITTER_SEMICOLON_COLON.split(featureDeadLine);
                if (null == trialAdvancedFeatures || !trialAdvancedFeatures.containsKey(licConfig.getMrsAZItemName())) {
                    return true;
                } else {
                    return Long.parseLong(trialAdvancedFeatures.get(licConfig.getMrsAZItemName())) >= System
                            .currentTimeMillis();
                }
            } else {
                return true;
            }
        } else {
            // With AZ licensed, the limit is compared with the vCPU of the CBP LTS nodes; e.g.
            // limit 64 against 80 used → false.
            Set<Node> cbpUsedNodes = featureBBOMNodes.get("MRS").get(licConfig.getMrsCBPLtsItemName());
            long usedValue = licBasicApp.getVcpu(cbpUsedNodes);
            return azLimitValue >= usedValue;
        }
    }

    /**
     * Returns 0 when there is no used license, the read fails or the feature list is missing.
     * Otherwise it returns the AZ item's limit from the MRS features, and an MRS feature with no
     * items stops the search.
     */
    private long getAZLimitValue(int clusterId) {
        long limitValue = 0;
        LicKeyInfo licKeyInfo = null;
        try {
            if (!licFileManager.existUsed(clusterId)) {
                return limitValue;
            }
            licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
        } catch (Exception e) {
            LOG.error("get used license file exception,e is {}", e);
            return limitValue;
        }
        if (licKeyInfo == null || licKeyInfo.getLicFeatureList() == null) {
            LOG.warn("licKeyInfo is null:{}", licKeyInfo == null);
            return limitValue;
        }

        List<LicFeature> licFeatures = licKeyInfo.getLicFeatureList();
        for (LicFeature licFeature : licFeatures) {
            if (!StringUtils.equals(licFeature.getFeatureName(), "MRS")) {
                continue;
            }
            List<LicItem> licItems = licFeature.getLicItemList();
            if (CollectionUtils.isEmpty(licItems)) {
                LOG.warn("licItems is null");
                break;
            }
            for (LicItem licItem : licItems) {
                if (!StringUtils.equals(licItem.getName(), licConfig.getMrsAZItemName())) {
                    continue;
                }
                limitValue = licItem.getLimitValue();
                break;
            }
        }
        return limitValue;
    }
}
