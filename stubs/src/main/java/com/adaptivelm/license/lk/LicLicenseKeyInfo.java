// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

/**
 * The header of a licence key.
 */
public class LicLicenseKeyInfo {
    private LicLkGeneralInfo generalInfo;

    private LicLkCustomerInfo customerInfo;

    private LicLkNodeInfo nodeInfo;

    public LicLkGeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(LicLkGeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }

    public LicLkCustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(LicLkCustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public LicLkNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(LicLkNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
