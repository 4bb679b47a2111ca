/*
 * Stand-in for the platform's log desensitising tool (outside code that no registry serves): it
 * masks the values of password-like keys ("password=...", "pwd: ...", "token=...") in a message.
 */
package com.huawei.us.common.log.tools;

import java.util.regex.Pattern;

/**
 * Masks sensitive values in log and command output text.
 */
public final class SensitiveFilterTools {
    private static final Pattern SENSITIVE = Pattern.compile(
        "(?i)\\b([\\w.-]*(?:password|passwd|pwd|secret|token|key)[\\w.-]*)(\\s*[=:]\\s*)(\"[^\"]*\"|'[^']*'|\\S+)");

    private SensitiveFilterTools() {
    }

    public static String filterSensitiveMsg(String msg) {
        if (msg == null || msg.isEmpty()) {
            return msg;
        }
        return SENSITIVE.matcher(msg).replaceAll("$1$2******");
    }
}
