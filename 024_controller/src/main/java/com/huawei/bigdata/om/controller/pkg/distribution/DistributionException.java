/*
 * Exception raised when a package distribution check fails, carrying a localization key and
 * optional message arguments passed unchanged to the localizable base class.
 */
package com.huawei.bigdata.om.controller.pkg.distribution;

import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableException;

public class DistributionException extends LocalizableException {

    private static final long serialVersionUID = 4221782191229127552L;

    public DistributionException(Enum<?> localizationKey) {
        super(localizationKey);
    }
    public DistributionException(Enum<?> localizationKey, Object... arguments) {
        super(localizationKey, arguments);
    }
}
