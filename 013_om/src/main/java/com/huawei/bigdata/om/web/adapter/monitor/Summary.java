package com.huawei.bigdata.om.web.adapter.monitor;

import com.huawei.bigdata.om.web.model.monitor.KeyProperty;

import java.util.Collection;

/**
 * A Summary implementation is responsible for generating a summary of a entity.
 *
 */
public interface Summary {
	
	/**
	 * Retrieve the component summary
	 */
    void initSummary();

    /**
     * Get the service summary list
     * @return List of KeyProperty which represents a single property for the summary
     */
    Collection<KeyProperty> getSummary();
}
