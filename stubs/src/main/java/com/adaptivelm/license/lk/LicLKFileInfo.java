// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

import java.util.List;
import java.util.ArrayList;

/**
 * The content of a licence key file.
 */
public class LicLKFileInfo {
    private LicLicenseKeyInfo licKeyInfo;

    private List<LicLkFeatureInfo> lkFeatInfo;

    public LicLicenseKeyInfo getLicKeyInfo() {
        return licKeyInfo;
    }

    public void setLicKeyInfo(LicLicenseKeyInfo licKeyInfo) {
        this.licKeyInfo = licKeyInfo;
    }

    public List<LicLkFeatureInfo> getLkFeatInfo() {
        return lkFeatInfo;
    }

    public void setLkFeatInfo(List<LicLkFeatureInfo> lkFeatInfo) {
        this.lkFeatInfo = lkFeatInfo;
    }
}
