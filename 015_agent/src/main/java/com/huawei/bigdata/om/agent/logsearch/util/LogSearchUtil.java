package com.huawei.bigdata.om.agent.logsearch.util;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The tool for matching strings.
 * 
 */
public class LogSearchUtil {

    /**
     * Check if the string matches with the pattern.
     * 
     * @param str
     * @param pattern
     * @return If matched, return true.
     */
    public static boolean isNameMatchPattern(String str, Pattern pattern) {
        // Uses find(), so a match anywhere in the string counts. For example, pattern app matches
        // myapp.log. Anchor the pattern with ^ and $ to require a whole-name match.
        if (str == null || pattern == null) {
            return false;
        }

        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
    
    public static boolean isNameEqualOrMatch(String baseName, String format, Pattern pattern) {
        // Any null argument gives false, even before the equality check.
        if (baseName == null || format == null || pattern == null) {
            return false;
        }

        return (StringUtils.equals(baseName, format) ||  isNameMatchPattern(baseName, pattern));
    }


    /**
     * Check if the file name belongs to the log category.
     * 
     * @param fileName
     * @param logCategory
     * @return If matched, return true.
     */
    public static boolean isFileNameMatch(String fileName, LogCategory logCategory) {
        if (fileName == null || logCategory == null) {
            return false;
        }

        // In exact mode, the name must equal logFileName. In pattern mode, a regex find or
        // equality with the pattern's source text is enough. A null logFileNamePattern in pattern
        // mode throws NullPointerException.
        if (logCategory.getIsPreciseLogFileName()) {
            return StringUtils.equals(fileName, logCategory.getLogFileName());
        } else {
            return (isNameMatchPattern(fileName, logCategory.getLogFileNamePattern()) || StringUtils.equals(fileName,
                logCategory.getLogFileNamePattern().pattern()));
        }
    }

    /**
     * get log file name pattern
     * @param pattern
     * @return
     */
    public static String getPattern(Pattern pattern) {
        // Removes every parenthesis. For example, app(\d+)\.log becomes app\d+\.log.
        return pattern.pattern().replaceAll("\\(", "").replaceAll("\\)", "");
    }

    public static String buildFileNamePattern(LogCategory logCategory) {
        // Returns the exact file name in exact mode, and otherwise the pattern text without
        // parentheses. A null pattern in pattern mode throws NullPointerException.
        if (logCategory.getIsPreciseLogFileName()) {
            return logCategory.getLogFileName();
        } else {
            return getPattern(logCategory.getLogFileNamePattern());
        }
    }
}
