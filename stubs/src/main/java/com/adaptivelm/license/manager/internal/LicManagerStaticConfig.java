// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.manager.internal;

/**
 * How the licence manager is set up.
 */
public class LicManagerStaticConfig {
    private long managerMode;

    private long safeMemSize;

    private long lKMemSize;

    private long secondSafeMemSize;

    public long getManagerMode() {
        return managerMode;
    }

    public void setManagerMode(long managerMode) {
        this.managerMode = managerMode;
    }

    public long getSafeMemSize() {
        return safeMemSize;
    }

    public void setSafeMemSize(long safeMemSize) {
        this.safeMemSize = safeMemSize;
    }

    public long getLKMemSize() {
        return lKMemSize;
    }

    public void setLKMemSize(long lKMemSize) {
        this.lKMemSize = lKMemSize;
    }

    public long getSecondSafeMemSize() {
        return secondSafeMemSize;
    }

    public void setSecondSafeMemSize(long secondSafeMemSize) {
        this.secondSafeMemSize = secondSafeMemSize;
    }
}
