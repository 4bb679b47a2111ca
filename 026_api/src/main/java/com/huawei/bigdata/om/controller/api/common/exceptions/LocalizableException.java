package com.huawei.bigdata.om.controller.api.common.exceptions;

/**
 * An exception that carries a localization key and the arguments of its message rather than plain
 * text; getMessage gives the key and the arguments.
 */
public class LocalizableException extends Exception {
    private static final long serialVersionUID = 1L;

    private final LocalizableMessage localizableMessage;

    public LocalizableException(Enum<?> localizationKey, Object... arguments) {
        this(LocalizableMessage.newLocalizableMessage(localizationKey, arguments));
    }

    private LocalizableException(LocalizableMessage message) {
        super(message.toString());
        this.localizableMessage = message;
    }

    public LocalizableMessage getLocalizableMessage() {
        return localizableMessage;
    }
}
