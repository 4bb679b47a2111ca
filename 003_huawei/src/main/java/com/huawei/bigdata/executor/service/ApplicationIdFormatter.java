package com.huawei.bigdata.executor.service;

import java.util.regex.Pattern;

/**
 * Finds YARN application ids among the space-separated words of a console line. Every member is
 * static.
 */
public class ApplicationIdFormatter {

    public static final String APPLICATION_ID_PREFIX = "application_";

    public static final String APPLICATION_ID_SEPARATOR = "_";

    public static final String WORD_SEPARATOR = " ";

    // match yarn application id like words: lowercase prefix, 13-digit timestamp, 4 to 6 digit sequence
    private static Pattern pattern = Pattern.compile("[a-z]*_[0-9]{13}_[0-9]{4,6}");

    protected ApplicationIdFormatter() {
    }


    /**
     * Check the input string matches yarn application id.
     *
     * @param appIdStr String to be checked out
     * @return if it's validate, return it, otherwise return null.
     */
    private static String refactorToApplicationId(String appIdStr) {
        if (appIdStr == null || appIdStr.isEmpty()) {
            return null;
        }
        // Trimming happens after the empty check, so a blank input reaches the matcher and fails
        // there. matches() requires the whole token to fit the pattern.
        appIdStr = appIdStr.trim();
        if (!pattern.matcher(appIdStr).matches()) {
            return null;
        }
        return appIdStr;
    }

    /**
     * If the input string matches. convert to yarn application id.
     *
     * @param appIdStr string
     * @return converted application id.
     */
    private static String convertToApplicationId(String appIdStr) {
        appIdStr = refactorToApplicationId(appIdStr);
        if (appIdStr == null) {
            return null;
        }

        // The pattern allows exactly two underscores, so the split always yields three parts, even
        // when the prefix is empty.
        String[] sp = appIdStr.split(APPLICATION_ID_SEPARATOR);

        // Any lowercase prefix is replaced; for example, "job_1234567890123_0042" becomes
        // "application_1234567890123_0042".
        return APPLICATION_ID_PREFIX + sp[1] + APPLICATION_ID_SEPARATOR + sp[2];
    }

    /**
     * Extract application id from the line.
     *
     * @param line line read from console.
     * @return application id.
     */
    public static String extractApplicationIdFromLine(String line) {
        if (line == null || line.isEmpty()) {
            return null;
        }

        // Splitting is on single spaces only, so a token with trailing punctuation fails the
        // whole-token match. The first matching token wins.
        String[] splits = line.split(WORD_SEPARATOR);
        for (String split : splits) {
            String appId = refactorToApplicationId(split);
            if (appId != null) {
                return appId;
            }
        }

        return null;
    }

    /**
     * Extract and convert application id from the line.
     *
     * @param line line read from console.
     * @return application id.
     */
    public static String extractAndConvertToApplicationIdFromLine(String line) {
        if (line == null || line.isEmpty()) {
            return null;
        }

        String[] splits = line.split(WORD_SEPARATOR);
        for (String split : splits) {
            String appId = convertToApplicationId(split);
            if (appId != null) {
                return appId;
            }
        }

        return null;
    }

}
