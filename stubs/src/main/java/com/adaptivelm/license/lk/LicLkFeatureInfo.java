// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

/**
 * A feature of a licence key with its resource and function items.
 */
public class LicLkFeatureInfo {
    private LicLkFeatureAttributes featInfo;

    private String resource;

    private String function;

    public LicLkFeatureAttributes getFeatInfo() {
        return featInfo;
    }

    public void setFeatInfo(LicLkFeatureAttributes featInfo) {
        this.featInfo = featInfo;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
