/*
 * Parses a version string into integer parts (V, R, C, an optional L or U part, and a patch
 * number) and a baseline string plus patch string, using four regex patterns supplied by
 * subclasses. The constructor tries the standard, LCN, U and point patterns in that order and
 * fills the fields from the first that matches. compareTo then orders two versions part by part.
 * getBaseLineVersion, getBaselineStack and isSamePatchBaseLine derive baseline identities from the
 * same fields, with ClusterVersion.isPatchAbandoned deciding whether the patch text belongs to the
 * baseline.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public abstract class Version {

    /**
     * LESS, BIG and SAME are the only values compare and compareTo return.
     */
    public static final int LESS = -1;

    public static final int BIG = 1;

    public static final int SAME = 0;

    /**
     * Captures a patch prefix SPC or SPH in group 1, optionally followed by exactly three digits;
     * getBaselineStack reuses group 1 through BASELINE_VERSION_IDX.
     */
    private static final Pattern PATCH_VERSION_NAME = Pattern.compile("^(SP[CH])([0-9]{3}){0,1}$");

    // Group indices of the standard version pattern
    private static final int BASELINE_VERSION_IDX = 1;

    private static final int V_IDX = 2;

    private static final int R_IDX = 3;

    private static final int C_IDX = 4;

    private static final int PATCH_VERSION_IDX = 5;

    private static final int PATCH_IDX = 6;

    // Group indices of the LCN version pattern
    private static final int L_IDX = 5;

    private static final int PATCH_L_VERSION_IDX = 6;

    private static final int PATCH_L_IDX = 7;

    // Group indices of the U version pattern
    private static final int U_IDX = 5;

    private static final int PATCH_U_VERSION_IDX = 6;

    private static final int PATCH_U_IDX = 7;

    /**
     * Patch numbers are grouped in blocks of 100: patchIdx 215 / MOD is 2, so 215 and 250 share a
     * block, while 199 falls in block 1.
     */
    private static final int MOD = 100;

    private int vIdx;

    private int rIdx;

    private int cIdx;

    private int lIdx;

    private int uIdx;

    private int patchIdx;

    private String baseLineVersion;

    private String patchVersion;

    private String versionType;

    /**
     * Leaves every numeric field at 0 and the strings null, so such an instance compares like a
     * version whose parts are all zero.
     */
    Version() {
    }

    public Version(String version) {
        ValidateUtil.checkNull(version);

        Pattern pattern = getVersionPattern();
        Pattern patternLCN = getLCNVersionPattern();
        Pattern patternU = getUVersionPattern();
        Pattern patternPoint =  getPointVersionPattern();
        Matcher m = pattern.matcher(version);
        Matcher mLCN = patternLCN.matcher(version);
        Matcher mU = patternU.matcher(version);
        Matcher mPoint = patternPoint.matcher(version);

        // The first pattern that finds a match wins, so a string accepted by the standard pattern
        // is never parsed by the LCN, U or point branch.
        if (m.find()) {
            this.baseLineVersion = m.group(BASELINE_VERSION_IDX);
            this.patchVersion = m.group(PATCH_VERSION_IDX);
            try {
                String tmp = m.group(V_IDX);
                // An optional group that did not take part becomes 0; digits too large for an int
                // raise NumberFormatException, which is rethrown as VersionFormatException.
                this.vIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = m.group(R_IDX);
                this.rIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = m.group(C_IDX);
                this.cIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = m.group(PATCH_IDX);
                this.patchIdx = tmp == null ? 0 : Integer.valueOf(tmp);
            } catch (NumberFormatException e) {
                throw new VersionFormatException();
            }
        } else if (mLCN.find()) {
            this.baseLineVersion = mLCN.group(BASELINE_VERSION_IDX);
            // In the LCN form the L group takes index 5, so the patch text and patch number move
            // to indices 6 and 7.
            this.patchVersion = mLCN.group(PATCH_L_VERSION_IDX);
            try {
                String tmp = mLCN.group(V_IDX);
                this.vIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mLCN.group(R_IDX);
                this.rIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mLCN.group(C_IDX);
                this.cIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mLCN.group(L_IDX);
                this.lIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mLCN.group(PATCH_L_IDX);
                this.patchIdx = tmp == null ? 0 : Integer.valueOf(tmp);
            } catch (NumberFormatException e) {
                throw new VersionFormatException();
            }
        } else if (mU.find()) {
            this.baseLineVersion = mU.group(BASELINE_VERSION_IDX);
            this.patchVersion = mU.group(PATCH_U_VERSION_IDX);
            try {
                String tmp = mU.group(V_IDX);
                this.vIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mU.group(R_IDX);
                this.rIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mU.group(C_IDX);
                this.cIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mU.group(U_IDX);
                this.uIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mU.group(PATCH_U_IDX);
                this.patchIdx = tmp == null ? 0 : Integer.valueOf(tmp);
            } catch (NumberFormatException e) {
                throw new VersionFormatException();
            }
        } else if (mPoint.find()) {
            this.baseLineVersion = mPoint.group(BASELINE_VERSION_IDX);
            // The point form reads its groups through the U pattern's indices.
            this.patchVersion = mPoint.group(PATCH_U_VERSION_IDX);
            try {
                String tmp = mPoint.group(V_IDX);
                // The major number is scaled by 100, so a point version with major 8 gets vIdx
                // 800.
                this.vIdx = tmp == null ? 0 : Integer.valueOf(tmp) * 100;
                tmp = mPoint.group(R_IDX);
                this.rIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mPoint.group(C_IDX);
                // The C group's digits are not parsed: cIdx is 1 when the group is absent and 0
                // when present, so with equal V and R a point version without C sorts after one
                // with C.
                this.cIdx = tmp == null ? 1 : 0;
                tmp = mPoint.group(U_IDX);
                this.uIdx = tmp == null ? 0 : Integer.valueOf(tmp);
                tmp = mPoint.group(PATCH_U_IDX);
                this.patchIdx = tmp == null ? 0 : Integer.valueOf(tmp);
            } catch (NumberFormatException e) {
                throw new VersionFormatException();
            }
        } else {
            // None of the four patterns matched.
            throw new VersionFormatException();
        }
    }

    public int getVIdx() {
        return vIdx;
    }

    public int getRIdx() {
        return rIdx;
    }

    public int getCIdx() {
        return cIdx;
    }

    public int getlIdx() {
        return lIdx;
    }

    public void setlIdx(int lIdx) {
        this.lIdx = lIdx;
    }

    public int getuIdx() {
        return uIdx;
    }

    public void setuIdx(int uIdx) {
        this.uIdx = uIdx;
    }

    public int getPatchIdx() {
        return patchIdx;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getBaseLineVersion() {
        // When the baseline is marked abandoned for patches, a non-empty patch string is appended,
        // so versions that differ only in patch then report different baselines.
        if (ClusterVersion.isPatchAbandoned(this.baseLineVersion)) {
            return StringUtils.isEmpty(this.patchVersion) ? this.baseLineVersion : this.baseLineVersion + this.patchVersion;
        }
        return this.baseLineVersion;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    /**
     * With patch "SPC215" and patchIdx 215, 215 / 100 * 100 gives 200 and the result is baseline +
     * "SPC200"; below 100 the baseline is returned alone.
     */
    public String getBaselineStack() {
        if (StringUtils.isEmpty(this.patchVersion)) {
            return this.baseLineVersion;
        }
        if (ClusterVersion.isPatchAbandoned(this.baseLineVersion)) {
            return this.baseLineVersion + this.patchVersion;
        }
        String basePatchVersion = "";
        if (this.patchIdx / MOD != 0) {
            String patchVersionName = "";
            Matcher matcher = PATCH_VERSION_NAME.matcher(this.patchVersion);
            // If the patch text does not match PATCH_VERSION_NAME, the prefix stays empty and only
            // the rounded number (for example "200") is appended.
            if (matcher.find()) {
                patchVersionName = matcher.group(BASELINE_VERSION_IDX);
            }
            basePatchVersion =  patchVersionName + this.patchIdx / MOD * MOD;
        }
        return this.baseLineVersion + basePatchVersion;
    }

    public boolean isSamePatchBaseLine(Version anotherVersion) {
        // Uses getBaseLineVersion on both sides, so the abandoned-patch folding applies before
        // comparing.
        if (!this.getBaseLineVersion().equals(anotherVersion.getBaseLineVersion())) {
            return false;
        }

        // Patch numbers must fall in the same block of 100: 215 and 299 match, 199 and 200 do not.
        if (this.patchIdx / MOD != anotherVersion.getPatchIdx() / MOD) {
            return false;
        }

        return true;
    }

    /**
     * Compares V, R and C in order, then L and U, then the patch number, returning at the first
     * difference; for example, equal V, R and C with patches 5 and 10 gives LESS.
     */
    public int compareTo(Version anotherVersion) {
        ValidateUtil.checkNull(anotherVersion);

        int ret = compare(this.vIdx, anotherVersion.getVIdx());
        if (SAME != ret) {
            return ret;
        }

        ret = compare(this.rIdx, anotherVersion.getRIdx());
        if (SAME != ret) {
            return ret;
        }

        ret = compare(this.cIdx, anotherVersion.getCIdx());
        if (SAME != ret) {
            return ret;
        }

        // L and U are compared only when either side has a nonzero value.
        if (anotherVersion.getlIdx() > 0 || this.lIdx > 0) {
            ret = compare(this.lIdx, anotherVersion.getlIdx());
            if (SAME != ret) {
                return ret;
            }
        }

        if (anotherVersion.getuIdx() > 0 || this.uIdx > 0) {
            ret = compare(this.uIdx, anotherVersion.getuIdx());
            if (SAME != ret) {
                return ret;
            }
        }

        return compare(this.patchIdx, anotherVersion.getPatchIdx());
    }

    /**
     * Maps the ordering of two ints to LESS, BIG or SAME.
     */
    private int compare(int aValue, int anotherValue) {
        if (aValue < anotherValue) {
            return LESS;
        } else if (aValue > anotherValue) {
            return BIG;
        } else {
            return SAME;
        }
    }

    /**
     * 获取正则表达式
     *
     * @return Pattern
     */
    protected abstract Pattern getVersionPattern();

    /**
     * 获取正则表达式
     *
     * @return Pattern
     */
    protected abstract Pattern getLCNVersionPattern();

    /**
     * 获取正则表达式
     *
     * @return Pattern
     */
    protected abstract Pattern getUVersionPattern();

    /**
     * 获取正则表达式
     *
     * @return Pattern
     */
    protected abstract Pattern getPointVersionPattern();
}
