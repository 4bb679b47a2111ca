package com.huawei.bigdata.distribution.channel.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class providing methods for token replacing.
 */
public final class TokenReplacer {

    private static final Logger LOG = LoggerFactory.getLogger(TokenReplacer.class);

    /** define max string params len 1024 * 5.*/
    private static final int TOKEN_MAX_LEM = 1024 * 5;

    private static Pattern tokenPattern = Pattern.compile("\\{([^{}]*)\\}");

    /**
     * replace patten by default
     *
     * @param messageWithTokens
     *            is string value to replace token.
     * @param params
     *            replace parameters of the string
     * @return replaced string
     */
    public static String replaceTokens(String messageWithTokens, Map<QName, String> params) {
        if (messageWithTokens.length() > TOKEN_MAX_LEM) {
            LOG.error("messageWithTokens length > 1024*5");
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Matcher myMatcher = tokenPattern.matcher(messageWithTokens);
        while (myMatcher.find()) {
            String field = myMatcher.group(1);
            myMatcher.appendReplacement(sb, ""); // move forward, the value is appended literally below
            sb.append(fetchParameterValue(field, params));
        }
        myMatcher.appendTail(sb);
        return sb.toString();

    }

    private static String fetchParameterValue(String field, Map<QName, String> params) {
        String replacementValue = params.get(new QName(field));
        if (replacementValue == null) {
            replacementValue = "{" + field + "}";
        }
        return replacementValue;
    }
}
