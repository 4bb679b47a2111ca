package com.huawei.bigdata.om.controller.agent.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to replace all parameter tokens matching pattern "{param}" with value stored in a
 * HashMap<QName, String>, QNames are matched without namespace currently.
 */
public final class TokenReplacer {
    private static final Logger LOG = LoggerFactory.getLogger(TokenReplacer.class);

    //One should not pass a message larger than 5Kilo
    private static final int TOKEN_MAX_LEM = 1024 * 5;

    //pattern for a token enclosed in {} that contains no other braces
    private static Pattern tokenPattern = Pattern.compile("\\{([^{}]*)\\}");

    /**
     * replaces all values present in message which are enclosed in {} with values available in params HashMap.
     * If no value is found, it is left unchanged.
     *
     * @param messageWithTokens to be analyzed and replaced
     * @param params            whose value is to be searched in messageWithTokens
     * @return {@link String} replaced message
     */
    public static String replaceTokens(String messageWithTokens, final Map<QName, String> params) {

        LOG.trace("messageWithTokens:{}  params:{}", messageWithTokens, params);
        if (messageWithTokens.length() > TOKEN_MAX_LEM) {
            LOG.error("messageWithTokens length > 1024*5");
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Matcher myMatcher = tokenPattern.matcher(messageWithTokens);
        while (myMatcher.find()) {
            String field = myMatcher.group(1);
            myMatcher.appendReplacement(sb, "");
            sb.append(fetchParameterValue(field, params));
        }

        myMatcher.appendTail(sb);

        LOG.trace("messageWithTokens:{}  replacedMessage:{}", messageWithTokens, sb);
        return sb.toString();
    }

    // It should be QName since parameters are loaded in QName format.
    private static String fetchParameterValue(String field, final Map<QName, String> params) {
        String replacementValue = params.get(new QName(field));

        if (replacementValue == null) {
            replacementValue = "{" + field + "}";
        }

        return replacementValue;
    }

}
