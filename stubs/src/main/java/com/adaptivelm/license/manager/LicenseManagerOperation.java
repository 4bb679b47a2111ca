// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.manager;

import com.adaptivelm.license.callback.LicenseManagerCallbacks;
import com.adaptivelm.license.common.LicenseException;
import com.adaptivelm.license.lk.LicLKFileInfo;
import com.adaptivelm.license.lk.LicLicenseKeyInfo;
import com.adaptivelm.license.lk.LicLicenseKeyItemInfo;

import java.io.InputStream;
import java.util.List;

/**
 * The operations of the licence manager. This stand-in holds no licence key and accepts none:
 * every key is refused, no key information is ever returned and the licence status is always
 * refused.
 */
public class LicenseManagerOperation {

    /** Error code of the stand-in: no valid licence. */
    public static final int NO_VALID_LICENSE = -1;

    public void getLicenseKeyInfo(LicLicenseKeyInfo keyInfo, List<LicLicenseKeyItemInfo> itemInfos)
            throws LicenseException {
        throw new LicenseException("No licence key is loaded.", NO_VALID_LICENSE);
    }

    public LicLKFileInfo listLicenseKeyContent(InputStream in) throws LicenseException {
        throw new LicenseException("The licence key is not valid.", NO_VALID_LICENSE);
    }

    public long getNELicenseStatus() throws LicenseException {
        throw new LicenseException("No valid licence.", NO_VALID_LICENSE);
    }

    /**
     * The ESN of this machine, as the application's callback gives it.
     */
    public String getMachineESN() throws LicenseException {
        LicenseManagerConfig config = LicenseManagerConfig.getInstance();
        LicenseManagerCallbacks callbacks = config.getCallbacks();
        if (!config.isEnabled() || callbacks == null || callbacks.getGetMachineEsnCallback() == null) {
            throw new LicenseException("The licence manager is not enabled.", NO_VALID_LICENSE);
        }
        String esn = callbacks.getGetMachineEsnCallback().esn();
        if (esn == null || esn.isEmpty()) {
            throw new LicenseException("This machine has no ESN.", NO_VALID_LICENSE);
        }
        return esn;
    }
}
