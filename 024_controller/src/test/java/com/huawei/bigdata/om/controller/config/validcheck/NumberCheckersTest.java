/*
 * Runs LongChecker and PortChecker on configuration items built by item, which wraps a value and
 * its vConf JSON in a definition for a fixed service and name. check returns null when the value
 * passes and a message otherwise. preCheck returns null for a usable vConf and a message for a
 * contradictory one.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;

import org.junit.jupiter.api.Test;

/**
 * The config checkers of numbers: a value passes when one of the ranges (clipped to min..max)
 * holds it, the message lists the ranges otherwise; empty values and leading zeros follow vConf.
 */
class NumberCheckersTest {

    @Test
    void longCheckerAcceptsValuesInsideTheClippedRanges() {
        LongChecker checker = new LongChecker();
        // The ranges [1,10] and [50,200] are clipped to min 5 and max 100, giving 5..10 and
        // 50..100; so 8 and 100 pass and 20 falls between them.
        String vConf = "{\"min\":5,\"max\":100,\"range\":\"[1,10];[50,200]\",\"empty\":false}";

        assertNull(checker.check(item("8", vConf), null));
        assertNull(checker.check(item("100", vConf), null));
        String refused = checker.check(item("20", vConf), null);
        assertTrue(refused.startsWith("Value is invalid, valid value belongs to range "), refused);
        assertTrue(refused.contains("5..10") && refused.contains("50..100") && refused.contains(" or "), refused);
        assertTrue(checker.check(item("07", vConf), null).contains("shoudn't begin with 0"));
        // A blank value is refused because empty is false.
        assertEquals("Config value is not allowed to be empty.", checker.check(item(" ", vConf), null));
        // A min above the max is refused; a vConf with only a min is accepted.
        assertNotNull(checker.preCheck("{\"min\":9,\"max\":3}"));
        assertNull(checker.preCheck("{\"min\":3}"));
    }

    @Test
    void portCheckerDefaultsToThePortRange() {
        PortChecker checker = new PortChecker();

        assertNull(checker.check(item("8080", null), null));
        // Without vConf the port range 0..65535 applies, so 70000 is refused.
        assertEquals("Value is invalid, valid value belongs to range 0..65535.", checker.check(item("70000", null), null));
        // A non-numeric value is refused with the range message, whose lower bound here is the min
        // 1024 from vConf.
        assertEquals("Value is invalid, valid value belongs to range 1024..65535.",
                checker.check(item("abc", "{\"min\":1024}"), null));
        // With no vConf an empty port value passes.
        assertNull(checker.check(item("", null), null));
        // A min above the largest port is refused.
        assertNotNull(checker.preCheck("{\"min\":70000}"));
    }

    private static CurConfigItemInfo item(String value, String vConf) {
        ConfigurationDefinition def = new ConfigurationDefinition();
        def.setName("port");
        def.setValue(value);
        def.setvConf(vConf);
        CurConfigItemInfo info = new CurConfigItemInfo();
        info.setService("svc");
        info.setConfigDef(def);
        return info;
    }
}
