/*
 * Switches the JVM default locale to Germany, where the decimal separator is a comma, and checks
 * that the modifier turns 1.239 into 1.23. That result shows the value is truncated, not rounded.
 * The saved locale is restored afterwards.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.modifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Values are cut to two decimal places with a dot, whatever the server's locale.
 */
class Reserve2DecimalPlaceModifierTest {

    @Test
    void keepsTheDotUnderACommaLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SspConfiguration configuration = new SspConfiguration();
            configuration.setValue("1.239");

            assertEquals("1.23", new Reserve2DecimalPlaceModifier().modify(configuration).getValue());
        } finally {
            // The default locale is JVM-wide, so it is restored in finally to keep later tests
            // from running under the German locale.
            Locale.setDefault(saved);
        }
    }
}
