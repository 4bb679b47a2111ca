package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accepts four name forms: VxRyCz, VxRyCzLCNn and VxRyCzUn, each with an optional SPC or SPH
 * three-digit suffix, plus the dotted form a.b.c, a.b.RCc, with an optional fourth part.
 */
public class ClusterVersion extends Version {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterVersion.class);
    
    /**
     * Group 1 is the name without its SP suffix, groups 2 to 4 are the V, R and C numbers, and
     * group 6 is the three SP digits. Example: "V100R002C30SPC200" gives 100, 002, 30 and 200.
     */
    private static final Pattern VERSION_PATTERN = Pattern
            .compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3}))(SP[CH]([0-9]{3})){0,1}$");
    
    private static final Pattern VERSION_LCN_PATTERN = Pattern
            .compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3})LCN([0-9]{1,3}))(SP[CH]([0-9]{3})){0,1}$");
    
    private static final Pattern VERSION_U_PATTERN = Pattern
            .compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3})U([0-9]{1,3}))(SP[CH]([0-9]{3})){0,1}$");
    
    /**
     * The lazy prefix lets the groups take the numbers. "8.1.RC1.3" gives group 2 = 8, group 3 =
     * 1, group 5 = 1 and group 7 = 3.
     */
    private static final Pattern VERSION_POINT_PATTERN = Pattern
            .compile("(.*?([0-9]{1,4})\\.([0-9]{1,4})\\.(RC){0,1}([0-9]{1,4}))(\\.([0-9]{1,4})){0,1}$");
    
    /**
     * 最大版本号长度
     */
    private static final int VERSION_MAX_LEN = 128;
    
    private static final String VERSION_ABANDON_PATCH = "8.0.2";
    
    public ClusterVersion(String version) {
        super(version);
    }
    
    public ClusterVersion() {
    }
    
    @Override
    public Pattern getVersionPattern() {
        return VERSION_PATTERN;
    }
    
    @Override
    public Pattern getLCNVersionPattern() {
        return VERSION_LCN_PATTERN;
    }
    
    @Override
    public Pattern getUVersionPattern() {
        return VERSION_U_PATTERN;
    }
    
    @Override
    public Pattern getPointVersionPattern() {
        return VERSION_POINT_PATTERN;
    }
    
    /**
     * find() combined with the leading .* and trailing $ accepts any text whose tail fits the
     * dotted form, so "pkg-8.0.2" counts.
     */
    public static boolean isPointVersion(String version) {
        Matcher matcher = VERSION_POINT_PATTERN.matcher(version);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
    
    /**
     * The length cap is applied before any regex runs. The patterns are then tried in order and
     * the first match returns true.
     */
    public static boolean checkFormat(String version) {
        ValidateUtil.checkNull(new String[] {version});
        if (version.length() > VERSION_MAX_LEN) {
            return false;
        }
        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (matcher.find()) {
            return true;
        }
        
        Matcher matcherL = VERSION_LCN_PATTERN.matcher(version);
        if (matcherL.find()) {
            return true;
        }
        
        Matcher matcherU = VERSION_U_PATTERN.matcher(version);
        if (matcherU.find()) {
            return true;
        }
        
        Matcher matcherPoint = VERSION_POINT_PATTERN.matcher(version);
        if (matcherPoint.find()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Check whether the patch package version is 8.0.2 or later. If so, the patch scheme is discarded.
     * 
     * @param packName Patch version
     * @return True (patch scheme is discarded) false (patch scheme is not discarded)
     */
    public static boolean isPatchAbandoned(String packName) {
        ClusterVersion version = new ClusterVersion(packName);
        ClusterVersion patchAbandonedVersion = new ClusterVersion(VERSION_ABANDON_PATCH);
        // Returns true for 8.0.2 itself as well as for later versions. Ordering comes from
        // Version.compareTo, not from string order.
        return version.compareTo(patchAbandonedVersion) >= 0;
    }
    
    /**
     * Check whether the given version is a base version. Versions 8.0.2 or later, where the patch scheme is
     * discarded, are always treated as base versions.
     * 
     * @param packName soft package name
     * @return True (base version) False (patch version )
     */
    public static boolean isBaseVersion(String packName) {
        ValidateUtil.checkEmpty(new String[] {packName});
        /*
         * If the version is 8.0.2 or later, the patch scheme is discarded and the patch version does not need to be
         * considered.
         */
        if (isPatchAbandoned(packName)) {
            return true;
        }
        // check whether it is base version
        try {
            ClusterVersion version = new ClusterVersion(packName);
            // A base version is a name that equals the baseline stack derived from it.
            return packName.equals(version.getBaselineStack());
        } catch (Exception e) {
            // When the parameter is abnormal, the current version is considered as the baseline version.
            return true;
        }
    }
}
