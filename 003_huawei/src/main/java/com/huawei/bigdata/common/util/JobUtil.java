package com.huawei.bigdata.common.util;

import com.huawei.bigdata.common.constant.JobContants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Job helpers: the user name behind a delegation name, and the removal of secrets from a job's
 * arguments and properties before they are stored.
 */
public final class JobUtil {
    private static final String MASK = "******";

    private static final String[] SENSITIVE_WORDS = {"password", "passwd", "pwd", "secret", "token", "credential"};

    private JobUtil() {
    }

    /**
     * A Hadoop delegation user is written "user/instance"; the part before the symbol is the
     * user.
     */
    public static String removeDelegationName(String userName) {
        if (userName == null) {
            return null;
        }
        int index = userName.indexOf(JobContants.DELEGATION_TOKEN_USER_NAME_SYMBOL);
        return index < 0 ? userName : userName.substring(0, index);
    }

    /**
     * The arguments with the value after a secret-named option (and the value of key=value
     * arguments with a secret-named key) masked.
     */
    public static List<String> replaceSensitiveList(List<String> arguments) {
        List<String> result = new ArrayList<>(arguments.size());
        boolean maskNext = false;
        for (String argument : arguments) {
            if (maskNext) {
                result.add(MASK);
                maskNext = false;
                continue;
            }
            int eq = argument == null ? -1 : argument.indexOf('=');
            if (eq > 0 && isSensitive(argument.substring(0, eq))) {
                result.add(argument.substring(0, eq + 1) + MASK);
            } else {
                result.add(argument);
                maskNext = argument != null && argument.startsWith("-") && isSensitive(argument);
            }
        }
        return result;
    }

    /**
     * The properties without the secret-named ones.
     */
    public static Map<String, String> removeSensitive(Map<String, String> properties) {
        Map<String, String> result = new LinkedHashMap<>();
        properties.forEach((key, value) -> {
            if (!isSensitive(key)) {
                result.put(key, value);
            }
        });
        return result;
    }

    private static boolean isSensitive(String key) {
        if (key == null) {
            return false;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        for (String word : SENSITIVE_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
