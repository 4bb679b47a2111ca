/*
 * Pairs a SpecifiedConfig getter with a change callback that takes name-value results.
 */
package com.huawei.bigdata.om.controller.configupdate.observer;

import java.util.List;

public interface SpecifiedConfigObserver {

	SpecifiedConfig getObserverConfig();

	void change(List<SpecifiedConfigResult> objs);

}
