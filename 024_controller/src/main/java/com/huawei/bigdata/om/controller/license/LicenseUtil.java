/*
 * Classifies license and subscription deadlines into expiry states, decides whether a license
 * key's features fit a cluster, and raises or clears license alarms for a cluster. Fit is decided
 * by mapping the cluster's product name to platform feature codes, or failing that its installable
 * service names, and intersecting those codes with the key's feature names. The two static lookup
 * tables are filled by initMap after injection; before that, no product or service matches and
 * lookups fall back to HD. Raising and clearing alarms build the same resource tuple, with -1 in
 * place of a cluster that does not exist.
 */
package com.huawei.bigdata.om.controller.license;

import com.adaptivelm.license.common.LicenseException;
import com.adaptivelm.license.manager.LicenseManagerService;
import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.license.LicExpireStatus;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicSnsStatus;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.util.AlarmUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Singleton
@Named("licenseUtil")
public class LicenseUtil {
    private static final Logger LOG = LoggerFactory.getLogger(LicenseUtil.class);

    /**
     * A deadline equal to this string never expires.
     */
    public static final String LICENSE_PERMANENT = "PERMANENT";

    public static final String LIC_FEATURE_HD = "HD";

    public static final String FEATURE_HDAOOP = "HD";

    public static final String FEATURE_MRS = "MRS";

    public static final String FEATURE_STREAMING = "STREAM";

    public static final String FEATURE_MINER = "MINER";

    public static final String FEATURE_FARMER = "FARMER";

    public static final String FEATURE_MPP_DB = "MPPDB";

    public static final String FEATURE_HCS_DWS = "HCSBDR";

    public static final String FEATURE_GAUSSDB_300 = "GAUSSDB300";

    public static final String SERVICE_MINER = "Miner";

    public static final String SERVICE_HDFS = "HDFS";

    private static final String COMPONENT_SPLITER = ",";

    /**
     * Maps a feature code to core service names. Shared by all instances and consulted only when
     * the cluster's product name matches no entry in PLATFORM_VS_CORE_PRODUCT_MAP.
     */
    private static final Map<String, List<String>> PLATFORM_VS_CORE_SERVICE_MAP = new HashMap<>();

    /**
     * Maps a feature code to product names. Product "HD" appears under both HD and MRS, so such a
     * cluster yields two platform codes, in HashMap iteration order.
     */
    private static final Map<String, List<String>> PLATFORM_VS_CORE_PRODUCT_MAP = new HashMap<>();

    //the expire time interval 0f ABOUT_EXPIRE is 60 days
    private static final long LIC_ABOUT_EXPIRED_TIME = 86400 * 60;

    /**
     * Also 60 days, but in milliseconds (86400000 * 60 = 5,184,000,000), because getSnsStatus
     * compares it directly with a millisecond interval.
     */
    private static final long LIC_SNS_ABOUT_EXPIRED_TIME = 86400000L * 60L;

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss" with a year starting 1 or 2 and hours 00-23. Day 01-31 is not
     * checked against the month.
     */
    private static final String DATE_STYLE_REGIX =
            "^[1-2][0-9]{3}-(0[1-9]|1[0-2])-(0[1-9]|1[0-9]|2[0-9]|3[0-1]) (([0-1][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9])$";

    /**
     * Appended to date-only strings so they parse as midnight.
     */
    private static final String DATE_DEFAULT_SUFFIX = "00:00:00";

    private static final long UNIT = 1000L;

    @Autowired
    ClusterUtil clusterUtil;

    @Autowired
    IAlarmService alarmServiceImpl;

    @Autowired
    ClusterResource clusterResource;

    @Autowired
    LicAlarmManager licAlarmManager;

    /**
     * Runs once after injection and writes into the static maps. Any later call rewrites the same
     * keys with equal lists.
     */
    @PostConstruct
    void initMap() {
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_HDAOOP, Arrays.asList(SERVICE_HDFS));
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_FARMER, Arrays.asList("Containers", "RTD", "RTDDB"));
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_MPP_DB, Arrays.asList("MPPDB"));
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_GAUSSDB_300, Arrays.asList("GaussDB300"));
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_MRS, Arrays.asList(SERVICE_HDFS));
        PLATFORM_VS_CORE_SERVICE_MAP.put(FEATURE_HCS_DWS, Arrays.asList("MPPDB"));

        PLATFORM_VS_CORE_PRODUCT_MAP.put(FEATURE_HDAOOP, Arrays.asList("HD"));
        PLATFORM_VS_CORE_PRODUCT_MAP.put(FEATURE_MPP_DB, Arrays.asList("GaussDB200", "MPPDB"));
        PLATFORM_VS_CORE_PRODUCT_MAP.put(FEATURE_GAUSSDB_300, Arrays.asList("GaussDB300"));
        PLATFORM_VS_CORE_PRODUCT_MAP.put(FEATURE_MRS, Arrays.asList("HD"));
        PLATFORM_VS_CORE_PRODUCT_MAP.put(FEATURE_HCS_DWS, Arrays.asList("GaussDB200", "MPPDB"));
    }


    /**
     * The deadline is parsed as local midnight. Within 60 days on either side, it is ABOUT_EXPIRE
     * before the deadline and GRACE_PERIOD after it. For example, 30 days past gives 2,592,000 s,
     * which is below 5,184,000 s, so GRACE_PERIOD; 61 days past gives EXPIRED. An unparseable
     * deadline counts as EXPIRED.
     */
    public LicExpireStatus isLicenseAboutExpired(String deadline) {
        if (LICENSE_PERMANENT.equals(deadline)) {
            LOG.info("The license is LICENSE_PERMANENT");
            return LicExpireStatus.NOT_EXPIRE;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date deadlineDate;
        try {
            deadlineDate = dateFormat.parse(deadline);
        }
        catch (ParseException e) {
            LOG.warn("The license deadline is invalid.");
            return LicExpireStatus.EXPIRED;
        }

        // Negative means the deadline has already passed.
        long intervalMilli = deadlineDate.getTime() - (new Date()).getTime();
        if (intervalMilli < 0) {
            intervalMilli = Math.abs(intervalMilli);
            if (intervalMilli / 1000L < LIC_ABOUT_EXPIRED_TIME) {
                return LicExpireStatus.GRACE_PERIOD;
            }
            LOG.warn("The license has expired.");
            return LicExpireStatus.EXPIRED;
        }
        else if (intervalMilli / 1000L < LIC_ABOUT_EXPIRED_TIME) {
            LOG.warn("The license is about expired.");
            return LicExpireStatus.ABOUT_EXPIRE;
        }

        return LicExpireStatus.NOT_EXPIRE;
    }

    /**
     * Special models always report NORMAL, before the deadline is even looked at. A blank deadline
     * gives NO_SNS. A deadline at or before now gives EXPIRED, and one less than 60 days ahead
     * gives ABOUT_EXPIRE. A parse failure is logged and falls through to NORMAL.
     */
    public LicSnsStatus getSnsStatus(int clusterId, String snsDeadline) {
        if (licAlarmManager.isSpecialModel("/etc/om/hcs.properties", clusterId)
                || licAlarmManager.isSpecialModel("/etc/om/fi.properties", clusterId)) {
            LOG.info("is hcsModel or msrModel, turn off license and alarm");
            return LicSnsStatus.NORMAL;
        }
        if (StringUtils.isBlank(snsDeadline) ) {
            return LicSnsStatus.NO_SNS;
        }
        // Date-only values are padded to midnight so ConcurrentDateUtil can parse them.
        snsDeadline = formatDateStr(snsDeadline);
        try {
            Date snsDeadlineDate = ConcurrentDateUtil.parse(snsDeadline);
            long interval = snsDeadlineDate.getTime() - System.currentTimeMillis();
            if (interval <= 0) {
                return LicSnsStatus.EXPIRED;
            }
            if (interval < LIC_SNS_ABOUT_EXPIRED_TIME) {
                return LicSnsStatus.ABOUT_EXPIRE;
            }
        }
        catch(ParseException e) {
            LOG.error("getSnsStatus occurs ParseException", e);
        }
        return LicSnsStatus.NORMAL;
    }

    /**
     * A value already matching the full date-time pattern is returned as is. Anything else gets a
     * space and the midnight suffix, so "yyyy-MM-dd" becomes "yyyy-MM-dd 00:00:00". A value
     * carrying an out-of-range time, such as hour 24, is also suffixed and then fails to parse.
     */
    public String formatDateStr(String dateStr) {
        if (dateStr.matches(DATE_STYLE_REGIX)) {
            return dateStr;
        }
        else {
            return (new StringBuilder(dateStr)).append(" ").append(DATE_DEFAULT_SUFFIX).toString();
        }
    }

    /**
     * True when at least one platform code equals a license feature name. For example, a cluster
     * with product HD yields [HD, MRS], so a key whose only feature is MRS matches. A null key
     * yields no features and therefore false.
     */
    public boolean isLicMatchesCluster(LicKeyInfo licKeyInfo, int clusterId) {
        LOG.debug("Is License match cluster.");

        List<String> platform = getPlatformOfCluster(clusterId);
        List<String> featureList = getFeatureList(licKeyInfo);
        LOG.debug("platFeature:{},licenseFeature:{}", JsonUtil.object2Json(platform), JsonUtil.object2Json(featureList));

        return CollectionUtils.isNotEmpty(CollectionUtils.intersection(platform, featureList));
    }

    public List<String> getFeatureList(LicKeyInfo licKeyInfo) {

        List<String> featureList = new ArrayList<String>();
        if (null == licKeyInfo) {
            LOG.error("lickey info is null.");
            return featureList;
        }
        List<LicFeature> licFeatures = licKeyInfo.getLicFeatureList();
        for (LicFeature licFeature : licFeatures) {
            featureList.add(licFeature.getFeatureName());
        }
        return featureList;
    }

    /**
     * Works in three stages. A missing handle gives [HD]. Otherwise the product name is matched
     * against PLATFORM_VS_CORE_PRODUCT_MAP, then installable services against
     * PLATFORM_VS_CORE_SERVICE_MAP. If nothing matches, the result falls back to [HD].
     */
    public List<String> getPlatformOfCluster(int clusterId) {
        LOG.debug("To get platform of current cluster.");
        List<String> platformList = new ArrayList<String>();
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.warn("get clusterHandle failed.");
            platformList.add(LIC_FEATURE_HD);
            return platformList;
        }

        for (Map.Entry<String, List<String>> entry : PLATFORM_VS_CORE_PRODUCT_MAP.entrySet()) {
            if (entry.getValue().contains(clusterHandle.getProduct())) {
                platformList.add(entry.getKey());
                LOG.debug("platformList is :{}", platformList);
            }
        }
        if (!CollectionUtils.isEmpty(platformList)) {
            return platformList;
        }

        // Reached only when the product name matched no entry. getInstallableServiceList looks up
        // the cluster handle again.
        List<String> serviceNameList = getInstallableServiceList(clusterId);
        if (CollectionUtils.isEmpty(serviceNameList)) {
            LOG.warn("serviceNameList is empty.");
            platformList.add(LIC_FEATURE_HD);
            return platformList;
        }

        // A code is added once per matching service. HDFS sits under both HD and MRS and yields
        // both codes, and FARMER is added once for each of its services present. Duplicates do not
        // affect the intersection test in isLicMatchesCluster.
        for (Map.Entry<String, List<String>> serviceKeyset : PLATFORM_VS_CORE_SERVICE_MAP.entrySet()) {
            for (String serviceName : serviceKeyset.getValue()) {
                if (serviceNameList.contains(serviceName)) {
                    platformList.add(serviceKeyset.getKey());
                    LOG.debug("platformList is :{}", platformList);
                }
            }
        }

        if (!CollectionUtils.isEmpty(platformList)) {
            return platformList;
        }

        // Only reached when no service matched, so the cluster defaults to HD.
        if (CollectionUtils.isEmpty(platformList)) {
            platformList.add(FEATURE_HDAOOP);
        }
        return platformList;
    }

    /**
     * Returns epoch milliseconds. A parse failure returns 0, which callers cannot tell apart from
     * the epoch itself.
     */
    public long stringToLong(String strTime, String formatType) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
        Date deadlineDate;
        try {
            deadlineDate = dateFormat.parse(strTime);
        }
        catch (ParseException e) {
            return 0;
        }
        return deadlineDate.getTime();
    }


    /**
     * Clears each given type on the resource License/NA/NA/cluster. The resource must match the
     * one raiseLicenseAlarm builds for the clear to hit the raised alarm. With no types, nothing
     * is cleared.
     */
    public void clearLicenseAlarm(int clusterId, String... types) {
        LOG.info("clear");
        boolean isCluster = clusterResource.checkClusterExist(clusterId);
        String[] resources =
                new String[] {"License", "NA",
                        "NA",
                        String.valueOf( (isCluster ? clusterId : -1))};
        for (String type : types) {
            alarmServiceImpl.clearAlarm(type, AlarmUtils.constructResource(resources));
        }
    }


    /**
     * The last resource field is the cluster id, or -1 when checkClusterExist reports the cluster
     * absent.
     */
    public void raiseLicenseAlarm(String alarmType, int alarmCause, String additionInfo, int clusterId) {
        boolean isCluster = clusterResource.checkClusterExist(clusterId);
        String[] resources =
                new String[] {"License", "NA",
                        "NA",
                        String.valueOf( (isCluster ? clusterId : -1))};
        Alarm alarm = new Alarm(alarmType, AlarmUtils.constructResource(resources), new Date(), additionInfo);
        alarmServiceImpl.raiseAlarm(alarm, alarmCause);
    }


    /**
     * The packs are joined with a trailing comma; packs A and B give "A,B,". Components are
     * requested in en-us with an empty third argument. An empty result returns an empty list,
     * which makes getPlatformOfCluster fall back to HD.
     */
    private List<String> getInstallableServiceList(int clusterId) {
        List<String> installableServiceName = new ArrayList<String>();
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        List<String> clusterPacksList = clusterHandle.getClusterPacks();
        StringBuilder clusterPacks = new StringBuilder();

        for (String clusterPack : clusterPacksList) {
            clusterPacks.append(clusterPack).append(COMPONENT_SPLITER);
        }
        LOG.debug("clusterPacks is :{}", clusterPacks.toString());
        List<Component> components =
                clusterResource.getComponentsByLan(clusterHandle.getProduct(), clusterPacks.toString(), "", "en-us");
        if (CollectionUtils.isEmpty(components)) {
            LOG.error("getComponentsByLan is null");
            return new ArrayList<String>();
        }

        for (Component component : components) {
            installableServiceName.add(component.getComponentName());
        }
        LOG.debug("componentNames:{}", installableServiceName);
        return installableServiceName;
    }

    /**
     * Each call hashes a fresh random UUID into the ESN, so repeated calls for one cluster give
     * different entities. Returns null when LicenseManagerService throws LicenseException.
     */
    public static LicenseEntity buildLicenseEntity(String clusterId){
        UUID uuid = UUID.randomUUID();
        String esn = null;
        try {
            esn = LicenseManagerService.generateHash(uuid.toString());
        } catch (LicenseException e) {
            LOG.warn("insertEsnToDB,license exception.");
            return null;
        }
        return new LicenseEntity(clusterId, esn);
    }
}
