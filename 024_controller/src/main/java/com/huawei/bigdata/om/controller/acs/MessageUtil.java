/*
 * Provides two static helpers: one builds an InvokeMessage carrying a failure flag and error text,
 * and one fills "{}" placeholders the way log messages do. Formatting never throws for a bad
 * pattern; it logs a warning and falls back to the converted pattern.
 */
package com.huawei.bigdata.om.controller.acs;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;

import java.util.IllegalFormatException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(MessageUtil.class);
    
    /**
     * Returns a fresh message with both fields set from the arguments; the error text is stored as
     * given, even when null.
     */
    public static InvokeMessage createInvokeMessage(boolean failure, String errorMessage)
    {
        InvokeMessage invokeMsg = new InvokeMessage();
        invokeMsg.setErrorMessage(errorMessage);
        invokeMsg.setFailure(failure);
        return invokeMsg;
    }

    /**
     * Returns null when format is null. Example: logFormat("user {} in {}", "a", "b") becomes
     * "user %s in %s" and yields "user a in b".
     */
    public static String logFormat(String format, Object... args)
    {
        String message = null;
        
        if (format != null) {
            // Turns "{}" placeholders into "%s" (whole pairs only) so String.format() can fill them in.
            format = StringUtils.replace(format, "{}", "%s");
            
            try {
                // Extra arguments are ignored by String.format. Too few arguments or a stray '%'
                // throws an IllegalFormatException instead.
                message = String.format(Locale.ENGLISH, format, args);
            } catch (IllegalFormatException e) {
                LOG.warn("IllegalFormatException encountered, format={}, args={}.",
                        StringHelper.replaceBlank(format), args);
                // The fallback is the already converted pattern, so callers see "%s" where "{}"
                // was.
                message = format;
            }
        }
        return message;
    }

}
