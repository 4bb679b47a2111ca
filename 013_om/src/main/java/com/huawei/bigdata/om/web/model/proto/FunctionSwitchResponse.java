/*
 * Wraps one FunctionSwitch, which is null until setFunctionsw is called.
 */
package com.huawei.bigdata.om.web.model.proto;

public class FunctionSwitchResponse {
	private FunctionSwitch functionsw = null;

	public FunctionSwitch getFunctionsw() {
		return functionsw;
	}

	public void setFunctionsw(FunctionSwitch functionsw) {
		this.functionsw = functionsw;
	}

}
