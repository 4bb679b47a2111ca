/*
 * Models one command of an action as a JAXB-bound object: the script to run, how its output is
 * captured, which user and IP model it applies to, and the rules for success and failure. An
 * IfFail may hold a fallback Command, so commands nest recursively.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Command implements Serializable {
    private static final long serialVersionUID = 1L;

    public static enum CommandCaptureType {
        EXECUTE_ONLY,
        CAPTURE_AS_JAVA_PROPERTY
    };

    /**
     * The initializers act as defaults: unmarshalling constructs the object first and then
     * overwrites only the attributes present in the XML, so an omitted capture, user or ipModel
     * keeps these values.
     */
    @XmlAttribute
    private CommandCaptureType capture = CommandCaptureType.EXECUTE_ONLY;

    @XmlAttribute
    private CommandExecuteUserType user = CommandExecuteUserType.BOTH_EXECUT;

    @XmlAttribute
    private CommandExecuteIpModel ipModel = CommandExecuteIpModel.BOTH_EXECUT;

    @XmlAttribute
    private String script;

    /**
     * It has no annotation, but field access binds every non-static, non-transient field, so this
     * maps to a child element named executableScript; it is kept apart from script and has its own
     * setter.
     */
    private String executableScript;

    @XmlElement
    private Success success;

    @XmlElement
    private IfFail ifFail;

    public static class Success implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both values are public and bound as attributes; either stays null when it is absent from
         * the XML.
         */
        @XmlAttribute
        public Integer exitCodeRegEx;

        @XmlAttribute
        public String outputMatchRegEx;

        @Override
        public String toString() {
            return "Success [exitCodeRegEx=" + exitCodeRegEx + ", outputMatchRegEx=" + outputMatchRegEx + "]";
        }
    }

    public static class IfFail implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Primitive, so an absent attribute leaves it false.
         */
        @XmlAttribute
        public boolean continueOnFail;

        /**
         * A nested command element, null when no fallback is given.
         */
        @XmlElement
        public Command fallback;

        @Override
        public String toString() {
            return "IfFail [continueOnFail=" + continueOnFail + ", fallback=" + fallback + "]";
        }

    }

    public Command() {
        //intentionally left blank
    }

    public String getScript() {
        return script;
    }

    public void setScript(String localScript) {
        this.script = localScript;
    }

    public String getExecutableScript() {
        return executableScript;
    }

    public void setExecutableScript(String localExecutableScript) {
        this.executableScript = localExecutableScript;
    }

    public Success getSuccess() {
        return success;
    }

    public void setSuccess(Success localSuccess) {
        this.success = localSuccess;
    }

    public IfFail getIfFail() {
        return ifFail;
    }

    public void setIfFail(IfFail localIfFail) {
        this.ifFail = localIfFail;
    }

    public CommandCaptureType getCapture() {
        return capture;
    }

    public CommandExecuteUserType getUser() {
        return user;
    }

    public CommandExecuteIpModel getIpModel() {
        return ipModel;
    }

    @Override
    public String toString() {
        return "Command [executableScript=" + executableScript + ", capture=" + capture + ", script=" + script + ", success="
                + success + ", ifFail=" + ifFail + "]";
    }
}
