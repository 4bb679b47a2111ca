/*
 * Scales the numeric "max" entry inside a JSON-like vconf string by a share count and leaves the
 * rest of the text as it is; if no usable max is found, or parsing fails, the input comes back
 * unchanged.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.inner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseVconfUpdater {
    private String maxPrefix = "\"max\":";
    private static final Logger LOG = LoggerFactory.getLogger(BaseVconfUpdater.class);

    public String newShareVconf(int shareCount, String vconf, String vType) {
        String maxStr = null;
        String newMaxStr = null;
        // The max text runs from the first "max": up to the next closing brace and then up to the
        // next comma, e.g. {"min":1,"max":10} gives "10", and a shareCount of 3 with type long
        // makes it "30".
        String maxSuffix = StringUtils.substringAfter(vconf, maxPrefix);
        maxSuffix = StringUtils.substringBefore(maxSuffix, "}");
        maxStr = StringUtils.substringBefore(maxSuffix, ",");

        // An absent or blank max means there is nothing to scale, so the original string is
        // returned.
        if (StringUtils.isNotBlank(maxStr)) {
            try {
                if (SspChecker.CHECKER_ID_LONG.equals(vType)) {
                    newMaxStr = String.valueOf(Long.valueOf(maxStr.trim()) * shareCount);
                }
                if (SspChecker.CHECKER_ID_DOUBLE.equals(vType)) {
                    newMaxStr = String.valueOf(Double.valueOf(maxStr.trim()) * shareCount);
                }

                // The trim applies only when parsing, so the replacement matches the exact raw
                // text (spaces included) that followed the prefix.
                return StringUtils.replace(vconf, maxPrefix + maxStr, maxPrefix + newMaxStr);
            } catch (NumberFormatException e) {
                LOG.warn("New shareVconf via shareCount={} vconf={} vType={} encountered NumberFormatException.",
                        shareCount, vconf, vType);
                return vconf;
            }

        } else {
            return vconf;
        }
    }

}
