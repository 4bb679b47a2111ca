package com.huawei.bigdata.om.controller.api.common.exceptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A message kept as its localization key (the name of the key constant) and the arguments for its
 * placeholders, so that each client can show it in its own language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LocalizableMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageKey;

    private List<String> arguments = new ArrayList<>();

    public LocalizableMessage() {
    }

    public static LocalizableMessage newLocalizableMessage(Enum<?> key, Object... arguments) {
        LocalizableMessage message = new LocalizableMessage();
        message.messageKey = key.name();
        for (Object argument : arguments) {
            message.arguments.add(String.valueOf(argument));
        }
        return message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public List<String> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return messageKey + arguments;
    }
}
