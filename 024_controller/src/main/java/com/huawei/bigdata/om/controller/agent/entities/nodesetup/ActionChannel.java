/*
 * Holds how an action reaches its target: a channel type, where SSH is the only constant, and
 * named parameters keyed by QName. toString masks the password parameter, so printed output shows
 * a mask instead of its value.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ActionChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    public static enum Type {
        SSH
    };

    @XmlAttribute
    private Type type;

    @XmlElementWrapper
    private HashMap<QName, String> params;

    /**
     * The constant names serve as QName local parts for params keys, as hidePasswordInfo shows for
     * SSH_PASSWORD.
     */
    public enum ActionChannelParameters {
        SSH_USER,
        SSH_PASSWORD,
        SSH_KNOWNHOSTFILE
    }

    public ActionChannel() {
        //intentionally left blank
    }

    public Type getType() {
        return type;
    }

    public void setType(Type localType) {
        this.type = localType;
    }

    public HashMap<QName, String> getParams() {
        return params;
    }

    public void setParams(HashMap<QName, String> paramMap) {
        this.params = paramMap;
    }

    // Replace the password string by ******
    private HashMap<QName, String> hidePasswordInfo(HashMap<QName, String> params) {
        if (params == null) {
            return params;
        }
        // Returns the caller's map itself when there is no password key, and a masked copy
        // otherwise, so the stored params are not altered. QName equality compares namespace and
        // local part, so a key with a namespace URI is not matched. Example: {SSH_USER=u,
        // SSH_PASSWORD=p} prints as SSH_PASSWORD=******.
        HashMap<QName, String> tempParams = params;
        QName name = new QName(ActionChannelParameters.SSH_PASSWORD.name());
        if (params.containsKey(name)) {
            // Create a copy as we need to modify the map.
            tempParams = new HashMap<QName, String>();
            tempParams.putAll(params);
            tempParams.put(name, "******");
        }
        return tempParams;
    }

    @Override
    public String toString() {
        HashMap<QName, String> tempParams = hidePasswordInfo(params);
        return "ActionChannel [type=" + type + ", params=" + tempParams + "]";
    }
}
