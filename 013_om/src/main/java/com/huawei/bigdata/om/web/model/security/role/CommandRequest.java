/*
 * Maps a command request to and from XML under the root element command_request, with a command
 * type string and a map of string parameters. Field access mode means JAXB reads and writes the
 * fields directly as command_type and command_parameter rather than through the accessors.
 */
package com.huawei.bigdata.om.web.model.security.role;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "command_request")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommandRequest implements Serializable {

    /**
     * Serializable class field
     */
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "command_type")
    private String commandType;

    @XmlElement(name = "command_parameter")
    private HashMap<String, String> params;

    @Override
    public String toString() {
        // Renders the type and then the parameters inside braces; for example, type X with
        // parameter a=1 gives "X + { a:1------ } ", and an unset type prints as null.
        StringBuffer sb = new StringBuffer();
        sb.append(commandType);
        sb.append(" + { ");
        // No entries are appended if params was never set. Entries are joined with "------" in
        // HashMap order, which is unspecified.
        for (Map.Entry<String, String> entry : (params == null ? new HashMap<String, String>() : params).entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append("------");
        }
        sb.append(" } ");
        return sb.toString();
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getCommandType() {
        return commandType;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
