/*
 * Turns a cluster's used license into one string map per feature for display. getLicenseUsedInfo
 * checks the used file through LicFileManager, loads features through LicBasicApp, and builds each
 * map from the feature and its first item. EXPIRED is 1 for PERMANENT or a future deadline, 0 (the
 * constant named SUCCESS_CODE) for a past one, and -1 when the deadline will not parse.
 */
package com.huawei.bigdata.om.controller.license;

import com.adaptivelm.license.common.LicenseException;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicUseManager {
    /**
     * 日志文件
     */
    private static final Logger LOG = LoggerFactory.getLogger(LicUseManager.class);

    /**
     * licbasicapp，读写License相关
     */
    @Autowired
    private LicBasicApp licBasicApp;

    /**
     * licfilemanager，操作License相关文件类
     */
    @Autowired
    private LicFileManager licFileManager;

    /**
     * 错误标识
     */
    private static final int ERROR_CODE = -1;

    /**
     * 成功标识
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * 失败标识
     */
    private static final int FAILED_CODE = 1;

    /**
     * 获取License使用信息
     * 列表中每一项对应一个特性：
     * FEATURENAME 特性名称
     * USED 当前已经使用的数量
     * LIMITVALUE license允许使用的特性的数量
     * EXPIRED 是否过期 0：已过期 1：未过期或永久 -1：截止日期无效
     * @param clusterId 集群ID
     * @return 特性使用信息列表，License不存在或读取失败时为空列表
     */
    public List<Map<String, String>> getLicenseUsedInfo(int clusterId) {

        // The method always returns this list, never null, so callers can iterate it without a
        // check.
        List<Map<String, String>> featrueList = new ArrayList<Map<String, String>>();
        if (!licFileManager.existUsed(clusterId)) {
            LOG.warn("The License is empty.");
            return featrueList;
        }
        //getLicenseInfo
        List<LicFeature> licFeatureList = getLicenseFeatureList(clusterId);
        // Also catches the null that getLicenseFeatureList returns on LicenseException.
        if (CollectionUtils.isEmpty(licFeatureList)) {
            LOG.error("licFeatureList is empty.");
            return featrueList;
        }
        for (LicFeature licFeature : licFeatureList) {
            if (CollectionUtils.isEmpty(licFeature.getLicItemList())) {
                LOG.warn("licFeature is empty.");
                continue;
            }
            // Only the first item counts; its limit becomes LIMITVALUE and any later items are
            // ignored.
            LicItem licItem = licFeature.getLicItemList().get(0);
            if (licItem == null) {
                LOG.warn("licItem is empty.");
                continue;
            }
            featrueList.add(getLicenseFeatureMap(licFeature, licItem));
        }
        return featrueList;
    }

    /**
     * 获取特性值.
     * @param licFeature -
     * @param licItem -
     * @return 特性名称、授权数量、使用数量及过期标识
     */
    public Map<String, String>  getLicenseFeatureMap(LicFeature licFeature, LicItem licItem) {

        // Capacity 5 covers the four keys put below.
        Map<String, String> featureMap = new HashMap<>(5);
        featureMap.put("FEATURENAME", licFeature.getFeatureName());
        featureMap.put("LIMITVALUE", String.valueOf(licItem.getLimitValue()));
        featureMap.put("USED", String.valueOf(licFeature.getUsed()));
        LOG.debug("The License featureMap is {}.", featureMap);
        String swDeadline = licFeature.getSwDeadline();
        // A null deadline throws NullPointerException here, because equals is called on it.
        if (swDeadline.equals("PERMANENT")) {
            LOG.warn("swDeadline is {}.", "PERMANENT");
            // PERMANENT gets the same code, 1, as a deadline still ahead.
            featureMap.put("EXPIRED", String.valueOf(FAILED_CODE));
        }
        else {
            int expiredCode = getLicenseExpiredCode(swDeadline);
            featureMap.put("EXPIRED", String.valueOf(expiredCode));
        }
        return featureMap;
    }

    /**
     * 获取过期标识.
     * @param deadLine -
     * @return 0-失效 1-生效 -1-日期无效
     */
    public  int getLicenseExpiredCode(String deadLine) {
        // A new formatter on each call keeps the non-thread-safe SimpleDateFormat local. It is
        // lenient and parses only a leading date, so "2030-13-01" rolls over to 2031-01-01.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date deadlineDate = null;
        try {
            deadlineDate = dateFormat.parse(deadLine);
        } catch (ParseException e) {
            LOG.warn("The license deadline is invalid.");
            return ERROR_CODE;

        }
        // The deadline parses to local midnight, so "2030-06-01" counts as expired for the whole
        // of that day.
        if (deadlineDate.before(new Date())) {
            LOG.warn("The license deadline is expired.");
            return SUCCESS_CODE;
        }
        return FAILED_CODE;
    }

    /**
     * 获取集群License的特性列表.
     * @param clusterId -
     * @return 特性列表，读取失败时为null
     */
    public  List<LicFeature> getLicenseFeatureList(int clusterId) {
        List<LicFeature> licFeatureList = null;
        // Only LicenseException is caught here; any other exception reaches the caller.
        try {
            LicKeyInfo licKeyInfo = licBasicApp.getLicenseInfo(clusterId);
            licFeatureList = licKeyInfo.getLicFeatureList();
        } catch (LicenseException e) {
            LOG.error("getLicenseInfo is error.");
            return null;
        }
        return licFeatureList;
    }
}
