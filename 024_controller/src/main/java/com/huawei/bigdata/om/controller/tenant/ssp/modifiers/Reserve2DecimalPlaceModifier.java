/*
 * Modifier that cuts a configuration's numeric value down to two decimal places in place and
 * returns the same object. A null configuration, or a blank or non-numeric value, passes through
 * unchanged.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.modifiers;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class Reserve2DecimalPlaceModifier extends SspModifier {
    private static final String DECIMAL_PLACE_2 = "0.00";
    private static final int SCALE = 2;

    @Override
    public SspConfiguration modify(SspConfiguration sspConfiguration) {
        if (sspConfiguration != null && StringUtils.isNotBlank(sspConfiguration.getValue())
                && NumberUtils.isNumber(sspConfiguration.getValue())) {
            String newValue = to2DecimalPlace(sspConfiguration.getValue());
            sspConfiguration.setValue(newValue);
        }
        return sspConfiguration;
    }

    /**
     * Only values with more than two digits after the last dot are reformatted, so "1.5" stays
     * "1.5" rather than becoming "1.50", and "1e5", which has no dot, is untouched.
     */
    private String to2DecimalPlace(String value) {
        String last = StringUtils.substringAfterLast(value, ".");
        if (StringUtils.isNotBlank(last) && last.length() > SCALE) {
            // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is, and
            // DOWN truncates toward zero, so "3.14159" becomes "3.14" and "-2.999" becomes
            // "-2.99".
            DecimalFormat format = new DecimalFormat(DECIMAL_PLACE_2, DecimalFormatSymbols.getInstance(Locale.ROOT));
            format.setRoundingMode(RoundingMode.DOWN);
            return format.format(Double.valueOf(value));
        }
        return value;
    }
}
