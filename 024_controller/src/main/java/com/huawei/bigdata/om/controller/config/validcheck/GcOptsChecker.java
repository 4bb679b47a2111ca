/*
 * Validates JVM option strings for config items of type "gcOpts". The trimmed value must be at
 * most 1048576 characters and match an allowed-character pattern. It must also contain none of the
 * blacklisted debug-agent substrings. The first failing step's message is returned, and null means
 * valid. A missing item or a null value passes unchecked.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.google.common.collect.ImmutableList;
import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcOptsChecker implements IChecker {
    public static final String CONFIGURATION_TYPE = "gcOpts";
    private static final Logger LOG = LoggerFactory.getLogger(GcOptsChecker.class);
    /**
     * The value must start with '-' followed by at least one character from: hyphen, underscore,
     * ASCII letters, digits, space and : / @ = # $ + { } ( ) < > . , ' % ;. So "-Xmx2g
     * -XX:+UseG1GC" matches, while "Xmx2g", a lone "-", or a value with a double quote or
     * backslash does not.
     */
    private static final Pattern PATTERN = Pattern.compile("^[-][-_a-zA-Z0-9:/@=#$+{}()<>.,'%; ]+$");
    /**
     * Substrings refused even when the pattern matches; ":jdwp=", "-Xrunjdwp" and "libjdwp" are the
     * option forms that load the JVM debug agent.
     */
    private static final List<String> BLACK_LIST_WORDS = ImmutableList.of(":jdwp=", "-Xrunjdwp", "libjdwp");

    /**
     * 1048576 is 2 to the 20th; a value of exactly that length is still accepted because the test
     * below is strictly greater.
     */
    private static final int GCOPTS_MAX_LENGTH = 1048576;

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }
        String value = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        // StringUtils.trim returns null for a null value, which is treated as nothing to check.
        if (value == null) {
            return null;
        }
        if (value.length() > GCOPTS_MAX_LENGTH) {
            LOG.error("Input configItem {} value is too long.", curConfigItemInfo.getConfigDef().getName());
            return "Config value is too long.";
        }

        if (!PATTERN.matcher(value).matches()) {
            LOG.error(
                    "Config is [Service={}, Role={}, Name={}], '{}' is not a valid jvm opts.",
                    curConfigItemInfo.getService(),
                    curConfigItemInfo.getRole(),
                    curConfigItemInfo.getConfigDef().getName(),
                    value);
            return "Config value is invalid due to security reasons.";
        }


        // Runs after the pattern because a debug option such as
        // "-agentlib:jdwp=transport=dt_socket" uses only allowed characters; this rejection names
        // the matched word and is not logged.
        for (String word : BLACK_LIST_WORDS) {
            if (StringUtils.contains(value, word)) {
                return "Config value is invalid due to security reasons. It should not contain '" + word + "'";
            }
        }

        return null;
    }
}
