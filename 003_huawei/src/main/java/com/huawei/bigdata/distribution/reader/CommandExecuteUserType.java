/*
 * Three command execution user types, each printed by toString as its label: root, no-root or
 * both.
 */
package com.huawei.bigdata.distribution.reader;

public enum CommandExecuteUserType {
	ROOT_EXECUT("root"), NO_ROOT_EXECUT("no-root"), BOTH_EXECUT("both");

	private String name;

	CommandExecuteUserType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
