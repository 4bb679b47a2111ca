/*
 * Fills log-style {} placeholders with arguments by turning them into String.format specifiers.
 */
package com.huawei.bigdata.om.acs.security.acs.client;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.IllegalFormatException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageUtil {
    private static final Logger LOG = LoggerFactory.getLogger(MessageUtil.class);

    /**
     * Formats the message.
     * 
     * @param msgContent Message content
     * @param arguments arguments
     * @return the formatted message
     */
    public static String logFormat(String msgContent, Object... arguments) {
        String msg = null;
        if (msgContent != null) {
            // replaceChars maps characters one for one, '{' to '%' and '}' to 's', so "{}" becomes
            // "%s"; any '%' already in the text is still read as a format specifier.
            msgContent = StringUtils.replaceChars(msgContent, "{}", "%s");
            try {
                msg = String.format(Locale.ENGLISH, msgContent, arguments);
            } catch (IllegalFormatException e) {
                LOG.warn("IllegalFormatException encountered, format={}, args={}.", StringHelper.replaceBlank(msgContent), arguments);
                // On a bad format the converted template is returned unformatted; a null template
                // gives null.
                msg = msgContent;
            }
        }
        return msg;
    }
}
