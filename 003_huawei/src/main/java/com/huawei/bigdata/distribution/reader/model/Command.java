package com.huawei.bigdata.distribution.reader.model;

import com.huawei.bigdata.distribution.reader.CommandExecuteUserType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents a command within an action. A command consists of a
 * command script along with its success criteria and fail handling.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Command implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This defines the success pattern for this command. Based on these
	 * parameters, it is decided whether this command is successful or not.
	 *
	 */
	public static class Success implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Expected exitCode of the command.
		 */
		@XmlAttribute
		public Integer exitCodeRegEx;

		/**
		 * Matching regular expression pattern that is expected to the relevant
		 * output of command.
		 */
		@XmlAttribute
		public String outputMatchRegEx;

		@Override
		public String toString() {
			return "Success [exitCodeRegEx=" + exitCodeRegEx
					+ ", outputMatchRegEx=" + outputMatchRegEx + "]";
		}
	}

	/**
	 * This defines the fail pattern for this command.
	 *
	 */
	public static class IfFail implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * A boolean flag to state if execution may continue after this command
		 * fails.
		 */
		@XmlAttribute
		public boolean continueOnFail;

		/**
		 * Fall back command to be invoked when this command fails.
		 */
		@XmlElement
		public Command fallback;

		@Override
		public String toString() {
			return "IfFail [continueOnFail=" + continueOnFail + ", fallback="
					+ fallback + "]";
		}
	}

	/**
	 * Once the Command script has been executed on a target node, the response
	 * is either only executed (EXECUTE_ONLY) or captured as a Java Property
	 * (CAPTURE_AS_JAVA_PROPERTY).
	 */
	public enum CommandCaptureType {
		EXECUTE_ONLY, CAPTURE_AS_JAVA_PROPERTY
	}

	/**
	 * Default value is set so as to simplify XML de-serialization.
	 */
	@XmlAttribute
	private CommandCaptureType capture = CommandCaptureType.EXECUTE_ONLY;

	/**
	 * Used when the XML omits the attribute. There is no setter, so only the XML can override it.
	 */
	@XmlAttribute
	private CommandExecuteUserType user = CommandExecuteUserType.BOTH_EXECUT;

	/**
	 * The script that needs to be executed against a node.
	 */
	@XmlAttribute
	private String script;
 
	/**
	 * Executable script that needs to be executed against a node.
	 */
	private String executableScript;
	/**
	 * Defines success criteria
	 */
	@XmlElement
	private Success success;
	/**
	 * Defines alternative command to be executed
	 */
	@XmlElement
	private IfFail ifFail;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getExecutableScript() {
		return executableScript;
	}

	public void setExecutableScript(String executableScript) {
		this.executableScript = executableScript;
	}

	public Success getSuccess() {
		return success;
	}

	public void setSuccess(Success success) {
		this.success = success;
	}

	public IfFail getIfFail() {
		return ifFail;
	}

	public void setIfFail(IfFail ifFail) {
		this.ifFail = ifFail;
	}

	/**
	 * Capture has no setter. Its value comes from the XML or from the EXECUTE_ONLY default.
	 */
	public CommandCaptureType getCapture() {
		return capture;
	}

	public CommandExecuteUserType getUser() {
		return user;
	}

	/**
	 * The user setting is not included in this text.
	 */
	@Override
	public String toString() {
		return "Command [executableScript=" + executableScript + ", capture=" + capture + ", script="
				+ script + ", success=" + success + ", ifFail=" + ifFail + "]";
	}

}
