package com.huawei.bigdata.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex extraction from text.
 */
public final class RegexUtil {
    private RegexUtil() {
    }

    /**
     * The first group of the first match (the lines of the text are matched one by one for $),
     * or an empty string.
     */
    public static String getRegexString(String content, String regex) {
        if (content == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex, Pattern.MULTILINE).matcher(content);
        if (matcher.find()) {
            return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
        }
        return "";
    }
}
