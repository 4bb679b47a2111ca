package com.huawei.bigdata.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers shared by the executor: masking of secrets in text that goes to logs or records,
 * and reading of key=value files.
 */
public final class CommUtil {
    private static final Logger LOG = LoggerFactory.getLogger(CommUtil.class);

    static final String MASK = "******";

    /**
     * key=value, key:value, "key":"value" and --key value pairs whose key names a secret.
     */
    private static final Pattern SENSITIVE = Pattern.compile(
        "(?i)(\"?[\\w.\\-]*(?:password|passwd|pwd|secret|token|credential|accesskey|secretkey)[\\w.\\-]*\"?"
            + "\\s*(?:=|:|\\s)\\s*\"?)([^\"\\s,;&}]+)");

    private CommUtil() {
    }

    /**
     * The text with the values of secret-named keys replaced by a mask; null stays null.
     */
    public static String filterSensitive(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Matcher matcher = SENSITIVE.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + MASK));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The key=value lines of a file (blank lines and # comments skipped); empty when the file
     * cannot be read.
     */
    public static Map<String, String> readPropertiesByFilePath(String filePath) {
        Map<String, String> result = new HashMap<>();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(filePath), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                int index = trimmed.indexOf('=');
                if (trimmed.isEmpty() || trimmed.startsWith("#") || index <= 0) {
                    continue;
                }
                result.put(trimmed.substring(0, index).trim(), trimmed.substring(index + 1).trim());
            }
        } catch (IOException e) {
            LOG.error("Read {} failed: {}", filePath, e.getMessage());
        }
        return result;
    }
}
