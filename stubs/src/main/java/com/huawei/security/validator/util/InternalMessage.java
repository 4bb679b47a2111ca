package com.huawei.security.validator.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the vendor's input validation library: the text of a validation message id, read
 * from the bundle validator/locale/resource/message(_lan).properties on the class path and
 * formatted with the arguments. An id the bundle lacks is returned as it is.
 */
public final class InternalMessage
{
    private static final String BUNDLE = "validator.locale.resource.message";

    private InternalMessage()
    {
    }

    public static String getMessage(String messageId, Object[] args)
    {
        if (messageId == null)
        {
            return null;
        }
        String text;
        try
        {
            text = ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(messageId);
        }
        catch (MissingResourceException e)
        {
            text = messageId;
        }
        return (args == null || args.length == 0) ? text : new MessageFormat(text, Locale.ROOT).format(args);
    }
}
