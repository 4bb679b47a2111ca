/*
 * Tests the CSRF filter's referer check on filters whose private fields are set by reflection. The
 * helper uses the same console address for both the web and the SSO address, and compiles each
 * white referer as a regular expression. A referer passes when its host is the console address or
 * when it matches a white referer. An address that only extends a permitted one must fail in both
 * cases.
 */
package com.huawei.bigdata.om.web.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class CheckCSRFFilterTest
{
    @Test
    void refererOfTheConsoleHostOnlyPasses() throws Exception
    {
        CheckCSRFFilter filter = filter("192.0.2.1");
        assertTrue(filter.isValidRefererUrl("https://192.0.2.1:28443/web/"));
        // This host begins with the console address but is longer, so the host must be compared
        // whole and not as a prefix.
        assertFalse(filter.isValidRefererUrl("https://192.0.2.10:28443/web/"));
        // without a configured console address no host is the console's
        assertFalse(filter("").isValidRefererUrl("https://192.0.2.1:28443/web/"));
    }

    @Test
    void whiteRefererMatchesItsOrigin() throws Exception
    {
        CheckCSRFFilter filter = filter("192.0.2.1", "https://198.51.100.7:9022/mrsmanager/", "https://198.51.100.8");
        assertTrue(filter.isValidRefererUrl("https://198.51.100.7:9022/mrsmanager/index.html"));
        assertTrue(filter.isValidRefererUrl("https://198.51.100.8/web/"));
        // The white referer matches this referer's text as a prefix, so the filter must compare
        // the origin as a whole to refuse it.
        assertFalse(filter.isValidRefererUrl("https://198.51.100.80/web/"));
    }

    /** A filter as init leaves it for this console address and these white referers. */
    private static CheckCSRFFilter filter(String ip, String... whiteReferers) throws Exception
    {
        CheckCSRFFilter filter = new CheckCSRFFilter();
        List<Pattern> patterns = new ArrayList<>();
        for (String whiteReferer : whiteReferers)
        {
            // Referers are compiled as given, so the dots in them are regex wildcards that match
            // any character.
            patterns.add(Pattern.compile(whiteReferer));
        }
        set(filter, "webip", ip);
        set(filter, "ssoip", ip);
        set(filter, "whiteReferList", patterns);
        return filter;
    }

    private static void set(CheckCSRFFilter filter, String name, Object value) throws Exception
    {
        Field field = CheckCSRFFilter.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(filter, value);
    }
}
